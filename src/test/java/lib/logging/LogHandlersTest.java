/*
 * Checks that a heap-size record logged through a named Logger reaches both outputs intact.
 * SFDCLogHandler writes it to a file and NetworkLogHandler sends it to a TCP listener. Each test
 * adds its handler, logs one record, flushes, and then removes the handler again, because loggers
 * obtained by name are shared across the JVM.
 */
package lib.logging;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

/** Log handlers write records to a file and to a TCP listener. */
public class LogHandlersTest {

    @Test
    public void recordsReachAFile() throws Exception {
        // The "sub" directory does not exist yet, so the handler must create the parent directory
        // of its path.
        File file = new File(Files.createTempDirectory("logs").toFile(), "sub/app.log");
        SFDCLogHandler handler = new SFDCLogHandler();
        handler.setLevel(Level.INFO);
        handler.setPath(file.getPath());
        Logger logger = Logger.getLogger("test.l2.file");
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
        HeapSizeLogRecord.log_g(logger, "eden", 1, 2, 3);
        // Flushing and closing come before reading, so the record is on disk by then.
        handler.flush();
        handler.close();
        logger.removeHandler(handler);
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The pattern uses (?s) and a trailing \s* so that the line separator is accepted. The
        // thread field may be any text without a colon.
        assertTrue(text, text.matches("(?s)g:\\d{14}\\.\\d{3}:[^:]*:eden:1:2:3\\s*"));
    }

    @Test
    public void recordsReachATcpListener() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog is 1.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            NetworkLogHandler handler = new NetworkLogHandler();
            handler.setLevel(Level.INFO);
            handler.setQueueSize(10);
            handler.setAddress("127.0.0.1:" + server.getLocalPort());
            Logger logger = Logger.getLogger("test.l2.net");
            logger.setUseParentHandlers(false);
            logger.addHandler(handler);
            HeapSizeLogRecord.log_g(logger, "old", 4, 5, 6);
            handler.flush();
            // accept blocks until the handler has connected. The 10-second read timeout makes a
            // missing line fail the test instead of hanging it.
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
                assertTrue(line, line.matches("g:\\d{14}\\.\\d{3}:[^:]*:old:4:5:6"));
            } finally {
                handler.close();
                logger.removeHandler(handler);
            }
        }
    }
}
