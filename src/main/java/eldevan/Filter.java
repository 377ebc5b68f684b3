package eldevan;

import java.util.ArrayList;
import java.util.List;

/**
 * A criteria object for iterate. A filter holds a list of
 * sub filters, each comparing a property against a value,
 * combined with a conjunction.
 */

public class Filter {

	//////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * The list of operators handled in Filter conditions.
     */
    public static enum Operator {
  
        EQ,
		GT,
		GE,
		LT,
		LE,
		STARTS_WITH,
		ENDS_WITH,
		SUBSTRING,
		NULL
    }

    /**
     * Logical conjunctions to use when the filter has sub filters.
     * AND is the default.
     */
    public static enum Conjunct {
        
        AND,
        OR
    }

	//////////////////////////////////////////////////////////////////////
    //
    // Instance Variables
    //
    //////////////////////////////////////////////////////////////////////

    private List<Filter> filters;
    private Conjunct conjunct;
	private boolean negate;
    private String property;
    private Operator op;
    private Object value;

	//////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    //////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new Filter with the
	 * {@code  AND } conjunction.
	 *
	 * @see #Filter(Filter.Conjunct)
	 *
	 */
	public Filter() {

		// AND is the conjunction used when none is given.
		this(Conjunct.AND);
	}

	/**
	 * Creates a new Filter with the
	 * {@code  conjunction} argument.
	 *
	 * @param   conjunction The conjunction to use when evaluating
	 *                      the multiple filter criteria of the compound filter.
	 */
	public Filter(final Conjunct conjunction) {

		// A null conjunction is allowed, and FilteredIterator.matches() treats it as AND.
		this.conjunct = conjunction;
		this.filters = new ArrayList<Filter>(); 

	} // ctor()


	/**
	 * Leaf conditions are built only through add(), and they have no sub filter list and no
	 * conjunction. This keeps filters built through the public API to a single level.
	 */
	private Filter(
		String property, 
		Operator op, 
		Object value,
		boolean negate) {

		this.property = property;
		this.op = op;
		this.value = value;
		this.negate = negate;
	}



	public void add(String property, Operator op, Object value) {
		add(property, op, value, false);
	}

	/**
	 * The not flag inverts the condition's result after its operator has been evaluated.
	 */
	public void add(String property, Operator op, Object value, boolean not) {
		// The list is null only on leaf filters. This guard lets add() be called on one without
		// failing.
		if (null == filters)
			filters = new ArrayList<Filter>();
		filters.add(new Filter(property, op, value, not));
	}

	public List<Filter> getFilters() { return filters; }
	public Conjunct getConjunct() { return conjunct; }
    public String getProperty() { return property; }
	public Operator getOp() { return op; }
	public Object getValue() { return value; }
	public boolean isNegate() { return negate; }

} // Filter
