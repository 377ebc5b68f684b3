/*
 * Stands in for a connector in tests. Each write operation appends a one-line description to calls
 * and answers Committed, unless the description starts with the text in failing, in which case it
 * throws ConnectorException. read always reports the object missing and iterate is unsupported.
 */
package eldevan;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A test connector that records each operation it is asked for and answers Committed, or throws
 * the exception set for that operation.
 */
class RecordingConnector extends AbstractConnector {

    /**
     * Descriptions look like create d [*password*], with item names in the order received.
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * Prefix of the calls to fail, such as update or setPassword; null fails none, since
     * String.valueOf gives the text null and every description begins with an operation name.
     */
    String failing;

    /**
     * Leaves config and log unset, so getLog throws until one is supplied.
     */
    RecordingConnector() {
    }

    RecordingConnector(ConnectorConfig config, Log log) {
        super(config, log);
    }

    public Map<String,Object> read(String id) {
        throw new ObjectNotFoundException(id);
    }

    public Iterator<Map<String,Object>> iterate(Filter filter) {
        throw new UnsupportedOperationException("iterate");
    }

    private Result record(String call) {
        // The call is recorded before the failure check, so failed calls still appear in calls.
        calls.add(call);
        if (call.startsWith(String.valueOf(failing)))
            throw new ConnectorException(call + " failed");
        return new Result(Result.Status.Committed);
    }

    private static String names(List<Item> items) {
        List<String> names = new ArrayList<String>();
        for (Item item : items)
            names.add(item.getName());
        // List.toString gives the bracketed, comma-separated form used in the descriptions.
        return names.toString();
    }

    public Result create(String id, List<Item> items) {
        return record("create " + id + " " + names(items));
    }

    public Result update(String id, List<Item> items) {
        return record("update " + id + " " + names(items));
    }

    public Result delete(String id, Map<String,Object> options) {
        return record("delete " + id);
    }

    public Result enable(String id, Map<String,Object> options) {
        return record("enable " + id);
    }

    public Result disable(String id, Map<String,Object> options) {
        return record("disable " + id);
    }

    public Result unlock(String id, Map<String,Object> options) {
        return record("unlock " + id);
    }

    public Result setPassword(String id, String password, String current, Date expire, Map<String,Object> options) {
        // A null current or expire appears as null in the description.
        return record("setPassword " + id + " " + password + " " + current + " " + expire);
    }
}
