/*
 * Runs small shell commands through ProcessExecutor and checks three outcomes: the output it
 * returns, a non-zero exit code carried by an ExitCodeException, and a command that outlives its
 * time limit ending in an IOException.
 */
package lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.Executors;

import org.junit.Test;

/** Running external processes. */
public class ProcessExecutorTest {

    /**
     * Each test gets a fresh ProcessBuilder and the JVM's default thread factory.
     */
    private static ProcessExecutor executor(String... command) {
        return new ProcessExecutor(new ProcessBuilder(command), Executors.defaultThreadFactory());
    }

    @Test
    public void echoGivesItsOutput() throws Exception {
        assertEquals("hi", executor("echo", "hi").execute(10000, true).trim());
    }

    @Test
    public void nonZeroExitIsReported() throws Exception {
        try {
            // The message goes to standard error, and the exception must carry exit status 3.
            executor("sh", "-c", "echo oops >&2; exit 3").execute(10000, true);
            // Reached only when no exception was thrown.
            fail();
        } catch (ProcessExecutor.ExitCodeException e) {
            assertEquals(3, e.getExitCode());
        }
    }

    @Test(expected = IOException.class)
    public void timeOutIsReported() throws Exception {
        // sleep 10 lasts ten seconds, so a limit of 200 must run out first.
        executor("sleep", "10").execute(200, true);
    }
}
