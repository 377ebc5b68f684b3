package eldevan;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * General implementation of a filtered iterator.
 * This looks for objects that match the
 * filter and just blindly skips ones that don't.
 * It is expected that most connectors can build 
 * one of these on top of their raw iterator.
 * 
 */
public class FilteredIterator implements Iterator<Map<String,Object>> {

    //////////////////////////////////////////////////////////////////////
    //
    // Members
    //
    //////////////////////////////////////////////////////////////////////

    private Iterator<Map<String,Object>> iterator;
    private Filter filter;
    /**
     * Holds a match already taken from the underlying iterator by hasNext(), so that next()
     * returns it instead of advancing.
     */
    private Map<String,Object> peeked;

    //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Creates a new iterator with an underlying iterator and optional filter.
     *
     * @param   iterator The iterator over all object records.  This is a required argument.
     *
     * @param   filter   An optional Filter object containing
     *                   the filter conditions to match the iteration object against.
     *                   Defaults to no filter for universal matching.
     *
     * @throws  IllegalArgumentException Thrown when iterator is null
     */
    public FilteredIterator(Iterator<Map<String,Object>> iterator, Filter filter) {

        if (null == iterator) {
            throw new IllegalArgumentException("An iterator is required");
        }

        this.iterator = iterator;
        // A null filter matches every element.
        this.filter = filter;

    } // Ctor(Iterator<Map<String,Object>>, Filter)


    //////////////////////////////////////////////////////////////////////
    //
    // Iterator
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Returns true if the iteration has more elements.  Call next() to return the next element.
     *
     * @returns True if the iterator has more elements.
     */
    public boolean hasNext() {

        boolean result = false;

        if ( null != peeked ) { result = true; }
        else {
            try {
                // This advances the underlying iterator, and NoSuchElementException means no
                // further element matches.
                Map<String,Object> match = this.next();
                if ( null == match ) { result = false; }
                else {
                    peeked = match;
                    result = true;
                }
            } catch (NoSuchElementException e) { result= false; }
        }

        return( result );
    }

    public Map<String,Object> next()
        throws NoSuchElementException {

        Map<String,Object> result = null;

        if ( null != peeked ) {
            result = peeked;
            peeked = null;
        } else {
            // Elements that do not match are consumed from the underlying iterator and cannot be
            // recovered.
            while ( iterator.hasNext() ) {
                Map<String,Object> candidate = iterator.next();
                
                if ( matches( candidate, filter ) ) { result = candidate; break; }
            }

            if ( null == result ) { throw new NoSuchElementException(); }
        }

        return result;
    }

    public void remove() 
        throws UnsupportedOperationException {

        throw new UnsupportedOperationException("remove() is not supported");

    } // remove()


    //////////////////////////////////////////////////////////////////////
    //
    // Internal methods
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Returns true if the object matches the filter, false otherwise.
     */
    public static boolean matches( final Map<String,Object> map, final Filter filter ) {

        // A null filter, or one with no sub filters, matches everything.
        boolean result =  true;
        if ( null == filter ) { /* always true */ }
        else {
            List<Filter> subfilters = filter.getFilters();
            if ( ( null == subfilters ) || ( subfilters.isEmpty() ) ) { /* true */ }
            else {

                Filter.Conjunct conjunct= filter.getConjunct();
                if ( null == conjunct) { conjunct = Filter.Conjunct.AND; }
                boolean termresult = true;
                // The accumulator starts at the neutral value, true for AND and false for OR.
                boolean accumulator = Filter.Conjunct.AND.equals( conjunct );

                foreach_filter: for (Filter subfilter : subfilters ) {

                    termresult = false; // to permit fall-through for NOT requirement.

                    Object operand = subfilter.getValue();
                    // A missing key and a key mapped to null are treated alike.
                    Object propertyValue = map.get( subfilter.getProperty() );

                    final Filter.Operator op = subfilter.getOp();

                    switch (op) {
                    case EQ:
                        // Two nulls are equal. equals() is type-sensitive, so Integer 5 does not
                        // equal Long 5.
                        termresult = ( ( ( null == operand ) && ( null == propertyValue ) ) || ( ( null != operand ) && operand.equals(propertyValue) ) );
                        break;

                    case GT:
                    case GE:
                    case LT:
                    case LE:
                        int comparison=0;
                        // A null operand counts as smaller than any value, and a null property as
                        // smaller than any operand. When both are null, GE and LE are true while
                        // GT and LT are false.
                        if ( ( null != propertyValue ) && ( null == operand ) ) { comparison = Integer.MAX_VALUE; }
                        else if ( ( null == propertyValue ) && ( null != operand ) ) { comparison = Integer.MIN_VALUE; }
                        else if ( ( null != propertyValue ) && ( null != operand ) ) {
                            if ( propertyValue instanceof Comparable ) {
                                // The operand must be of a type this compareTo accepts. A value
                                // that is not Comparable compares as 0, so it satisfies GE and LE.
                                comparison = ((Comparable)propertyValue).compareTo(operand);
                            } // Else keep quiet and leave comparison == 0
                        }

                        if ( Filter.Operator.GT.equals(op) ) { termresult= (comparison > 0); }
                        else if ( Filter.Operator.GE.equals(op) )  { termresult= (comparison >= 0); }
                        else if ( Filter.Operator.LT.equals(op) )  { termresult= (comparison < 0); }
                        else if ( Filter.Operator.LE.equals(op) )  { termresult= (comparison <= 0); }
                        break;

                    case STARTS_WITH:
                        // Both sides are cast to String, so non-String values fail the cast.
                        // Matching is case-sensitive.
                        termresult = ( (null != propertyValue) && ( null != operand ) ) && ((String)propertyValue).startsWith((String)operand);
                        break;

                    case ENDS_WITH:
                        termresult = ( (null != propertyValue) && ( null != operand ) ) && ((String)propertyValue).endsWith((String)operand);
                        break;

                    case SUBSTRING:
                        // An empty operand matches any non-null string.
                        termresult = ( (null != propertyValue) && ( null != operand ) ) && ( ((String)propertyValue).indexOf((String)operand) > -1 );
                        break;

                    case NULL:
                        // The operand is ignored, so only the property value matters.
                        termresult = ( null == propertyValue );
                        break;

                    default:
                        throw new RuntimeException("Unhandled operator: " + op);
                    }

                    // Negation is applied after evaluation, so a negated STARTS_WITH is true for a
                    // missing property.
                    if ( subfilter.isNegate() ) { termresult= !termresult; }

                    // AND stops at the first false term and OR at the first true term.
                    if ( Filter.Conjunct.AND.equals(conjunct) ) { accumulator&= termresult; if (!accumulator) { break foreach_filter; } }
                    else if ( Filter.Conjunct.OR.equals(conjunct) ) { accumulator|= termresult; if (accumulator) { break foreach_filter; } }
                } // foreach_filter

                result = accumulator;
            }
        }

        return( result );
    } // matches()

} // class FilteredIterator
