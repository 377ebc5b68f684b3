/*
 * Builds JSON text step by step in one growing buffer. start/end and startArray/endArray write the
 * brackets, start(name) writes a key, and the add methods write a key with a value or raw text.
 * comma() decides separators from the buffer's last character, so no nesting state is kept and
 * callers must pair every opening call with its closing call. Values go through the static render
 * methods, which handle null, Boolean, String, Number, Map, Collection and Date, and call
 * themselves for map and collection contents.
 */
package eldevan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class JsonBuilder {
    /**
     * Holds the whole output so far. reset() swaps in a new empty buffer, which discards earlier
     * output instead of clearing it in place.
     */
    StringBuffer _buffer;

    public JsonBuilder() {
        this.reset();
    }

    public void reset() {
        _buffer = new StringBuffer();
    }

    /**
     * Because comma() runs first, a second object after a finished one is separated, e.g. after
     * {"a":1} this yields {"a":1},{ while after [ or : nothing is inserted.
     */
    public void start() {
        comma();
        _buffer.append("{");
    }

    public void end() {
        _buffer.append("}");
    }

    /**
     * Writes the name in double quotes, then a colon. The value must be written next.
     */
    public void start(String name) {
        // The name is appended as given, without the escaping renderString applies to string
        // values, so names must not contain quotes or backslashes.
        comma();
        _buffer.append("\"");
        _buffer.append(name);
        _buffer.append("\":");
    }

    public void startArray() {
        comma();
        _buffer.append("[");
    }

    public void endArray() {
        _buffer.append("]");
    }

    // emit a comma if required
    private void comma() {
        // A comma is added unless the buffer is empty or its last character opens an object or
        // array or ends a name. Only that last character decides, so no other state is kept.
        int len = _buffer.length();
        if (len > 0) {
            char c = _buffer.charAt(len - 1);
            if (c != '{' && c != '[' && c != ':')
                _buffer.append(",");
        }
    }

    /**
     * A null value writes nothing at all, not even the key, e.g. add("id", null) leaves the buffer
     * unchanged; this is how the model classes omit unset fields.
     */
    public void add(String name, Object value) {
        if (value != null) {
            this.start(name);
            render(_buffer, value);
        }
    }

    /**
     * Raw text skips comma(), so the caller must supply any separator the text needs.
     */
    public void add(String text) {
        _buffer.append(text);
    }

    @Override
    public String toString() {
        return _buffer.toString();
    }

    /**
     * Global switch read by every render call. When true, map keys are copied into a TreeSet and
     * written in natural order, which gives stable output at the cost of a copy per map.
     */
    public static boolean SortMapKeys = false;

    /**
     * SimpleDateFormat pattern used by renderDate; each rendered date is wrapped in quotes.
     */
    public static final String DATE_FORMAT = "M/d/y H:m:s a z";

    /**
     * Renders one value to a standalone string, returning null for a null value. It uses its own
     * buffer, so this builder's state and comma logic are not touched.
     */
    public static String render(Object value) {
        String result = null;
        if (value != null) {
            StringBuffer buffer = new StringBuffer();
            render(buffer, value);
            if (buffer.length() > 0) {
                result = buffer.toString();
            }
        }

        return result;
    }

    /**
     * Dispatches on runtime type in the order written. A null is written as the literal null,
     * which can happen for map entries or collection elements, since add(name, value) drops null
     * values before getting here.
     */
    private static void render(StringBuffer buffer, Object value) {
        if (value == null) {
            buffer.append("null");
        } else if (value instanceof Boolean) {
            buffer.append(value.toString());
        } else if (value instanceof String) {
            renderString(buffer, (String)value);
        } else if (value instanceof Number) {
            buffer.append(value.toString());
        } else if (value instanceof Map) {
            // Only String keys are written. Other keys are skipped and do not count toward the
            // separator. Map output uses spaced separators, e.g. a map of a=1 and b="x" becomes
            // {"a" : 1, "b" : "x"}.
            Map map = (Map)value;
            buffer.append("{");
            Set keys = map.keySet();
            if (SortMapKeys) {
                keys = new TreeSet(keys);
            }

            int count = 0;
            for(Iterator it = keys.iterator(); it.hasNext(); ) {
                Object key = it.next();
                if (key instanceof String) {
                    if (count++ > 0) {
                        buffer.append(", ");
                    }

                    Object entryValue = map.get(key);
                    buffer.append("\"");
                    buffer.append((String)key);
                    buffer.append("\"");
                    buffer.append(" : ");
                    render(buffer, entryValue);
                }
            }

            buffer.append("}");
        } else if (value instanceof Collection) {
            // Elements are written in iteration order and joined with ", ". An empty collection
            // gives [].
            int count = 0;
            buffer.append("[");
            Iterator it = ((Collection)value).iterator();

            while(it.hasNext()) {
                if (count > 0) {
                    buffer.append(", ");
                }

                render(buffer, it.next());
                ++count;
            }

            buffer.append("]");
        } else if (value instanceof Date) {
            renderDate(buffer, (Date)value);
        } else {
            buffer.append(value.getClass().getName());
        }

    }

    /**
     * A new SimpleDateFormat is made per call because that class is not thread-safe and the render
     * methods are static. The JVM default time zone is used, so the same Date can render
     * differently on other hosts.
     */
    private static void renderDate(StringBuffer buffer, Date date) {
        DateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setTimeZone(TimeZone.getDefault());
        String formatted = format.format(date);
        buffer.append("\"");
        buffer.append(formatted);
        buffer.append("\"");
    }

    private static void renderString(StringBuffer buffer, String str) {
        buffer.append("\"");
        int len = str.length();

        for(int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            if (c != '"' && c != '\\') {
                if (c == '\b') {
                    buffer.append("\\b");
                } else if (c == '\f') {
                    buffer.append("\\f");
                } else if (c == '\n') {
                    buffer.append("\\n");
                } else if (c == '\r') {
                    buffer.append("\\r");
                } else if (c == '\t') {
                    buffer.append("\\t");
                } else if (isUnicodeControl(c)) {
                    buffer.append(toUnicodeString(c));
                } else {
                    buffer.append(c);
                }
            } else {
                buffer.append("\\");
                buffer.append(c);
            }
        }

        buffer.append("\"");
    }

    private static boolean isUnicodeControl(char c) {
        // Covers values below 32, 127, and 128 through 159.
        return c < 32 || c == 127 || c >= 128 && c <= 159;
    }

    private static String toUnicodeString(int c) {
        StringBuilder builder = new StringBuilder();
        builder.append("\\u");
        builder.append(Integer.toHexString((0xF000 & c) >> 12));
        builder.append(Integer.toHexString((0x0F00 & c) >> 8));
        builder.append(Integer.toHexString((0x00F0 & c) >> 4));
        builder.append(Integer.toHexString(0x000F & c));
        return builder.toString();
    }
}
