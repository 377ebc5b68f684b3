/*
 * Checks the behaviour connectors inherit from AbstractConnector, using RecordingConnector and a
 * bare subclass. It covers how the config and log are stored and validated, and how the object
 * type picks a schema and identity attribute. It also covers how typed settings are read from
 * ConnectorConfig, how Schema records attribute shapes, what a connector advertises by default and
 * what SystemOutLog prints. Each test builds its own config and connector, so no state passes
 * between them.
 */
package eldevan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ConnectorTest {

    /** A connector that implements none of the optional operations. */
    static class BareConnector extends AbstractConnector {
        /**
         * Only the two abstract reads are implemented, both returning null, so every optional
         * operation falls through to the base class defaults.
         */
        public Map<String,Object> read(String id) { return null; }
        public Iterator<Map<String,Object>> iterate(Filter filter) { return null; }
    }

    /**
     * Gives a schema with only a type and an identity attribute and no attributes.
     */
    private static Schema schema(String type, String identity) {
        Schema schema = new Schema();
        schema.setObjectType(type);
        schema.setIdentityAttribute(identity);
        return schema;
    }

    @Test
    void configureKeepsConfigAndLogAndRefusesNulls() {
        ConnectorConfig config = new ConnectorConfig();
        Log log = new SystemOutLog();
        RecordingConnector connector = new RecordingConnector(config, log);
        assertSame(config, connector.getConfig());
        assertSame(log, connector.getLog());

        // A null config is refused in the constructor with this exact message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new RecordingConnector(null, log));
        assertEquals("ConnectorConfig is required", e.getMessage());
        // A null log is refused before anything is stored: the next assertion shows the earlier
        // config survives the failed configure call.
        e = assertThrows(IllegalArgumentException.class, () -> connector.configure(new ConnectorConfig(), null));
        assertEquals("Log is required", e.getMessage());
        assertSame(config, connector.getConfig());

        // Without configuration getLog throws IllegalStateException instead of returning null, and
        // setLog alone is enough to make it work.
        RecordingConnector unconfigured = new RecordingConnector();
        assertThrows(IllegalStateException.class, unconfigured::getLog);
        unconfigured.setLog(log);
        assertSame(log, unconfigured.getLog());
    }

    @Test
    void objectTypeChoosesSchemaAndIdentity() {
        Schema account = schema("account", "login");
        Schema group = schema("group", "cn");
        ConnectorConfig config = new ConnectorConfig();
        config.addSchema(account);
        config.addSchema(group);
        RecordingConnector connector = new RecordingConnector(config, new SystemOutLog());

        // Switching type also switches schema and identity attribute, so identifiers are read from
        // cn and a map holding only login is refused.
        connector.setObjectType("group");
        assertEquals("group", connector.getObjectType());
        assertSame(group, connector.getSchema());
        assertEquals("admins", connector.getNativeIdentifier(Collections.<String,Object>singletonMap("cn", "admins")));
        assertThrows(IllegalArgumentException.class, () -> connector.getNativeIdentifier(Collections.<String,Object>singletonMap("login", "x")));

        // A null type falls back to the first schema added, account here.
        connector.setObjectType(null);
        assertEquals("account", connector.getObjectType());
        assertSame(account, connector.getSchema());
        assertEquals("login", connector.getIdentityAttribute());

        // An unknown type leaves no schema, and asking for its identity attribute throws instead
        // of returning null.
        connector.setObjectType("role");
        assertNull(connector.getSchema());
        assertThrows(IllegalArgumentException.class, connector::getIdentityAttribute);
    }

    @Test
    void settingsAreReadFromTheConfig() {
        // A key prefixed with a type and a dot overrides the plain key in getTypedAttribute:
        // account sees accounts.local, while group has no prefixed key and gets directory.local.
        Map<String,Object> settings = new HashMap<String,Object>();
        settings.put("host", "directory.local");
        settings.put("account.host", "accounts.local");
        settings.put("port", 389);
        settings.put("ssl", "TRUE");
        ConnectorConfig config = new ConnectorConfig();
        config.setConfig(settings);
        // setAttribute adds to the same settings the getters read, which is how timeout reaches
        // getInt below.
        config.setAttribute("timeout", "4.2");

        assertEquals("accounts.local", config.getTypedAttribute("host", "account"));
        assertEquals("directory.local", config.getTypedAttribute("host", "group"));
        // Non-string values come back in their string form, so the integer 389 reads as "389".
        assertEquals("389", config.getString("port"));
        // getBoolean accepts TRUE regardless of case and treats a missing key as false; otob gives
        // true for Boolean.TRUE but false for a word like yes.
        assertTrue(config.getBoolean("ssl"));
        assertFalse(config.getBoolean("missing"));
        assertTrue(ConnectorConfig.otob(Boolean.TRUE));
        assertFalse(ConnectorConfig.otob("yes"));

        RecordingConnector connector = new RecordingConnector(config, new SystemOutLog());
        assertEquals("directory.local", connector.getString("host"));
        // getRequiredString throws ConnectorException for an absent key instead of returning null.
        assertEquals("directory.local", connector.getRequiredString("host"));
        assertThrows(ConnectorException.class, () -> connector.getRequiredString("user"));
        // getInt parses the value and uses the default only when the key is absent; a value
        // present but not an integer, such as 4.2, throws rather than falling back.
        assertEquals(389, connector.getInt("port", 0));
        assertEquals(7, connector.getInt("retries", 7));
        assertThrows(ConnectorException.class, () -> connector.getInt("timeout", 7));
        assertTrue(connector.getBoolean("ssl"));
    }

    @Test
    void schemaDescribesAttributes() {
        // Overloads default to STRING, no size and single-valued; an int argument sets the size
        // and a boolean sets multi, and getAttributes keeps the order of adding.
        Schema schema = schema("account", "login");
        schema.addAttribute("login");
        schema.addAttribute("uid", Schema.Type.INT);
        schema.addAttribute("mail", Schema.Type.STRING, true);
        schema.addAttribute("title", Schema.Type.STRING, 64);
        schema.addAttribute("phones", Schema.Type.STRING, 20, true);
        Schema.Attribute memberOf = new Schema.Attribute("memberOf", Schema.Type.STRING, true);
        memberOf.setObjectType("group");
        schema.addAttribute(memberOf);

        List<String> described = new ArrayList<String>();
        for (Schema.Attribute a : schema.getAttributes())
            described.add(a.getName() + " " + a.getType() + " " + a.getSize() + " " + a.isMulti());
        assertEquals(Arrays.asList("login STRING null false", "uid INT null false", "mail STRING null true",
                                   "title STRING 64 false", "phones STRING 20 true", "memberOf STRING null true"), described);
        // memberOf is the attribute whose own object type is group, and getGroupAttribute is
        // expected to find it.
        assertEquals("memberOf", schema.getGroupAttribute());

        ConnectorConfig config = new ConnectorConfig();
        // Three addSchema calls, one with null and two with type account, leave two schemas, and
        // lookup by type returns the first account schema added.
        config.addSchema(null);
        config.addSchema(schema);
        config.addSchema(schema("account", "other"));
        assertEquals(2, config.getSchemas().size());
        assertSame(schema, config.getSchema("account"));
        assertNull(config.getSchema("group"));
    }

    @Test
    void advertisesDefaultsAndRefusesWhatIsNotImplemented() throws Exception {
        BareConnector connector = new BareConnector();
        // With nothing overridden, a connector reports only the account type and, for any type
        // asked about, just GET and ITERATE.
        assertEquals(Arrays.asList("account"), connector.getSupportedObjectTypes());
        assertEquals(Arrays.asList(Connector.Feature.GET, Connector.Feature.ITERATE), connector.getSupportedFeatures("group"));

        Map<String,Executable> operations = new HashMap<String,Executable>();
        operations.put("authenticate", () -> connector.authenticate("a", "pw"));
        operations.put("discoverSchema", connector::discoverSchema);
        operations.put("testConnection", connector::testConnection);
        operations.put("create", () -> connector.create("a", null));
        operations.put("update", () -> connector.update("a", null));
        operations.put("delete", () -> connector.delete("a", null));
        operations.put("enable", () -> connector.enable("a", null));
        operations.put("disable", () -> connector.disable("a", null));
        operations.put("unlock", () -> connector.unlock("a", null));
        operations.put("setPassword", () -> connector.setPassword("a", "pw", null, null, null));
        operations.put("checkStatus", () -> connector.checkStatus("t"));
        for (Map.Entry<String,Executable> op : operations.entrySet()) {
            UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class, op.getValue());
            // The message names the operation and the concrete class through Class.toString, so it
            // reads "... not supported by class " followed by the class name.
            assertEquals(op.getKey() + " not supported by " + BareConnector.class, e.getMessage());
        }
    }

    @Test
    void systemOutLogWritesToStandardOutput() {
        // System.out is swapped for a buffer and restored in finally, so a thrown exception cannot
        // leave later tests writing into it.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            RecordingConnector connector = new RecordingConnector(new ConnectorConfig(), new SystemOutLog());
            connector.provision(new Plan());
            connector.getLog().error("careful", new IllegalStateException("boom"));
        } finally {
            System.setOut(stdout);
        }
        // provision logs a heading and then the plan's JSON, which is {} for an empty plan; error
        // with a Throwable prints the message, a dash and the exception's toString. Line
        // separators are normalised so the check holds on any platform.
        assertEquals("Provisioning Plan:\n{}\ncareful - java.lang.IllegalStateException: boom\n",
                     out.toString().replace(System.lineSeparator(), "\n"));
    }
}
