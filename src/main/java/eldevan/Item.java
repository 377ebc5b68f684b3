/*
 * Holds one attribute value or change: a name, an optional scope, an operation, a value, an
 * argument map and a per-item Result, all kept in package-visible fields with plain accessors.
 * Typed readers convert the raw value or arguments when asked. getBoolean and getString read the
 * value, while getCurrent and getExpiration read the current-password and expiration arguments.
 * The static remove helper pulls a named item out of a list, and toJson writes the fields, plus
 * any result, into a JsonBuilder.
 */
package eldevan;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An Item is a generalized representation of an attribute.
 * 
 * Items can be used to describe attribute values or
 * changes to apply to an existing attribute.
 */
public class Item {
	
    //////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    //////////////////////////////////////////////////////////////////////
    
    public static enum Operation {
        
        /**
         * Set is what the two-argument constructor assigns when no operation is given.
         */
        Set,
        Add,
        Remove
    }
	//////////////////////////////////////////////////////////////////////
	//
	// Instance Variables
	//
	//////////////////////////////////////////////////////////////////////
	
	String scope;
	String name;
	Operation op;
	Object value; 
	
    /**
     * An arbitrary map of properties.
     * For some operations, these contain special argument names
     * like ARG_CURRENT and ARG_EXPIRATION.
     * 
     * @see Connector#ARG_CURRENT
     * @see Connector#ARG_EXPIRATION
     */
    Map<String,Object> arguments;
    
    /**
     * The result of the operation on this item.
     */
    Result result;
 
	//////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	//////////////////////////////////////////////////////////////////////

	public Item() {

	}

	/**
	 * Defaults the operation to Set, whereas the no-argument constructor leaves it null, which
	 * toJson then omits.
	 */
	public Item(String name, Object value) {
		this.name = name;
		this.op = Operation.Set;
		this.value = value;
	}

	public Item(String name, Operation op, Object value) {
		this.name = name;
		this.op = op;
		this.value = value;
	}

    //////////////////////////////////////////////////////////////////////
    //
    // Accessors
    //
    //////////////////////////////////////////////////////////////////////
    
    public void setScope(String s) {
        this.scope = s;
    }
    
    public String getScope() {
        return this.scope;
    }
    
    public void setName(String s) {
        this.name = s;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setOperation(Operation op) {
        this.op = op;
    }
    
    public Operation getOperation() {
        return this.op;
    }
    
    public void setValue(Object o) {
        this.value = o;
    }
    
    public Object getValue() {
        return this.value;
    }

    public void setArguments(Map<String,Object> args) {
        this.arguments = args;
    }
    
    public Map<String,Object> getArguments() {
        return this.arguments;
    }
    
    public void setResult(Result r) {
        this.result = r;
    }
    
    public Result getResult() {
        return this.result;
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // Utilities
    //
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Remove an item by name from a list of items.
     */
    public static Item remove(List<Item> items, String name) {
        
        // Only the first item whose name equals the given name is removed and returned, and later
        // duplicates stay in the list. A null list or null name returns null and leaves the list
        // untouched.
        Item found = null;
        if (items != null && name != null) {
            Iterator<Item> iterator = items.iterator();
            while (iterator.hasNext()) {
                Item item = iterator.next();
                if (name.equals(item.getName())) {
                    found = item;
                    // The loop breaks right after removing, so the iterator is never advanced
                    // after the list has changed, which standard lists would reject.
                    items.remove(item);
                    break;
                }
            }
        }
        return found;
    }
    
	/**
	 * Convert an object to boolean. Booleans are returned as is, other
	 * objects are true if their string form is "true" ignoring case.
	 */
	public boolean toBoolean(Object obj) {
		// Booleans are used as they are; any other object counts as true only if its string form
		// is "true" ignoring case. For example, "TRUE" gives true, "yes" gives false and null
		// gives false.
		boolean result = false;
		if (obj instanceof Boolean)
			result = ((Boolean)obj).booleanValue();
		else if (obj != null)
			result = obj.toString().equalsIgnoreCase("true");
		return result;
	}
    
	/**
	 * A String comes back unchanged and null stays null rather than becoming the text "null".
	 */
	private String toString(Object obj) {
		String result = null;
		if (obj instanceof String)
			result = (String)obj;
		else if (obj != null)
			result = obj.toString();
		return result;
	}
	

	
	public boolean getBoolean() {
		return toBoolean(value);
	}
	
	
	public String getString() {
		return toString(value);
	}
	
	public void setArgument(String name, Object o) {
		// Null names are ignored, and the map is created only on first use, so an item with no
		// arguments keeps a null map.
		if (name != null) {
			if (arguments == null)
				arguments = new HashMap<String,Object>();
			arguments.put(name, o);
		}
	}
	
	public Object getArgument(String name) {
		return (arguments != null) ? arguments.get(name) : null;
	}
	
    public String getCurrent() {
    	return toString(getArgument(Connector.ARG_CURRENT));
    }
    
    /**
     * Only a Date value counts, so an expiration stored as text or a number yields null.
     */
    public Date getExpiration() {
		Date exp = null;
		Object o = getArgument(Connector.ARG_EXPIRATION);
    	if (o instanceof Date)
    		exp = (Date)o;
    	return exp;
    }
	
	public void toJson(JsonBuilder j) {
		j.start();
		// Scope and op are written only when set, while name, value and arguments are always
		// written, even when null; a result is written under a nested "result" entry.
		if (scope != null)
			j.add("scope", scope);
		j.add("name", name);
		if (op != null) 
			j.add("op", op.toString());
		j.add("value", value);
		j.add("arguments", arguments);
		if (result != null) {
			j.start("result");
			result.toJson(j);
		}
		j.end();
	}
	
	public String toJson() {
		JsonBuilder j = new JsonBuilder();
		toJson(j);
		return j.toString();
	}
}
