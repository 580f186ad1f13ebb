/*
 * Buffers formatted log records for each file path and writes them either to a file through a
 * background daemon flusher or, for the single console instance, straight to standard output.
 * getFileWriter hands out one reference-counted instance per path. log() queues records in a
 * LogBucket and wakes the flusher once the queue passes 70% of its capacity, while flush() drains
 * the bucket into the current PrintWriter under ioFlushLock. resetFile swaps in a fresh channel
 * and writer. The flusher calls it after a write error, and log() calls it when records are
 * dropped and no flush has happened recently; either path halts the JVM if recovery keeps failing.
 * Each getFileWriter call must be balanced by one close(), and the last close drains the queue,
 * stops the flusher and detaches the file.
 */
package lib.logging;

import com.caucho.log.EnvironmentStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import lib.statistic.CountStatistic;
import lib.statistic.TimeWindowStatistic;

import net.jcip.annotations.GuardedBy;

import shared.util.Debug;
import shared.util.TestAccessible;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
class LogWriter {
	/**
	 * Counts records that could not be queued and were echoed to the console instead; shared by
	 * every file writer.
	 */
	public static final CountStatistic TOTAL_DROPPED = new CountStatistic("Logging;File", "Total dropped");
	/**
	 * The same drops, kept over 5, 30 and 60 minute windows with a one-minute step.
	 */
	public static final TimeWindowStatistic LATEST_DROPPED = new TimeWindowStatistic("Logging;File", "Latest dropped",
			new long[] { 5, 30, 60 }, TimeUnit.MINUTES, 1, TimeUnit.MINUTES);
	// 1 min:
	private static final int MaxFlushCheckInterval = 300 * 200;
	/**
	 * log() halts the JVM when its unwedge counter passes this, which happens on the fourth
	 * consecutive unwedge with no flusher drain in between.
	 */
	private static final int MaxUnwedgeFailure = 3;
	private static final int MaxFlushFailure = 3;
	// 30 secs:
	private static final int FailureCheckInterval = 30 * 1000;
	// 1 min:
	private static final int ThreadUnwedgeDelay = 60 * 1000;
	/**
	 * Capacity handed to each LogBucket; log() signals the flusher once more than 700 records (0.7
	 * * 1000) are queued.
	 */
	private static final int MaxQueueSize = 1000;
	private static final int MaxQueueAttempt = 3;
	private static final int AddWaitTime = 5000;

	/**
	 * Close only flushes, so closing a writer that still points here never closes System.out.
	 */
	private static final PrintWriter consoleOut = new PrintWriter(new OutputStreamWriter(System.out)) {
		public void close() {
			super.flush();
		}

	};

	/**
	 * One shared LogWriter per file path; the shutdown hook and close() lock it too.
	 */
	@GuardedBy("writers")
	private static final Map<String, LogWriter> writers = new HashMap<>();
	private static final AtomicInteger idGenerator = new AtomicInteger();
	@TestAccessible
	private static final AtomicInteger activeFlushers = new AtomicInteger();
	static {
		// Drains every registered file writer at JVM shutdown, since the flusher threads are
		// daemons and are not waited for.
		Runtime.getRuntime().addShutdownHook(new Thread("LogWriterShutdownHook") {
			@Override
			public void run() {
				synchronized (writers) {
					for (LogWriter writer : writers.values()) {
						writer.flush();
					}
				}

			}
		});
	}

	/**
	 * Per-writer daemon thread that drains the bucket roughly once a second, or sooner when
	 * timeToFlush signals dataReady, and reopens the file after a failed drain.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED")
	class LogFlusherThread extends Thread {
		private final ReentrantLock lock = new ReentrantLock();
		private final Condition dataReady = lock.newCondition();
		/**
		 * Set by close(), and read at the top of each loop pass, so the thread exits after at most
		 * one more wait and drain.
		 */
		private volatile boolean terminateNow;
		/**
		 * Read and written only while holding lock; limits signals to one per 500 ms.
		 */
		private long lastNotified;

