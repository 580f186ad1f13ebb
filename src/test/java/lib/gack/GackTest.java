/*
 * Checks that sending a gack logs one GackLogRecord through the shared GackLogger and formats as a
 * G: line, and that rules read from a gack.xml file decide which gacks pass. The rules test points
 * the config system property at a temporary folder, builds a GackFile on a thread of its own,
 * sends a fixed series of gacks there and records each outcome as a plus or a minus.
 */
package lib.gack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import lib.logging.SFDCLogFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Raising a gack, and filtering and rate-limiting gacks through gack.xml.
 */
public class GackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rules in gack.xml name these classes by binary name, such as lib.gack.GackTest$Noisy, so
     * renaming one detaches it from its rule.
     */
    public static class Noisy extends BaseGack {
        public Noisy() {
            super(GackLevel.WARNING, "noisy");
        }
    }

    public static class Tagged extends BaseGack {
        public Tagged(String subject) {
            super(GackLevel.WARNING, subject);
        }
    }

    public static class Unwanted extends BaseGack {
        public Unwanted() {
            super(GackLevel.WARNING, "unwanted");
        }
    }

    @Test
    public void sendLogsAGackRecord() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        Handler h = new Handler() {
            @Override public void publish(LogRecord r) { records.add(r); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The logger is shared, so the handler is removed in finally to keep it from collecting
        // records from other tests.
        GackLogger.get().addHandler(h);
        try {
            BaseGack gack = new BaseGack(GackLevel.SEVERE, "disk full", new IOException("no space")).send();
            assertEquals(1, records.size());
            GackLogRecord rec = (GackLogRecord) records.get(0);
            assertSame(gack, rec.getGack());
            assertEquals(Level.SEVERE, rec.getLevel());
            String line = new SFDCLogFormatter().format(rec);
            assertTrue(line, line.startsWith("G:"));
            // The formatted line carries the gack's unique id and its stack trace id side by side
            // between colons.
            assertTrue(line, line.contains(":" + gack.getUniqueId(false) + ":" + gack.getStackTraceId() + ":"));
            assertTrue(line, line.contains("Subject: disk full"));
            assertTrue(line, line.contains("java.io.IOException: no space"));
        } finally {
            GackLogger.get().removeHandler(h);
        }
    }

    /**
     * A RATEOF rule lets the first two gacks of its class through, a BLOCK rule stops its class (with
     * a negated pattern, those whose subject lacks it), and
     * gacks no rule matches get the rate given to init (one a minute here).
     */
    @Test
    public void rulesFromGackFile() throws Exception {
        File config = tmp.getRoot();
        Files.write(new File(config, "gack.xml").toPath(), ("<gackFile>\n"
                + " <gack class=\"lib.gack.GackTest$Noisy\"><filterlist action=\"RATEOF\" time=\"60000\" count=\"2\"/></gack>\n"
                + " <gack class=\"lib.gack.GackTest$Unwanted\"><filterlist action=\"BLOCK\"/></gack>\n"
                + " <gack class=\"lib.gack.GackTest$Tagged\"><filterlist action=\"BLOCK\"><filter type=\"SUBJECT\">"
                + "<regexp match=\"false\">keep</regexp></filter></filterlist></gack>\n"
                + "</gackFile>\n").getBytes("UTF-8"));
        String oldConfig = System.getProperty("config");
        // Points at the temporary folder so the GackFile reads the gack.xml just written; the old
        // value is put back in finally.
        System.setProperty("config", config.getPath());
        // A named GackFile keeps its rules for the thread that made it: a thread of its own keeps
        // them away from other tests.
        FutureTask<String> run = new FutureTask<String>(() -> {
            new GackFile(false, "g2").init(60000, 1, GackEnv.ALL);
            StringBuilder passed = new StringBuilder();
            for (BaseGack g : new BaseGack[] {new Noisy(), new Noisy(), new Noisy(), new Unwanted(),
                    new Tagged("drop me"), new BaseGack(GackLevel.INFO, "other"), new BaseGack(GackLevel.INFO, "other")}) {
                passed.append(g.send().getAction() == ActionStatus.BLOCK ? '-' : '+');
            }
            return passed.toString();
        });
        try {
            new Thread(run).start();
            // Noisy passes twice and then blocks at the RATEOF count of 2; Unwanted and the Tagged
            // gack whose subject lacks keep are blocked; the two unmatched INFO gacks pass once
            // and then block at one a minute. run.get waits for the thread and rethrows anything
            // it threw.
            assertEquals("++---+-", run.get());
        } finally {
            System.setProperty("config", oldConfig);
        }
    }
}
