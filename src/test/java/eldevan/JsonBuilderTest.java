/*
 * Checks the JSON that Plan.toJson and JsonBuilder.render produce against exact strings, so
 * spacing and key order are fixed.
 */
package eldevan;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

class JsonBuilderTest {

    @Test
    void writesPlansAndValuesAsJson() {
        Request req = new Request();
        req.setOperation(Request.Operation.Create);
        req.setId("bob");
        req.add(new Item("name", "Bob"));
        req.add(new Item("*disabled*", true));
        req.setArguments(Collections.<String,Object>singletonMap("notify", false));
        req.setResult(new Result(Result.Status.Committed));
        Plan plan = new Plan();
        plan.add(req);
        // Each item gives name, op and value, with Set as the default op, while the arguments map
        // is rendered with a spaced colon, unlike the request's own fields.
        assertEquals("{\"requests\":[{\"op\":\"Create\",\"id\":\"bob\",\"items\":[{\"name\":\"name\",\"op\":\"Set\",\"value\":\"Bob\"},"
                     + "{\"name\":\"*disabled*\",\"op\":\"Set\",\"value\":true}],\"arguments\":{\"notify\" : false},"
                     + "\"result\":{\"status\":\"Committed\"}}]}", plan.toJson());

        assertEquals("\"say \\\"hi\\\"\\n\\u001f\"", JsonBuilder.render("say \"hi\"\n\u001f"));
        assertEquals("[1, true, null, {\"k\" : [2.5]}]",
                     JsonBuilder.render(Arrays.asList(1, true, null, Collections.singletonMap("k", Arrays.asList(2.5)))));
        Date date = new Date(0);
        // Dates render as quoted strings in DATE_FORMAT; the expected text uses the same
        // formatter, so the local time zone cancels out.
        assertEquals("\"" + new SimpleDateFormat(JsonBuilder.DATE_FORMAT).format(date) + "\"", JsonBuilder.render(date));
    }
}