		LogFlusherThread(String name) {
			super(name);
		}

		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED")
		public void run() {
			activeFlushers.incrementAndGet();
			try {
				int flushFailure = 0;
				int jdkBugCounter = 0;
				for (;;) {
					try {
						if (terminateNow) {
							break;
						}
						try {
							long tim = System.currentTimeMillis();
							lock.lock();
							try {
								// Wait for next buffer to flush.
								tim = tim + 1000 - System.currentTimeMillis();
								// tim is what remains of a one-second wait measured from before
								// the lock was taken; if taking the lock cost 200 ms the await
								// lasts 800 ms, and if it cost more than a second there is no
								// wait.
								if (tim > 0) {
									dataReady.await(tim, TimeUnit.MILLISECONDS);
								}
								if (jdkBugCounter++ > 100) {
									// JDK Bug poll every 100 seconds.
									jdkBugCounter = 0;
									dataReady.signal();
								}
							} finally {
								lock.unlock();
							}
						} catch (InterruptedException e) {
						}

						int status;
						// Any non-negative count, including 0 for an empty queue, means the write
						// succeeded and clears the failure streak.
						if ((status = flush()) >= 0) {
							flushFailure = 0;
							continue;
						}
						if (status < 0) {
							// The post-increment compares the old count, so the JVM is halted on
							// the fifth consecutive failed drain.
							if (flushFailure++ > MaxFlushFailure) {
								reportConsoleError("FileLog: Flusher thread failed to write logs. Exiting...", null);
								Runtime.getRuntime().halt(-1);
							}
							reportConsoleError("FileLog: Flusher thread got exception. Re-opening file.", null);
							// This will be lightweight so do file flush while
							// we hold the lock.
							try {
								// Reopening in append mode keeps what was already written;
								// resetFile runs even if closing the channel throws.
								closeChannel();
							} finally {
								resetFile(true);
							}
							continue;
						}

					} catch (Throwable e) {
						// Other throwables are only reported, so the loop ends only through
						// terminateNow or a halt.
						reportConsoleError("FileLog: Unexpected exception in flusher thread: ", e);
					}
				}
			} finally {
				activeFlushers.decrementAndGet();
			}
		}

		// Called from main thread to signal the flusher the buffer is full.
		void timeToFlush() {
			// tryLock with a 100 ms limit keeps logging threads from blocking for long; if the
			// lock is not obtained, or a signal went out in the last 500 ms, nothing is signalled
			// and the flusher's one-second poll picks the data up.
			boolean success = false;
			try {
				success = lock.tryLock(100, TimeUnit.MILLISECONDS);
				if (success && lastNotified + 500 < System.currentTimeMillis()) {
					lastNotified = System.currentTimeMillis();
					dataReady.signal();
				}
			} catch (InterruptedException ie) {
				// ignore.
			} finally {
				if (success) {
					lock.unlock();
				}
			}
		}

