/*
 * Runs FilteredIterator over three fixed accounts to check the iterator contract, each Filter
 * operator and how terms combine. Accounts a, b and c have ages 30, 25 and 40, and c has no name
 * key at all, which shows how operators treat a missing property. Results are compared as ordered
 * id lists, so the source order must survive filtering.
 */
package eldevan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class FilteredIteratorTest {

    /**
     * A null name is left out of the map entirely, while age is always put.
     */
    private static Map<String,Object> account(String id, String name, Integer age) {
        Map<String,Object> account = new HashMap<String,Object>();
        account.put("id", id);
        if (name != null)
            account.put("name", name);
        account.put("age", age);
        return account;
    }

    private static final List<Map<String,Object>> ACCOUNTS = Arrays.asList(
        account("a", "alice", 30), account("b", "bob", 25), account("c", null, 40));

    private static List<Object> ids(Filter filter) {
        List<Object> ids = new ArrayList<Object>();
        for (Iterator<Map<String,Object>> it = new FilteredIterator(ACCOUNTS.iterator(), filter); it.hasNext(); )
            ids.add(it.next().get("id"));
        return ids;
    }

    private static List<Object> ids(String property, Filter.Operator op, Object value, boolean not) {
        Filter filter = new Filter();
        filter.add(property, op, value, not);
        return ids(filter);
    }

    @Test
    void iteratesOverTheMatchesOnly() {
        Filter filter = new Filter();
        filter.add("age", Filter.Operator.GE, 30);
        FilteredIterator it = new FilteredIterator(ACCOUNTS.iterator(), filter);
        // Calling hasNext twice must not consume a match, so the first next still returns a.
        assertTrue(it.hasNext());
        assertTrue(it.hasNext());
        assertEquals("a", it.next().get("id"));
        assertEquals("c", it.next().get("id"));
        assertFalse(it.hasNext());
        // Past the end, next throws NoSuchElementException; remove is unsupported and a null
        // source is refused at construction.
        assertThrows(NoSuchElementException.class, it::next);
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertThrows(IllegalArgumentException.class, () -> new FilteredIterator(null, filter));
    }

    @Test
    void operatorsCompareThePropertyWithTheValue() {
        assertEquals(Arrays.asList("b"), ids("name", Filter.Operator.EQ, "bob", false));
        // EQ with null matches c, whose name key is absent.
        assertEquals(Arrays.asList("c"), ids("name", Filter.Operator.EQ, null, false));
        assertEquals(Arrays.asList("c"), ids("age", Filter.Operator.GT, 30, false));
        assertEquals(Arrays.asList("a", "c"), ids("age", Filter.Operator.GE, 30, false));
        assertEquals(Arrays.asList("b"), ids("age", Filter.Operator.LT, 30, false));
        assertEquals(Arrays.asList("a", "b"), ids("age", Filter.Operator.LE, 30, false));
        // LT on strings compares alphabetically and also keeps c, so a missing name counts as
        // lower than b.
        assertEquals(Arrays.asList("a", "c"), ids("name", Filter.Operator.LT, "b", false));
        assertEquals(Arrays.asList("a"), ids("name", Filter.Operator.STARTS_WITH, "al", false));
        assertEquals(Arrays.asList("b"), ids("name", Filter.Operator.ENDS_WITH, "ob", false));
        assertEquals(Arrays.asList("a"), ids("name", Filter.Operator.SUBSTRING, "lic", false));
        assertEquals(Arrays.asList("c"), ids("name", Filter.Operator.NULL, null, false));
        // The not flag inverts the term, so negated STARTS_WITH al keeps b and also c, which has
        // no name.
        assertEquals(Arrays.asList("b", "c"), ids("name", Filter.Operator.STARTS_WITH, "al", true));
    }

    @Test
    void conjunctionsCombineTheTerms() {
        // Both a null filter and one with no terms let every account through.
        assertEquals(Arrays.asList("a", "b", "c"), ids(null));
        assertEquals(Arrays.asList("a", "b", "c"), ids(new Filter()));

        Filter and = new Filter(Filter.Conjunct.AND);
        and.add("age", Filter.Operator.GE, 25);
        and.add("age", Filter.Operator.LT, 40);
        // AND keeps accounts meeting every term: ages 30 and 25 lie in 25 up to but not including
        // 40, while c at 40 fails LT.
        assertEquals(Arrays.asList("a", "b"), ids(and));

        Filter or = new Filter(Filter.Conjunct.OR);
        or.add("name", Filter.Operator.EQ, "alice");
        or.add("age", Filter.Operator.GT, 35);
        // OR keeps a for its name and c for its age above 35.
        assertEquals(Arrays.asList("a", "c"), ids(or));

        // A null conjunct acts as AND here: a and b have names, and of those only b is under 30.
        Filter none = new Filter(null);
        none.add("name", Filter.Operator.NULL, null, true);
        none.add("age", Filter.Operator.LT, 30);
        assertEquals(Arrays.asList("b"), ids(none));
    }
}
