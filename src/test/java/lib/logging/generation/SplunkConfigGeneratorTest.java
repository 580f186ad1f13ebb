/*
 * Runs SplunkConfigGenerator on the shipped spec and checks the three files it writes.
 * transforms.conf must hold the regex and FORMAT for the "g" record. fields.conf must hold the
 * indexed record-type stanzas. props.conf must start with the expected REPORT line.
 */
package lib.logging.generation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SplunkConfigGenerator on the shipped spec. */
public class SplunkConfigGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAStanzaPerLoggableRecordAndTheGackRecords() throws Exception {
        File out = tmp.getRoot();
        // "166" is the application number, and it shows up as app166 in the props.conf names.
        SplunkConfigGenerator.main(new String[] {"166", System.getProperty("config") + "/logging-format.xml", out.getPath()});

        String transforms = read(new File(out, "transforms.conf"));
        // The regex captures seven colon-separated fields. FORMAT names every group except $2, the
        // timestamp.
        assertTrue(transforms, transforms.contains("REGEX=^(g):([^:]*):([^:]*):([^:]*):([^:]*):([^:]*):([^:]*)\n"
                + "FORMAT=logRecordType::$1 threadId::$3 heapPoolName::$4 heapUsed::$5 heapPeakUsed::$6 heapMax::$7 \n"));
        String fields = read(new File(out, "fields.conf"));
        assertTrue(fields.contains("[logRecordTypeg]\nINDEXED = true\n"));
        // abstract records are left out, except the two gack bases
        assertTrue(fields.contains("[logRecordTypeG]") && fields.contains("[logRecordTypegglog]"));
        assertFalse(fields.contains("[logRecordTypebasic]"));
        // The file begins with a blank line, then a REPORT line that refers to the regex stanzas
        // in order.
        assertTrue(read(new File(out, "props.conf")).startsWith("\nREPORT-app166fields0=app166regex0,app166regex1,"));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
