/*
 * Checks that a settings file with a Loggers section attaches the configured handlers to the named
 * loggers. Before the call into LoggingConfig, the test writes settings files into a temporary
 * folder, loads them with SharedSettings and runs doSubstitutions. LoggingConfig.initialize must
 * be called before overrideConfig applies those settings. resetConfig in the finally block removes
 * the handlers again, because the loggers are shared across the JVM.
 */
package lib.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.config.SharedSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A Loggers settings section of log elements puts the named handlers on the named loggers. */
public class LoggingConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This writes a UTF-8 file under the temporary root and creates any missing parent directories
     * first.
     */
    private void write(String path, String content) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loggersSectionPutsHandlersOnLoggers() throws Exception {
        String logFile = new File(tmp.getRoot(), "out/l3.log").getPath();
        write("metadata/settingsPaths.txt", "production.-.-.-.-\n");
        // The first log element names two loggers, separated by a space, with one file handler
        // whose path comes from ${Files.log} in the Files section. The second log element gives
        // test.l3.net a network handler with a queue size of 20.
        write("base.xml", "<iniFile><section name=\"Files\"><string name=\"log\">" + logFile + "</string></section>"
                + "<section name=\"Loggers\"><log name=\"test.l3.a test.l3.b\" useParentHandlers=\"false\">"
                + "<handler class=\"lib.logging.SFDCLogHandler\" level=\"info\" path=\"${Files.log}\"/>"
                + "</log><log name=\"test.l3.net\"><handler class=\"lib.logging.NetworkLogHandler\" queueSize=\"20\"/>"
                + "</log></section></iniFile>");
        SharedSettings settings = new SharedSettings("production.-.-.-.-", tmp.getRoot().getPath(), false);
        // This replaces ${Files.log} with the log path, which is why the handler's path below
        // equals logFile.
        settings.doSubstitutions();

        LoggingConfig.initialize(null);
        LoggingConfig.overrideConfig(settings);
        try {
            Logger a = Logger.getLogger("test.l3.a");
            Handler[] handlers = a.getHandlers();
            assertEquals(1, handlers.length);
            assertFalse(a.getUseParentHandlers());
            assertEquals(Level.INFO, handlers[0].getLevel());
            assertEquals(logFile, ((SFDCLogHandler) handlers[0]).getPath());
            // Both names share the very same handler instance, not two equal copies.
            assertTrue(Logger.getLogger("test.l3.b").getHandlers()[0] == handlers[0]);
            String current = LoggingConfig.getCurrentConfig();
            assertTrue(current, current.contains("test.l3.a"));
            // The reported configuration includes the second logger and its queueSize attribute.
            assertTrue(current, current.contains("test.l3.net") && current.contains("queueSize=\"20\""));
        } finally {
            LoggingConfig.resetConfig();
        }
        // After the reset, the logger has no handlers left.
        assertEquals(0, Logger.getLogger("test.l3.a").getHandlers().length);
    }
}
