/*
 * Runs LogRecordGenerator on the spec under the "config" system property and writes the output
 * into a temporary folder. It then parses the generated LogRecordEnum source with a regex and
 * compares it to the compiled LogRecordEnum, constant by constant. It also checks that a record
 * class was written for every constant.
 */
package lib.logging.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.logging.LogRecordEnum;
import lib.logging.LogRecordFieldEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** LogRecordGenerator on the shipped spec. */
public class LogRecordGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatesTheCommittedEnumAndAClassPerRecord() throws Exception {
        // The arguments are the spec path and the output root, and the generator writes under
        // lib/logging inside that root.
        LogRecordGenerator.main(new String[] {System.getProperty("config") + "/logging-format.xml", tmp.getRoot().getPath()});
        File pkg = new File(tmp.getRoot(), "lib/logging");

        // each constant is written as: Name("code", lib.logging.LogRecordFieldEnum.a, ...)
        String source = new String(Files.readAllBytes(new File(pkg, "LogRecordEnum.java").toPath()), "UTF-8");
        // Group 1 is the constant name and group 2 the code. Group 3 is the whole list of field
        // references, which may be empty.
        Matcher m = Pattern.compile("\\t(\\w+)\\(\"(\\w+)\"((?:, lib\\.logging\\.LogRecordFieldEnum\\.\\w+)*)\\)").matcher(source);
        Map<String, String> generated = new TreeMap<String, String>();
        while (m.find()) {
            // This turns each constant into "code field field ...". For example, a constant with
            // code "g" and two fields becomes "g a b", the same form as the committed side.
            generated.put(m.group(1), m.group(2) + m.group(3).replace(", lib.logging.LogRecordFieldEnum.", " "));
        }

        Map<String, String> committed = new TreeMap<String, String>();
        for (LogRecordEnum e : LogRecordEnum.values()) {
            StringBuilder codeAndFields = new StringBuilder(e.getCode());
            for (LogRecordFieldEnum<?> f : e.getLogContextParams()) {
                codeAndFields.append(' ').append(f.getName());
            }
            committed.put(e.name(), codeAndFields.toString());
            // Every constant needs a matching NameLogRecord.java file.
            assertTrue(e.name(), new File(pkg, e.name() + "LogRecord.java").isFile());
        }
        // TreeMap equality ignores the order in which the constants were written.
        assertEquals(committed, generated);
        assertTrue(new File(pkg, "LogRecordFieldEnum.java").isFile());
    }
}
