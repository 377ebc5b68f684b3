/*
 * Builds an in-memory connector over one account schema whose identity attribute is login, sends
 * one Plan through the inherited provision, then prints each request's Result and the accounts a
 * department filter matches. The Plan holds two creates, an update, a delete that fails and a
 * request that is skipped. MemoryConnector keeps two maps keyed by id, one for attribute maps and
 * one for passwords. The base class turns each request into calls on create, update, delete,
 * enable, disable and setPassword. Every method except create and iterate looks the account up
 * through read first, so a missing id fails the same way everywhere.
 */
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import eldevan.AbstractConnector;
import eldevan.ConnectorConfig;
import eldevan.Filter;
import eldevan.FilteredIterator;
import eldevan.Item;
import eldevan.Log;
import eldevan.ObjectAlreadyExistsException;
import eldevan.ObjectNotFoundException;
import eldevan.Plan;
import eldevan.Request;
import eldevan.Result;
import eldevan.Schema;
import eldevan.SystemOutLog;

/**
 * A connector over an in-memory map of accounts, provisioned with one Plan and then iterated with
 * a Filter. Run it after the build with: java -cp target/classes example/MemoryConnectorExample.java
 */
public class MemoryConnectorExample {

    /**
     * The caller's own connector: accounts are maps keyed by their id, passwords are kept apart.
     */
    static class MemoryConnector extends AbstractConnector {

        /**
         * LinkedHashMap keeps insertion order, so iterate returns accounts in the order they were
         * created.
         */
        private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
        /**
         * Passwords never enter the account maps, so neither read nor iterate returns them.
         */
        private final Map<String, String> passwords = new LinkedHashMap<>();

        MemoryConnector(ConnectorConfig config, Log log) {
            super(config, log);
            // A null type selects the config's first schema, here the only one, so
            // getIdentityAttribute returns login.
            setObjectType(null);
        }

        public Map<String, Object> read(String id) {
            // Returns the stored map itself, so update, enable and disable change the account in
            // place through it.
            Map<String, Object> account = accounts.get(id);
            if (account == null)
                throw new ObjectNotFoundException(id);
            return account;
        }

        public Iterator<Map<String, Object>> iterate(Filter filter) {
            return new FilteredIterator(accounts.values().iterator(), filter);
        }

        public Result create(String id, List<Item> items) {
            if (accounts.containsKey(id))
                throw new ObjectAlreadyExistsException(id);
            // provision() moved the *password* item into the create items.
            Item password = Item.remove(items, ATT_PASSWORD);
            // Removing the item before itemsToMap keeps the password out of the account map; a
            // create without one stores no password.
            if (password != null)
                passwords.put(id, password.getString());
            Map<String, Object> account = itemsToMap(items);
            // Put after the items are copied, so the id always overrides any login item in the
            // request.
            account.put(getIdentityAttribute(), id);
            accounts.put(id, account);
            return new Result(Result.Status.Committed);
        }

        public Result update(String id, List<Item> items) {
            // Merges the new values over the old, keeping attributes the items do not mention; a
            // missing id throws from read before anything changes.
            read(id).putAll(itemsToMap(items));
            return new Result(Result.Status.Committed);
        }

        public Result delete(String id, Map<String, Object> options) {
            // No null account is ever stored, so remove returns null only for an absent id and one
            // call both tests and deletes.
            if (accounts.remove(id) == null)
                throw new ObjectNotFoundException(id);
            passwords.remove(id);
            return new Result(Result.Status.Committed);
        }

        public Result enable(String id, Map<String, Object> options) {
            read(id).put(ATT_DISABLED, false);
            return new Result(Result.Status.Committed);
        }

        public Result disable(String id, Map<String, Object> options) {
            read(id).put(ATT_DISABLED, true);
            return new Result(Result.Status.Committed);
        }

        public Result setPassword(String id, String password, String current, Date expire, Map<String, Object> options) {
            // Called only for its ObjectNotFoundException, so no password is kept for an unknown
            // id.
            read(id);
            passwords.put(id, password);
            return new Result(Result.Status.Committed);
        }
    }

    public static void main(String[] args) {
        Schema schema = new Schema();
        schema.setObjectType("account");
        schema.setIdentityAttribute("login");
        schema.addAttribute("login");
        schema.addAttribute("fullName");
        schema.addAttribute("department");

        ConnectorConfig config = new ConnectorConfig();
        config.addSchema(schema);
        MemoryConnector connector = new MemoryConnector(config, new SystemOutLog());

        Plan plan = new Plan();
        // Each create carries a *password* item, which create strips into the passwords map.
        plan.add(request(Request.Operation.Create, "alice",
                         new Item("fullName", "Alice Smith"), new Item("department", "Sales"), new Item("*password*", "s3cret")));
        plan.add(request(Request.Operation.Create, "bob",
                         new Item("fullName", "Bob Jones"), new Item("department", "Sales"), new Item("*password*", "pa55word")));
        // The *disabled* item is routed to disable rather than update, so the department changes
        // and the account is then marked disabled.
        plan.add(request(Request.Operation.Update, "alice",
                         new Item("department", "IT"), new Item("*disabled*", true)));
        // carol does not exist, so the delete fails and its Result says why.
        plan.add(request(Request.Operation.Delete, "carol"));
        // An update with no id is skipped with a warning and gets no Result.
        plan.add(request(Request.Operation.Update, null, new Item("department", "IT")));

        // Sets a Result on each request it handles; a failure becomes a failed Result rather than
        // an exception, so later requests still run.
        connector.provision(plan);

        System.out.println("Results:");
        for (Request req : plan.getRequests()) {
            Result result = req.getResult();
            // A null Result marks a request that provision skipped, as it does the update with no
            // id.
            System.out.println("  " + req.getOperation() + " " + req.getId() + ": "
                               + (result == null ? "skipped, no Result" : result.toJson()));
        }

        Filter filter = new Filter();
        // Only the updated account matches, because its department became IT while the other
        // create stayed in Sales.
        filter.add("department", Filter.Operator.EQ, "IT");
        System.out.println("Accounts in IT:");
        for (Iterator<Map<String, Object>> it = connector.iterate(filter); it.hasNext(); )
            System.out.println("  " + it.next());
    }

    /**
     * A null id is passed through unchanged, and provision then skips that update.
     */
    private static Request request(Request.Operation op, String id, Item... items) {
        Request req = new Request();
        req.setOperation(op);
        req.setId(id);
        for (Item item : items)
            req.add(item);
        return req;
    }
}
