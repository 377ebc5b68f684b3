/*
 * Records the outcome of a provisioning operation: a status, an optional token, messages, a retry
 * interval and object attributes. The message helpers create the list on first use, and the fail
 * methods set the status and add a message together. toJson writes only the fields that are set.
 */
package eldevan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Result {

    /**
     * isSubmitted counts both Queued and Committed as submitted, while Failed and Retry each have
     * their own check.
     */
    public enum Status {
        Queued,
        Committed,
        Failed,
        Retry
    }

    // overall status
    Status status;

    // optional provisioning id
    String token;

    // messages, typically for Failed or Retry
    List<String> messages;
    
    // retry interval, rendered only when positive
    int retryInterval;

    // optional object attributes
    Map<String, Object> object;    
    
    /**
     * Constructor.
     */
    public Result() {
    }

    public Result(Status stat) {
        this.status = stat;
    }

    public void setStatus(Status stat) {
        this.status = stat;
    }

    public Status getStatus() {
        return this.status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setMessages(List<String> msgs) {
        this.messages = msgs;
    }

    public List<String> getMessages() {
        return this.messages;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getRetryInterval() {
        return this.retryInterval;
    }
    
    public void setObject(Map<String, Object> obj) {
        this.object = obj;
    }

    public Map<String, Object> getObject() {
        return this.object;
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    // Messages
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Add a message, ignoring null.
     */
    public void add(String msg) {
        // The list is created on first use. If it was supplied through setMessages, that same list
        // object grows.
        if (msg != null) {
            if (this.messages == null)
                this.messages = new ArrayList<String>();
            this.messages.add(msg);
        }
    }

    public void add(List<String> msgs) {
        if (msgs != null) {
            if (this.messages == null)
                this.messages = new ArrayList<String>();
            // Copies the given elements in, so later changes to msgs are not seen here. A null
            // argument adds nothing.
            this.messages.addAll(msgs);
        }
    }

    /**
     * Add the string form of an exception as a message.
     */
    public void add(Throwable t) {
        // Stores t.toString(), which is the class name plus any message. A null t throws
        // NullPointerException.
        this.add(t.toString());
    }

    /**
     * Set the status to Failed and record the reason as a message.
     */
    public void fail(Throwable t) {
        // Overwrites any earlier status, so a Queued result becomes Failed.
        this.status = Status.Failed;
        this.add(t);
    }

    public void fail(String msg) {
        this.status = Status.Failed;
        this.add(msg);
    }

    public boolean isFailed() {
        return (this.status == Status.Failed);
    }

    public boolean isRetry() {
        return (this.status == Status.Retry);
    }

    /**
     * A null status counts as not submitted.
     */
    public boolean isSubmitted() {
        return ((this.status == Status.Queued) ||
                (this.status == Status.Committed));
    }

    //////////////////////////////////////////////////////////////////////
    //
    // JSON
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Convert the result to JSON.
     */
    public void toJson(JsonBuilder json) {

        json.start();

        if (this.status != null)
            json.add("status", this.status.toString());

        json.add("token", this.token);

        // Example: an interval of 30 writes "retryInterval":30, while 0 or -5 writes nothing.
        if (this.retryInterval > 0)
            json.add("retryInterval", this.retryInterval);
        
        json.add("object", this.object);
        
        // Messages go through render as a JSON array of escaped strings.
        json.add("messages", this.messages);

        json.end();
    }

    /**
     * Convert the result to a JSON string.
     */
    public String toJson() {
        JsonBuilder json = new JsonBuilder();
        this.toJson(json);
        return json.toString();
    }
}