		void setTerminateNow(boolean terminateNow) {
			this.terminateNow = terminateNow;
		}
	}

	/**
	 * Volatile because resetFile and close replace it while other threads read it.
	 */
	private volatile PrintWriter out = consoleOut;
	/**
	 * Makes the flusher thread name and bucket name unique per instance.
	 */
	private final int id = idGenerator.incrementAndGet();
	private FileChannel logfChannel;
	private String path = null;
	/**
	 * Starts at 1 for the getFileWriter call that creates the writer; each further lookup of the
	 * same path adds one and close() subtracts one.
	 */
	private final AtomicInteger refCount = new AtomicInteger(1);
	private LogBucket logBucket;
	/**
	 * Null for the console writer, which makes log() write synchronously instead of queueing.
	 */
	private LogFlusherThread flusher;

	/**
	 * Serializes writes to out between flush() and resetFile, and lets log() detect a flusher
	 * stuck inside I/O.
	 */
	private final ReentrantLock ioFlushLock = new ReentrantLock();
	/**
	 * Set at the end of every drain, even an empty one; log() compares it with
	 * MaxFlushCheckInterval (60000 ms).
	 */
	private final AtomicLong lastFlushTime = new AtomicLong(System.currentTimeMillis());
	/**
	 * Guarded by this; limits unwedge attempts to one per 30 seconds.
	 */
	private long lastFailureCheckTime;
	private final AtomicInteger flushFailure = new AtomicInteger();

	/**
	 * Writes straight to System.out without queueing, so it still works while the file path is
	 * stuck.
	 */
	public static void reportConsoleError(String msg, Throwable ex) {
		if (ex != null) {
			msg += Debug.getStackTrace(ex);
		}
		consoleOut.println(msg);
		consoleOut.flush();
	}

	static LogWriter getConsoleWriter() {
		return consoleWriter;
	}

	/**
	 * The append flag only matters to the call that creates the writer; later calls for the same
	 * path get the existing instance and just raise its reference count.
	 */
	static LogWriter getFileWriter(String path, boolean append) throws IOException {
		synchronized (writers) {
			assert path != null;
			LogWriter ret = writers.get(path);
			if (ret == null) {
				ret = new LogWriter(path, append);
				writers.put(path, ret);
			} else {
				ret.refCount.incrementAndGet();
			}
			return ret;
		}
	}

	private static final LogWriter consoleWriter;
	static {
		consoleWriter = new LogWriter();
	}

	private LogWriter() {
		checkStdOut();
	}

	private LogWriter(String path, boolean append) throws IOException {
		flusher = new LogFlusherThread("LogFlusher-" + path + "-" + id);
		logBucket = new LogBucket("Log." + id + '.' + path, MaxQueueSize, AddWaitTime);
		flusher.setDaemon(true);
		flusher.start();
		this.path = path;
		File file = new File(this.path);

		// Without append, an existing file is moved to path + ".bak", replacing any earlier
		// backup, so writing starts on an empty file; for example app.log becomes app.log.bak.
		if (!append && file.exists()) {
			File bak = new File(this.path + ".bak");
			if (bak.exists()) {
				bak.delete();
			}
			file.renameTo(bak);
		}
		resetFile(append);
	}

	/**
	 * Applies only to the console writer while out is still the plain System.out wrapper; it runs
	 * again on each console write, so a later call can still switch if getStdout returned null
	 * earlier.
	 */
	private void checkStdOut() {
		if (isStdOut() && out == consoleOut) {
			EnvironmentStream stdout = EnvironmentStream.getStdout();
			if (stdout != null) {
				OutputStream s = stdout.getStream();
				out = new PrintWriter(new OutputStreamWriter(s));
			}
		}
	}

	private void closeChannel() throws IOException {
		if (logfChannel != null) {
			try {
				logfChannel.close();
			} finally {
				logfChannel = null;
			}
		}
	}

	/**
	 * With an old channel, queued records are flushed into the old writer before out switches; on
	 * first open, or after closeChannel has set the channel to null, out switches first so the
	 * flush reaches the new file. The old writer is closed afterwards unless it is the console
	 * writer.
	 */
	private void resetFile(boolean append) throws IOException {
		File file = new File(path);
		FileOutputStream fs = new FileOutputStream(file, append);
		FileChannel oldLogfChannel = logfChannel;
		logfChannel = fs.getChannel();
		// UTF-8 writer with an 8192-character buffer, both in the channel writer and in the
		// BufferedWriter around it.
		PrintWriter newOut = new PrintWriter(new BufferedWriter(
				Channels.newWriter(logfChannel, Charset.forName("UTF-8").newEncoder(), 8192), 8192));
		ioFlushLock.lock();
		try {
			PrintWriter oldOut = out;
			try {
				if (oldLogfChannel != null) {
					try {
						flush();
					} finally {
						// Set out to protected any accidental access on the
						// closed buffer.
						out = newOut;
					}
				} else {
					out = newOut;
					flush();
				}
			} finally {
				closeThis(oldOut);
			}
		} finally {
			ioFlushLock.unlock();
		}
	}

	public void log(LogRecord logRecord, Formatter formatter) {
		FormattableLogRecord logData = new FormattableLogRecord(logRecord, formatter);
		if (flusher != null) {
			boolean addSuccess = false;
			try {
				// Each of up to three attempts may wait inside LogBucket.add; an exception ends
				// the retries and counts as a drop.
				for (int i = 0; !addSuccess && i < MaxQueueAttempt; i++) {
					addSuccess = logBucket.add(logData);
					if (logBucket.size() > MaxQueueSize * 0.7) {
						flusher.timeToFlush();
					}
				}
			} catch (Exception e) {
				// ignore exception and try again.
				addSuccess = false;
			}
			// A dropped record is printed to the console, so its text is not lost, and it is
			// counted in both statistics.
			if (!addSuccess) {
				reportConsoleError(logData.format(), null);
				TOTAL_DROPPED.increment();
				LATEST_DROPPED.update(1);
			}
			long now = System.currentTimeMillis();

			// Recovery runs only when a record was dropped and no drain has finished for 60000 ms;
			// for example, a last flush at t=0 and a drop at t=61000 trigger it.
			if (!addSuccess && now > lastFlushTime.get() + MaxFlushCheckInterval) {
				synchronized (this) {
					// Check again under lock.
					now = System.currentTimeMillis();
					if (now > (lastFailureCheckTime + FailureCheckInterval)) {
						int failureValue = flushFailure.incrementAndGet();
						// Flusher is not responding.
						reportConsoleError("FileLog: Detected unresponsive flusher. No flush in : "
								+ (now - lastFlushTime.get()) + " ms, AddStatus = " + addSuccess + ", Closing file.",
								null);
						try {
							// Closing the channel makes a thread blocked in I/O on it fail, which
							// lets a stuck flusher release ioFlushLock.
							closeChannel();
						} catch (IOException ie) {
							// ignore;
							reportConsoleError("FileLog: Failed to close wedged channel.", ie);
						}
						long startTime = System.currentTimeMillis();
						// Try to get the lock, if it times of, we are in
						// deep trouble, just give up and exit.
						boolean success = false;
						// Waits up to 60 seconds in total for ioFlushLock.
						while (!success && System.currentTimeMillis() < (startTime + ThreadUnwedgeDelay)) {
							try {
								success = ioFlushLock.tryLock(ThreadUnwedgeDelay, TimeUnit.MILLISECONDS);
							} catch (InterruptedException ie) {
								// ignore
							}
						}
						// if we were unable to acquire lock,
						// exit.
						if (!success || failureValue > MaxUnwedgeFailure) {
							reportConsoleError("FileLog: Failed to unwedge the log flusher. Exiting...", null);
							if (success) {
								ioFlushLock.unlock();
							}
							Runtime.getRuntime().halt(-1);
						}
						try {
							// resetFile's own flush sets flushFailure to 0, so the count is
							// restored here; only a drain by the flusher ends the streak.
							resetFile(true);
							flushFailure.set(failureValue);
						} catch (IOException ie) {
							reportConsoleError("FileLog: Internal error. Unable to reset file.", null);
						} finally {
							if (success) {
								ioFlushLock.unlock();
							}
						}
						lastFailureCheckTime = System.currentTimeMillis();
					}
				}
			}
		} else {
			// The console writer formats and writes each record on the calling thread.
			checkStdOut();
			out.print(logData.format());
			out.flush();
		}
	}

	/**
	 * Drains the buffer into file.
	 *
	 * @return count of logs flushed. negative value indicates an error
	 *         encountered.
	 */
	int flush() {
		// Returns 0 once the writer is closed or for the console writer, because neither has a
		// bucket.
		int ret = 0;
		if (logBucket == null) {
			return ret;
		}
		ioFlushLock.lock();
		try {
			// An empty queue still resets the failure count and lastFlushTime, so an idle but
			// responsive flusher never looks wedged.
			if (logBucket.size() > 0) {
				checkStdOut();
				FormattableLogRecord logData;
				for (;;) {
					try {
						logData = logBucket.remove();
					} catch (Exception e) {
						reportConsoleError("FileLog: Caught exception removing log data: ", e);
						logData = null;
					}
					// A null record, or one whose removal threw, ends the drain; for example,
					// three queued records return 3.
					if (logData == null) {
						break;
					}
					out.print(logData.format());
					out.flush();
					ret++;
				}
				out.flush();
				// PrintWriter hides IOExceptions, so checkError is the only sign of a failed
				// write; it turns the count into -1.
				if (out.checkError()) {
					ret = -1;
				}
			}
			flushFailure.set(0);
			lastFlushTime.set(System.currentTimeMillis());
		} finally {
			ioFlushLock.unlock();
		}
		return ret;
	}

	/**
	 * Never closes the console PrintWriter, and does nothing for the console LogWriter.
	 */
	private void closeThis(PrintWriter pw) {
		if (!isStdOut() && pw != null && pw != consoleOut) {
			pw.close();
		}
	}

	private boolean isStdOut() {
		return path == null;
	}

	void close() {
		synchronized (writers) {
			int count = refCount.get();
			// Only the last reference proceeds. For example, with refCount 2 the first close
			// leaves 1 and returns, and calls made once the count reaches 0 are ignored.
			if (isStdOut() || count <= 0 || refCount.decrementAndGet() != 0) {
				return;
			}
			writers.remove(path);
		}
		try {
			PrintWriter pw = out;
			flush();
			closeThis(pw);
			if (flusher != null) {
				flusher.setTerminateNow(true);
				try {
					// Waits for the flusher to notice terminateNow, normally within its one-second
					// wait.
					flusher.join();
				} catch (InterruptedException ie) {
					// ignore.
				}
			}
			try {
				closeChannel();
			} catch (IOException ie) {
				// ignore;
			}
		} finally {
			// Detaching means any later log() on this instance prints synchronously to the
			// console.
			path = null;
			flusher = null;
			logBucket = null;
			logfChannel = null;
			out = consoleOut;
		}
	}
}
