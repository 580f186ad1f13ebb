/*
 * Runs SplunkTestDataGenerator in a child JVM and checks the sample log it writes. The file must
 * have one record line for each loggable record in the spec plus two gack lines.
 */
package lib.logging.generation.testdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import lib.logging.generation.GeneratingLogRecord;
import lib.logging.generation.LogFormatHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SplunkTestDataGenerator on the shipped spec (its main exits the JVM, so it runs in a child JVM). */
public class SplunkTestDataGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesASampleLinePerLoggableRecordThenTwoGacks() throws Exception {
        String spec = System.getProperty("config") + "/logging-format.xml";
        // The child gets the same classpath and config property. Its combined output goes to a
        // file, so a full pipe cannot block it.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dconfig=" + System.getProperty("config"),
                SplunkTestDataGenerator.class.getName(), spec, tmp.getRoot().getPath())
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "out.txt")).start();
        assertEquals(0, p.waitFor());

        List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "sample.app.log").toPath());
        int loggable = 0;
        for (GeneratingLogRecord r : LogFormatHandler.parse(spec).values()) {
            // This counts the loggable records in the spec that the sample is compared against.
            loggable += r.isLoggable() ? 1 : 0;
        }
        int records = 0;
        for (String line : lines) {
            // A record line starts with a code, a colon and a 14-digit timestamp with
            // milliseconds.
            records += line.matches("\\w+:\\d{14}\\.\\d{3}:.*") ? 1 : 0;
        }
        assertEquals(loggable + 2, records);
        assertTrue(lines.stream().anyMatch(l -> l.matches("g:\\d{14}\\.\\d{3}:1:heapPoolName:1:2:3")));
        String all = String.join("\n", lines);
        // The G gack line must come before the gglog one, each ending with testGackLogRecord.
        assertTrue(all.matches("(?s).*\nG:[^\n]*:testGackLogRecord\n.*\ngglog:[^\n]*:testGackLogRecord\n.*"));
    }
}
