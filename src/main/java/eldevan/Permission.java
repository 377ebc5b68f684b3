/*
 * Holds a target, an annotation and a set of rights. The rights are kept only as one
 * comma-separated string. The list-based accessors convert on each call through csvToList and
 * listToCsv, so the string is the single source of truth.
 */
package eldevan;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  Representation of something we are allowed to do to something else.
 */
public class Permission {

    ////////////////////////////////////////////////////////////////////////
    //
    // Fields
    //
    ////////////////////////////////////////////////////////////////////////

    private String target;
    /**
     * Canonical storage for rights. getRightsList parses a new list each time, so changing a
     * returned list does not change this field.
     */
    String rights;
    String annotation;

    ////////////////////////////////////////////////////////////////////////
    //
    // Properties
    //
    ////////////////////////////////////////////////////////////////////////

    /**
     *  Optional target of the permission.
     */
    public String getTarget() {
        return target;
    }

    public void setTarget(String s) {
        this.target = s;
    }

    public String getRights() {
        return rights;
    }

    /**
     * Set the comma-separated list of rights as a String.
     */
    public void setRights(String rights) {
        this.rights = rights;
    }
    
    public String getAnnotation() {
        return this.annotation;
    }
    
    public void setAnnotation(String annotation) {
    	this.annotation = annotation;
    }

    /**
     * Get the comma-separated list of rights as a List.
     */
    public List<String> getRightsList() {

        // Stays null both when no rights are set and when the string holds only blanks or commas.
        List<String> rights = null;

        if (this.rights != null)
            rights = csvToList(this.rights);
        
        return rights;
    }

    /**
     * Set the comma-separated list of rights from a List.
     */
    public void setRights(List<String> rights) {
        // A null list stores null. A list ["read","write"] is stored as "read, write", which
        // csvToList parses back to the same two entries.
        this.setRights(listToCsv(rights));
    }


    ////////////////////////////////////////////////////////////////////////
    //
    // Utilities
    //
    ////////////////////////////////////////////////////////////////////////

    public static List<String> csvToList(String s) {

        // Splits on commas, trims each token and drops empty ones. It returns null rather than an
        // empty list when nothing survives, e.g. " a, ,b" gives [a, b] and "," gives null.
        List<String> result = null;
        if (s != null) {

            StringTokenizer st = new StringTokenizer(s, ",");
            while (st.hasMoreElements()) {

                String token = st.nextToken().trim();
                if (token.length() > 0) {

                    if (result == null)
                        result = new ArrayList<String>();
                    result.add(token);
                }
            }
        }
        return result;
    }

    public static String listToCsv(List<String> list) {

        // Null elements and empty strings are skipped without leaving a separator behind. A
        // non-null but empty list gives "" rather than null.
        String result = null;
        if (list != null) {

            StringBuffer b = new StringBuffer();
            int tokenCount = 0;

            for (int i=0 ; i<list.size() ; ++i) {

                String s;
                Object o = list.get(i);

                if (o != null)
                    s = o.toString();
                else
                    s = null;

                if ((s != null) && (s.length() > 0)) {

                    if ( tokenCount > 0 )
                        b.append(", ");

                    b.append(s);
                    tokenCount++;
                }
            }

            result = b.toString();
        }
        return result;
    }

}
