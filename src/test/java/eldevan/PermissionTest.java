/*
 * Checks how Permission converts rights between a comma-separated string and a list, and what each
 * direction gives for blank, null and empty input.
 */
package eldevan;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PermissionTest {

    @Test
    void rightsConvertBetweenCsvAndList() {
        Permission permission = new Permission();
        // Entries are trimmed and blank ones dropped; from a list, null and empty entries are
        // dropped and the rest joined with a comma and a space.
        permission.setRights(" read, ,write ");
        assertEquals(Arrays.asList("read", "write"), permission.getRightsList());
        permission.setRights(Arrays.asList("read", null, "", "delete"));
        assertEquals("read, delete", permission.getRights());
        assertEquals(Arrays.asList("read", "delete"), permission.getRightsList());

        // Only blanks give null and null stays null, but an empty list gives an empty string.
        assertNull(Permission.csvToList(" , "));
        assertNull(Permission.listToCsv(null));
        assertEquals("", Permission.listToCsv(new ArrayList<String>()));
    }
}
