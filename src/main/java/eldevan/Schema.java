/*
 * Describes the shape of one object type: its name, its identity attribute and an ordered list of
 * Attribute definitions. The addAttribute overloads build Attributes with defaults and append
 * them. getGroupAttribute does not store its answer; it scans the list for the first attribute
 * whose object type equals Connector.OBJECT_TYPE_GROUP.
 */
package eldevan;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to build an object representing the result of a schema query.
 */
public class Schema  {

    public Schema() {
    }

    public enum Type {
        STRING, LONG, INT, BOOLEAN, SECRET, DATE, PERMISSION, TIME, DATETIME
    }

    /**
     * One attribute definition. Its constructors chain toward the full one, filling defaults: type
     * STRING, size null, single-valued. objectType can only be set through its setter, e.g. new
     * Attribute("mail") is a single-valued STRING with no size.
     */
    public static class Attribute {

        private String name;
        private Type type;
        private Integer size;
        private boolean multi;
        private String objectType;

        public Attribute() {
        }

        public Attribute(String name) {
            this(name, Type.STRING);
        }

        public Attribute(String name, Type type) {
            this(name, type, false);
        }

        public Attribute(String name, Type type, boolean multi) {
            this(name, type, null, multi);
        }

        public Attribute(String name, Type type, Integer size) {
            this(name, type, size, false);
        }

        /**
         * Every shorter constructor ends here. A null size means no size was given.
         */
        public Attribute(String name, Type type, Integer size, boolean multi) {
            this.name = name;
            this.type = type;
            this.size = size;
            this.multi = multi;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Integer getSize() {
            return size;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public boolean isMulti() {
            return multi;
        }

        public void setMulti(boolean multi) {
            this.multi = multi;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }
    }

    private String objectType;
    private String identityAttribute;
    private String groupAttribute;
    /**
     * Starts as an empty list so addAttribute works with no setup. setAttributes replaces the list
     * itself, so after setting null, addAttribute would throw.
     */
    private List<Attribute> attributes = new ArrayList<Attribute>();
    
    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getIdentityAttribute() {
        return identityAttribute;
    }

    public void setIdentityAttribute(String identityAttribute) {
        this.identityAttribute = identityAttribute;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
    
    public void setAttributes(List<Attribute> attrs) {
        this.attributes = attrs;
    }     

    // name of the first attribute whose object type is "group"
    public String getGroupAttribute() {
        // Scans in list order and stops at the first match. Null is returned when the list is null
        // or nothing matches.
        String group = null;
        if (this.attributes != null) {
            for (Attribute attr : this.attributes) {
                String type = attr.getObjectType();
                if (Connector.OBJECT_TYPE_GROUP.equals(type)) {
                    group = attr.getName();
                    break;
                }
            }
        }
        return group;
    }

    public void addAttribute(Attribute attr) {
        attributes.add(attr);
    }
    
    public void addAttribute(String name) {
        addAttribute(new Attribute(name));
    }
    
    public void addAttribute(String name, Type type) {
        addAttribute(new Attribute(name, type));
    }

    public void addAttribute(String name, Type type, boolean multi) {
        addAttribute(new Attribute(name, type, multi));
    }
    
    public void addAttribute(String name, Type type, Integer size) {
        addAttribute(new Attribute(name, type, size));
    }

    public void addAttribute(String name, Type type, Integer size, boolean multi) {
        addAttribute(new Attribute(name, type, size, multi));
    }
}
