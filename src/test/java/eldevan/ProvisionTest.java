/*
 * Drives AbstractConnector.provision with hand-built Plans and uses RecordingConnector to read
 * back which connector methods ran, in what order, and what Result each request got. It covers how
 * *password*, *disabled* and *locked* items are split out of a request into separate calls, and
 * how requests without an id are handled. It also covers how exceptions and null answers become
 * Results. JUnit makes a new test instance per method, so each test starts with a new connector
 * and an empty calls list.
 */
package eldevan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProvisionTest {

    private final RecordingConnector connector = new RecordingConnector(new ConnectorConfig(), new SystemOutLog());

    private static Request request(Request.Operation op, String id, Item... items) {
        Request req = new Request();
        req.setOperation(op);
        req.setId(id);
        for (Item item : items)
            req.add(item);
        return req;
    }

    private void provision(Request... requests) {
        Plan plan = new Plan();
        for (Request req : requests)
            plan.add(req);
        connector.provision(plan);
    }

    @Test
    void provisionSendsEachRequestToTheConnector() {
        Request create = request(Request.Operation.Create, "alice", new Item("*password*", "pw"), new Item("name", "Alice"));
        Request update = request(Request.Operation.Update, "bob", new Item("title", "Boss"), new Item("*disabled*", true));
        Request delete = request(Request.Operation.Delete, "carol", new Item("*disabled*", true));
        Request noId = request(Request.Operation.Update, null, new Item("title", "Boss"));
        provision(create, update, delete, noId);

        // Create keeps the password item but moves it after the ordinary items, and update drops
        // *disabled* and is followed by a separate disable call. Delete ignores its items, and the
        // update with no id makes no call and gets no Result.
        assertEquals(Arrays.asList("create alice [name, *password*]", "update bob [title]", "disable bob", "delete carol"),
                     connector.calls);
        assertEquals(Result.Status.Committed, create.getResult().getStatus());
        assertEquals(Result.Status.Committed, update.getResult().getStatus());
        assertEquals(Result.Status.Committed, delete.getResult().getStatus());
        assertNull(noId.getResult());
    }

    @Test
    void systemItemsAndMissingIdsAreRouted() {
        Date expiration = new Date(0);
        Item password = new Item("*password*", "new");
        password.setArgument(Connector.ARG_CURRENT, "old");
        password.setArgument(Connector.ARG_EXPIRATION, expiration);
        // With no operation and only system items there is no update call: TRUE disables, false
        // for *locked* unlocks, and the password item's arguments supply current and expiration.
        // *permissions* produces no call at all.
        Request systemOnly = request(null, "a", new Item("*disabled*", "TRUE"), new Item("*locked*", false),
                                     password, new Item("*permissions*", "x"));
        // A null *disabled* value enables.
        Request enable = request(Request.Operation.Update, "b", new Item("*disabled*", null));
        // Locking has no connector call, so this request fails with a message instead.
        Request lock = request(Request.Operation.Update, "c", new Item("*locked*", true));
        Request passwordOnly = request(Request.Operation.Create, "d", new Item("*password*", "pw"));
        // Create still runs without an id, passing null, while the delete with no id is skipped.
        Request createNoId = request(Request.Operation.Create, null, new Item("name", "E"));
        Request deleteNoId = request(Request.Operation.Delete, null);
        provision(systemOnly, enable, lock, passwordOnly, createNoId, deleteNoId);

        assertEquals(Arrays.asList("disable a", "unlock a", "setPassword a new old " + expiration, "enable b",
                                   "create d [*password*]", "create null [name]"), connector.calls);
        assertTrue(systemOnly.getResult().isSubmitted());
        assertTrue(lock.getResult().isFailed());
        assertEquals(Arrays.asList("Lock not supported"), lock.getResult().getMessages());
        assertTrue(passwordOnly.getResult().isSubmitted());
        assertNull(deleteNoId.getResult());
    }

    @Test
    void failuresBecomeFailedResultsAndThePlanGoesOn() {
        connector.failing = "update";
        // The update throws, so the disable that would follow is never called, yet the next
        // request's delete still runs.
        Request update = request(Request.Operation.Update, "a", new Item("title", "x"), new Item("*disabled*", true));
        Request delete = request(Request.Operation.Delete, "b");
        provision(update, delete);
        assertEquals(Arrays.asList("update a [title]", "delete b"), connector.calls);
        assertTrue(update.getResult().isFailed());
        // The message is the exception's toString, which starts with its class name.
        assertEquals(Arrays.asList("eldevan.ConnectorException: update a [title] failed"), update.getResult().getMessages());
        assertTrue(delete.getResult().isSubmitted());

        connector.failing = "setPassword";
        // Here the failing setPassword does not stop the enable that follows it.
        Request password = request(Request.Operation.Update, "c", new Item("*password*", "pw"), new Item("*disabled*", false));
        provision(password);
        assertTrue(password.getResult().isFailed());
        assertEquals("enable c", connector.calls.get(connector.calls.size() - 1));

        // A connector method returning null still leaves the request with a non-null Result.
        RecordingConnector nullAnswers = new RecordingConnector(new ConnectorConfig(), new SystemOutLog()) {
            public Result delete(String id, java.util.Map<String,Object> options) {
                return null;
            }
        };
        Request nullResult = request(Request.Operation.Delete, "d");
        Plan plan = new Plan();
        plan.add(nullResult);
        nullAnswers.provision(plan);
        assertNotNull(nullResult.getResult());
    }

    @Test
    void itemAndResultRules() {
        List<Item> items = new ArrayList<Item>(Arrays.asList(new Item("a", 1), new Item("b", 2), new Item("a", 3)));
        // remove takes only the first item with that name, so one a remains; a name not present
        // returns null.
        assertEquals(1, Item.remove(items, "a").getValue());
        assertEquals(2, items.size());
        assertNull(Item.remove(items, "z"));

        Item item = new Item("*password*", "pw");
        item.setArgument(Connector.ARG_CURRENT, 42);
        item.setArgument(Connector.ARG_EXPIRATION, "2030-01-01");
        // getCurrent turns any argument into a string, while an expiration that is not a Date
        // gives null.
        assertEquals("42", item.getCurrent());
        assertNull(item.getExpiration());

        Request req = request(null, "x", new Item("name", "n"));
        // Without an operation a request counts as an update, and with no system items
        // getSystemItems is null rather than empty.
        assertEquals(Request.Operation.Update, req.getEffectiveOperation());
        assertNull(req.getSystemItems());

        Result result = new Result(Result.Status.Committed);
        // A null message is ignored, so the list stays null; fail makes a committed result no
        // longer submitted, and Queued counts as submitted while Retry does not.
        result.add((String) null);
        assertNull(result.getMessages());
        result.fail("no");
        assertFalse(result.isSubmitted());
        assertTrue(new Result(Result.Status.Queued).isSubmitted());
        assertFalse(new Result(Result.Status.Retry).isSubmitted());
    }
}
