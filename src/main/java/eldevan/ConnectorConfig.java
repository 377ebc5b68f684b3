package eldevan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ConnectorConfig contains configuration parameters and attributes that control connector definition
 * 
 */
public class ConnectorConfig {

    //////////////////////////////////////////////////////////////////////
    //
    // Instance Variables
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * A general purpose mapping. If there are no specific attributes
     * this will be null.
     *
     * @see #setConfig(java.util.Map)
     * @see #getConfig()
     */
    private Map<String,Object> config;

 
    /**
     * The schemas for this connector.
     */
    private List<Schema> schemas;
 

    //////////////////////////////////////////////////////////////////////
    //
    // Generic Properties
    //
    //////////////////////////////////////////////////////////////////////
    /**
     * Get the entire configuration map.
     */
    public Map<String,Object> getConfig() {
        // Returns the field itself, not a copy, so changes through it change this config. It is
        // null until setConfig() or setAttribute() runs.
        return this.config;
    }

    /**
     * Set the configuration map.
     */
    public void setConfig(Map<String,Object> config) {
        this.config = config;
    }


    //////////////////////////////////////////////////////////////////////
    //
    // Schemas
    //
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Returns the list of Schema objects for the connector. 
     *
     * There will generally be one schema for each object type, although this is not a requirement.  Each schema
     * can have a non-null objectType property which should match the object types returned by 
     * by Connector.getSupportedObjectTypes() and intializable via Connector.setObjectType(String);
     *
     * @see Connector#getSupportedObjectTypes()
     * @see Connector#setObjectType(String)
     * @see Connector#getObjectType()
     */
    public List<Schema> getSchemas() {
        return schemas;
    }

    /**
     * Assign the schema list for this connector.
     */
    public void setSchemas(List<Schema> schemas) {
        this.schemas = schemas;
    }

    /**
     * Add a Schema to the connector.
     */
    public void addSchema(Schema schema) {
        if (schema != null) {
            // Null schemas are ignored, and the list is created on first use.
            if (schemas == null)
                schemas = new ArrayList<Schema>();
            schemas.add(schema);
        }
    }


    /**
     * Returns the first schema whose object type matches the given type,
     * or null if there is none.
     */
    public Schema getSchema(String type) {

        Schema schema=null;
        if ( ( type != null ) && ( schemas != null ) ) {

            // The first match wins, so later schemas with the same type are never returned. A
            // schema with a null object type never matches.
            for (Schema s : schemas) {
                if ( type.equals( s.getObjectType() ) ) {
                    schema=s;
                    break;
                }
            }
        }

        return schema;
    } // getSchema(String)




    //////////////////////////////////////////////////////////////////////
    //
    // Attribute Utilities
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Assign an attribute value.
     */
    public void setAttribute(String name, Object value) {
        // The map is created on first use, so a config built without setConfig() can still take
        // attributes.
        if (null == this.config) {
            this.config = new HashMap<String,Object>();
        }
        this.config.put(name,value);
    }

    /**
     * Returns the attribute value as a String, or null if not found.
     *
     * If a type is given, the key "type.key" is looked up first and
     * the plain key is used as a fallback.
     */
    public String getTypedAttribute(final String key, final String type) {
        if (null == key) {
            throw new IllegalArgumentException("attributeName is required.");
        }

        String result = null;
        if (null != this.config) {
            Object value = null;
            if (null != type) {
                // For type "account" and key "host", "account.host" is tried first and then
                // "host". A typed key holding null also falls back to the plain key.
                value = this.config.get(type+"."+key);
            }
            if (null == value) {
                value = this.config.get(key);
            }
            if (null != value) {
                // Any value type is returned through toString(), so an Integer 5 comes back as
                // "5".
                result = value.toString();
            }
        }

        return( result );
    }
    // getTypedAttribute()

    /**
     * Returns the attribute by the given name, or null if not found.
     */
    public String getString(String name) {

        return getTypedAttribute(name,null);
    }

    /**
     * Returns true if the named attribute evaluates to true.
     * Returns false if one of the following is true:
     *    1) the attribute is not present in the Map
     *    2) the value of the attribute evaluated to false.
     */
    public boolean getBoolean(String name) {
        // The value reaches otob() as a String, so a stored Boolean is compared by its text form.
        return otob(getTypedAttribute(name,null));
    }

    /**
     * Returns the boolean value of the object.
     * For NULL objects this will always return false.  For Boolean objects this will cast to Boolean and
     * return the boolean result.  All other types will have toString() performed and return true IF it evaluates
     * to "true", otherwise false is returned.
     */
    public static boolean otob(Object value) {
        boolean result = false;
        if (null != value) {
            if (value instanceof Boolean) {
                result = (Boolean)value;
            } else {
                // Only "true" in any case counts. Values like "yes" or "1" give false.
                result = value.toString().equalsIgnoreCase("true");
            }
        }
        return result;
    }

} // class ConnectorConfig
