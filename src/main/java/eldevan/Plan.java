/*
 * Groups provisioning requests with shared arguments and one shared result, and writes them as a
 * single JSON object. toJson opens the object, lets each Request and the Result write their own
 * nested objects into the same JsonBuilder, and then closes it.
 */
package eldevan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Plan {

    // Provisioning requests.
    List<Request> requests;

    // Common arguments to all operations.
    Map<String,Object> arguments;

    // Common result for all operations.
    Result result;

    /**
     * Constructor.
     */
    public Plan() {
    }


    public void setRequests(List<Request> requests) {
        this.requests = requests;
    }

    public List<Request> getRequests() {
        return this.requests;
    }


    public void setArguments(Map<String,Object> args) {
        this.arguments = args;
    }

    public Map<String,Object> getArguments() {
        return this.arguments;
    }

    public void setResult(Result res) {
        this.result = res;
    }

    public Result getResult() {
        return this.result;
    }

    /**
     * Null requests are ignored. The list is created on first use, so a Plan with no added
     * requests keeps a null list and its JSON has no "requests" key.
     */
    public void add(Request req) {
        if (req != null) {
            if (this.requests == null)
                this.requests = new ArrayList<Request>();
            this.requests.add(req);
        }

    }

    //////////////////////////////////////////////////////////////////////
    //
    // JSON
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Convert the plan to JSON.
     */
    public void toJson(JsonBuilder json) {

        // Keys come out in the order arguments, requests, result, and unset ones are left out, so
        // an empty Plan renders as {}. The end() call below must match this start().
        json.start();

        json.add("arguments", this.arguments);

        // nested array
        if (this.requests != null) {

            // The array follows the key's colon directly, since comma() adds nothing after ':'.
            // Each request object then gets its separating comma from comma() as well.
            json.start("requests");
            json.startArray();

            for (Request req : this.requests) {
                req.toJson(json);
            }

            json.endArray();
        }

        if (this.result != null) {
            json.start("result");
            this.result.toJson(json);
        }

        json.end();
    }

    /**
     * Convert the plan to a JSON string.
     */
    public String toJson() {
        // Uses a fresh builder so the returned text holds only this plan.
        JsonBuilder json = new JsonBuilder();
        this.toJson(json);
        return json.toString();
    }

}
