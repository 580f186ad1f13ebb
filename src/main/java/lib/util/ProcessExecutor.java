package lib.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

import shared.util.TextUtil;

/**
 * Utility class for running external processes.
 *
 */
public class ProcessExecutor
{
    private final static Logger logger = SFDCLog.open(ProcessExecutor.class);

    @NonNull
    private final ProcessBuilder processBuilder;

    @NonNull
    private final ThreadFactory threadFactory;

    /**
     * Creates a new instance.
     *
     * @param processBuilder
     *            Defines the process to be executed.
     * @param threadFactory
     *            Used to create threads used to manage the process.
     */
    public ProcessExecutor(ProcessBuilder processBuilder, ThreadFactory threadFactory)
    {
        // Null is rejected at construction, so the failure does not surface later inside execute.
        if (processBuilder == null) {
            throw new NullPointerException();
        }
        if (threadFactory == null) {
            throw new NullPointerException();
        }
        this.processBuilder = processBuilder;
        this.threadFactory = threadFactory;
    }

    /**
     * Executes the process, waits for completion, and returns the process's standard output stream.
     *
     * @param millisToWaitForCompletion
     *            How long to wait for completion before timing out.
     * @param killIfTimedOut
     *            If true and the process times out, the process is terminated (thus relinquishing
     *            any handles/streams/filehandles associated with it) before the timeout is
     *            reported. If false, the process is left running.
     * @return The process's standard output.
     * @throws IOException
     *             If problems are encountered while starting or running the process, or if it
     *             times out.
     * @throws ExitCodeException
     *             If the process returns a non-zero exit code.
     */
    public String execute(long millisToWaitForCompletion, boolean killIfTimedOut) throws IOException, ExitCodeException
    {
        try {
            ProcessResult result = executeAndWait(millisToWaitForCompletion, killIfTimedOut);
            // A non-zero exit is reported as an unchecked ExitCodeException whose message holds
            // both captured streams.
            if (result.exit != 0) {
                throw new ExitCodeException(result.exit, result.output, result.error);
            }
            return result.output;
        } catch (TimeoutException x) {
            throw newChainedIOException(x, "timed out waiting for process: " + processBuilder);
        }
    }

