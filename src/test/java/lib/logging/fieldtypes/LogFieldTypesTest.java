/*
 * Checks the log field types. The IP field accepts only dotted IPv4 and treats null as valid. A
 * null number prints as empty text, and escaped strings are quoted.
 */
package lib.logging.fieldtypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Field types the log records and the spec's IP fields rest on. */
public class LogFieldTypesTest {

    @Test
    public void ipFieldAcceptsOnlyDottedIpv4() {
        IPLogFieldType ip = new IPLogFieldType("127.0.0.1");
        assertTrue(ip.validate(null));
        assertTrue(ip.validate("127.0.0.1"));
        // 256 is outside the 0 to 255 range of an octet.
        assertFalse(ip.validate("127.0.0.256"));
        // Only three parts are given, so the address is rejected.
        assertFalse(ip.validate("127.0.0"));
        assertFalse(ip.validate("localhost"));
    }

    @Test
    public void nullValueLogsEmptyAndEscapedStringDoublesQuotes() {
        assertEquals("", new NumberLogFieldType(null).toString());
        // The value is wrapped in double quotes, and each inner quote is doubled.
        assertEquals("\"say \"\"hi\"\"\"", new EscapedStringLogFieldType("say \"hi\"").toString());
    }
}
