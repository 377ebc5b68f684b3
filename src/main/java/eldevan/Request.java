/*
 * Describes one change to a resource: an operation, a resource and id, a list of items, arguments
 * and a result. Items can be split into system and schema groups by a "*" name prefix. toJson
 * writes the request as a JSON object with nested item and result objects into a shared
 * JsonBuilder.
 */
package eldevan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represent a request to make an update to a resource.
 */
public class Request {

    public enum Operation {
        Update,
        Create,
        Delete
    }

    /**
     * May be null. getEffectiveOperation supplies the default, while toJson writes only an
     * explicitly set value.
     */
    Operation op;
    String resource;
    String id;
    List<Item> items;
    Map<String,Object> arguments;

    Result result;

    /**
     * Constructor.
     */
    public Request() {
    }

    public void setOperation(Operation op) {
        this.op = op;
    }

    public Operation getOperation() {
        return this.op;
    }

    public void setResource(String res) {
        this.resource = res;
    }

    public String getResource() {
        return this.resource;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return this.items;
    }

    public void setArguments(Map<String,Object> args) {
        this.arguments = args;
    }

    public Map<String,Object> getArguments() {
        return this.arguments;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return this.result;
    }

    // When the operation is missing we assume Update.
    public Operation getEffectiveOperation() {
        return (this.op != null) ? this.op : Operation.Update;
    }

    /**
     * Add one item to the list of items.
     */
    public void add(Item item) {

        // Nulls are skipped and the list is created on first add, so items stays null until then.
        if (item != null) {
            if (this.items == null)
                this.items = new ArrayList<Item>();
           this.items.add(item);
        }
    }

    /**
     * Filter the list of non-system items.
     * System items are those prefixed by "*".
     */
    public List<Item> getSchemaItems() {
        return getFilteredItems(false);
    }

    /**
     * Filter the list of system items.
     * System items are those prefixed by "*".
     */
    public List<Item> getSystemItems() {
        return getFilteredItems(true);
    }

    /**
     * Items with a null name fall in neither group. The result is null rather than empty when
     * nothing matches, e.g. names "*pw" and "cn" give [*pw] for system and [cn] for schema.
     */
    private List<Item> getFilteredItems(boolean wanted) {

        List<Item> filtered = null;
        if (this.items != null) {
            for (Item item : this.items) {
                String name = item.getName();
                if (name != null) {
                    boolean system = name.startsWith("*");
                    if (wanted == system) {
                        if (filtered == null)
                            filtered = new ArrayList<Item>();
                        filtered.add(item);
                    }
                }
            }
        }
        return filtered;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // JSON
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Convert the request to JSON.
     */
    public void toJson(JsonBuilder json) {

        // Keys come out in the order op, resource, id, items, arguments, result, and null fields
        // are omitted. The enum is written through toString, e.g. "Create", and a missing op is
        // not replaced by Update here.
        json.start();

        if (this.op != null)
            json.add("op", this.op.toString());

        json.add("resource", this.resource);
        json.add("id", this.id);

        if (this.items != null) {
            // Each Item writes its own JSON into the same builder. A key, then a bracket, then the
            // nested objects keeps the comma rules right.
            json.start("items");
            json.startArray();
            for (Item item : this.items) {
                item.toJson(json);
            }
            json.endArray();
        }

        json.add("arguments", this.arguments);

        if (this.result != null) {
            json.start("result");
            this.result.toJson(json);
        }

        json.end();
    }

    /**
     * Convert the request to a JSON string.
     */
    public String toJson() {
        JsonBuilder json = new JsonBuilder();
        this.toJson(json);
        return json.toString();
    }

}