    /**
     * Executes the process, does not wait for process completion, and returns the process's standard streams.
     * The process exit code is also returned as a future, which can be used to look for a possible
     * error.
     * @throws IOException
     *             If problems are encountered while starting the process.
     */
    public StreamingProcessResult executeNoCompletion() throws IOException, ExitCodeException
    {
        // The joined string is used only for logging.
        final String command = TextUtil.collectionToString(processBuilder.command(), " ");
        logger.info("Starting process...\n" + "  in directory: " + processBuilder.directory() + "\n" + "  using command: " + command);

        final Process process = processBuilder.start();
        // The caller owns these streams and must read and close them. Nothing here drains them, so
        // a process that fills a pipe buffer can stall before exitFuture completes.
        InputStream output = process.getInputStream();
        InputStream error = process.getErrorStream();

        final ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);
        Future<Integer> exitFuture;
        try {
            exitFuture = executor.submit(new Callable<Integer>()
            {
                public Integer call() throws Exception
                {
                    return process.waitFor();
                }
            });
        } finally {
            // The single thread only runs waitFor and ends when the process exits.
            executor.shutdown();
        }
        return new StreamingProcessResult(exitFuture, output, error);
    }

    /**
     * Executes the process and waits for completion (but no longer than the given time). If the
     * process times out, a TimeoutException is thrown.
     *
     * @param millisToWaitForCompletion
     *            How long to wait for completion before timing out.
     * @param killIfTimedOut
     *            If true and the process times out, the process is terminated (thus relinquishing
     *            any handles/streams/filehandles associated with it) before TimeoutException is
     *            thrown. If false, the process is left running after TimeoutException is thrown.
     * @return The exit code, stdout, and stderr of the process.
     * @throws IOException
     *             If problems are encountered while starting or running the process.
     * @throws TimeoutException
     *             If the process doesn't complete in time.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SFDC_UNNAMED_THREADPOOL_CREATION")
    public ProcessResult executeAndWait(long millisToWaitForCompletion, boolean killIfTimedOut)
            throws IOException, TimeoutException
    {
        final String command = TextUtil.collectionToString(processBuilder.command(), " ");
        logger.info("Starting process...\n" + "  in directory: " + processBuilder.directory() + "\n" + "  using command: " + command);

        final Process process = processBuilder.start();
        // Three threads let stdout and stderr be drained while waitFor runs. If the streams were
        // read only after waiting, a process that fills its pipe buffer could block and never
        // exit.
        final ExecutorService executor = Executors.newFixedThreadPool(3, threadFactory);
        Future<String> inFuture, errFuture;
        Future<Integer> exitFuture;
        try {
            inFuture = executor.submit(
                    new ProcessStreamReader(bufferedReaderFor(process.getInputStream())));
            errFuture = executor.submit(
                    new ProcessStreamReader(bufferedReaderFor(process.getErrorStream())));
            exitFuture = executor.submit(new Callable<Integer>() {
                public Integer call() throws Exception {
                    return process.waitFor();
                }
            });
        }
        finally {
            // shutdown does not cancel the submitted tasks. It only lets the pool threads end once
            // their tasks finish, so later paths need no cleanup.
            executor.shutdown();
        }

        try {
            // The time limit covers only the wait for exit. Once the process has exited, both
            // stream reads wait without a limit for their streams to end.
            final int exit = exitFuture.get(millisToWaitForCompletion, TimeUnit.MILLISECONDS);
            final String output = inFuture.get();
            final String error = errFuture.get();
            return new ProcessResult(exit, output, error);
        } catch (InterruptedException x) {
            throw newChainedIOException(x, "Interrupted while waiting for " + processBuilder);
        } catch (ExecutionException x) {
            // Unwraps the failure from waitFor or a stream reader; the resulting IOException has a
            // null message.
            throw newChainedIOException(x.getCause(), null);
        } catch (TimeoutException x) {
            // cancel(true) interrupts any pool thread still running one of these tasks.
            exitFuture.cancel(true);
            errFuture.cancel(true);
            inFuture.cancel(true);

            // Without destroy, the process keeps running and its pipes stay open after the
            // TimeoutException.
            if (killIfTimedOut) {
                process.destroy();
            }

            // The original TimeoutException is rethrown; execute() turns it into an IOException.
            throw x;
        }

    }

    public static class ProcessResult
    {
        public int exit;

        public String output;

        public String error;

        ProcessResult(int exit, String output, String error) {
            this.exit = exit;
            this.output = output;
            this.error = error;
        }
    }

    public static class StreamingProcessResult
    {
        public Future<Integer> exitFuture;
        public InputStream processOutput;
        public InputStream errorStream;

        StreamingProcessResult(Future<Integer> exit, InputStream output, InputStream error) {
            this.exitFuture = exit;
            this.processOutput = output;
            this.errorStream = error;
        }
    }

    /**
     * Creates an IOException with the given message and cause.
     */
    private static IOException newChainedIOException(Throwable cause, String msg) {
        final IOException ioEx = new IOException(msg);
        ioEx.initCause(cause);
        return ioEx;
    }

    /**
     * Wraps the stream in a buffered UTF-8 reader.
     */
    private static BufferedReader bufferedReaderFor(InputStream in) throws IOException {
        // Output is decoded as UTF-8 whatever the platform default charset is.
        return new BufferedReader(new InputStreamReader(in, "UTF-8"), 1024);
    }

    /**
     * Reads a stream and returns it as a String, closing the reader when finished.
     */
    private static class ProcessStreamReader implements Callable<String>
    {
        @NonNull
        private final BufferedReader reader;

        ProcessStreamReader(BufferedReader reader)
        {
            if (reader == null) {
                throw new NullPointerException();
            }
            this.reader = reader;
        }

        public String call() throws Exception
        {
            try {
                StringBuilder sb = new StringBuilder(512);
                String line;
                // readLine strips the terminator and each line is rebuilt with a single "\n". A
                // final line without a terminator gains one, and "\r\n" becomes "\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                return sb.toString();
            } finally {
                // Closing the reader closes the process stream. A close failure is only logged, so
                // the text already read is still returned.
                try {
                    reader.close();
                } catch (IOException x) {
                    logger.log(Level.WARNING, "Error while closing process's stream", x);
                }
            }

        }
    }

    /**
     * Thrown when a process returns a non-zero exit code.
     */
    public static class ExitCodeException extends RuntimeException
    {
        private final int exitCode;

        /**
         * Private: only execute() builds this variant, which carries the captured output.
         */
        private ExitCodeException(int exitCode, String output, String error)
        {
            super("exit code: " + exitCode + "\nstdout: " + output + "\nstderr: " + error);
            this.exitCode = exitCode;
        }

        public ExitCodeException(int exitCode) {
            super("exit code: " + exitCode);
            this.exitCode = exitCode;
        }

        /**
         * Gets the exit code.
         */
        public int getExitCode()
        {
            return exitCode;
        }
    }
}
