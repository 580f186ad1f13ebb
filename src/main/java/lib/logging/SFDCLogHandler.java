/*
 * Handler that writes formatted records through a LogWriter, which is the console until a path is
 * set. Each setter only marks needsInit; the next publish calls initState, which opens the file
 * (dated when rolling is on), moves the log time zone to GMT if asked, and starts an hourly
 * RollerTask. Once the next midnight has passed, that task opens a new dated file and closes the
 * old one. If the file cannot be opened, the handler falls back to the console and forgets the
 * path.
 */
package lib.logging;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.logging.ErrorManager;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shared.util.Debug;
import shared.util.TestAccessible;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class SFDCLogHandler extends Handler {
    /**
     * Matches a brace group such as "{MMdd}" whose inside is a SimpleDateFormat pattern; empty
     * braces do not match.
     */
    private static final Pattern REGEX_TIME_FORMAT = Pattern.compile("\\{([^}]+)\\}");

    private String path;

    /**
     * Volatile because publish, flush, close and RollerTask read it without the lock.
     */
    @TestAccessible private volatile LogWriter log = LogWriter.getConsoleWriter();

    private boolean rollLogFiles = false;
    private boolean useGMT = false;

    private RollerTask rollTask;

    /**
     * Read without the lock in publish; initState checks it again under the lock, so one thread
     * rebuilds the writer and the others return early.
     */
    private volatile boolean needsInit = true;

    public SFDCLogHandler() {
        // Starts OFF, so isLoggable rejects every record until a level is set.
        this.setLevel(Level.OFF);
        SFDCLogFormatter f = new SFDCLogFormatter();
        f.setTimeZone(SFDCLogTimeZones.getLogTimeZone());
        this.setFormatter(f);
    }

    @TestAccessible
    private synchronized void initState() {
        if (!this.needsInit) return;

        if (this.path != null) {
            try {
                String path;
                if (this.rollLogFiles) {
                    path = getDatedPath(this.path, this.useGMT);
                } else {
                    path = this.path;
                }

                File logFile = new File(path);
                File parentDir = logFile.getParentFile();
                if (!logFile.exists() && parentDir != null) parentDir.mkdirs();

                // The old writer is closed before the new one opens, so if the open throws, the
                // catch below must install a fresh console writer.
                this.log.close(); // close the current log writer
                this.log = LogWriter.getFileWriter(path, this.getRollLogFiles());

                if (this.rollTask != null) {
                    this.rollTask.cancel();
                    this.rollTask = null;
                }

                // The task keeps the template path, not the dated one, so each roll works out the
                // date again.
                if (this.rollLogFiles) {
                    rollTask = new RollerTask(this.path, useGMT);
                    rollTask.schedule();
                }
            } catch (IOException e) {
                if (this.rollTask != null) {
                    this.rollTask.cancel();
                    this.rollTask = null;
                }

                // Falling back to the console and clearing the path means later inits skip the
                // file branch until setPath is called again.
                this.log = LogWriter.getConsoleWriter();
                this.reportError("Could not initiate logging to " + this.path, e, ErrorManager.OPEN_FAILURE);
                this.path = null;
            }
        }

        // Changes the shared log time zone and, when the formatter is an SFDCLogFormatter, its
        // timestamps too.
        if (this.useGMT) {
            SFDCLogTimeZones.setLogTimeZoneToGmt();

            Formatter formatter = this.getFormatter();
            if (formatter instanceof SFDCLogFormatter) {
                ((SFDCLogFormatter) formatter).setTimeZone(SFDCLogTimeZones.GMT);
            }
        }

        // Cleared even after a failure, so no new attempt is made until a setter is called again.
        this.needsInit = false;
    }

    @TestAccessible
    private static String getDatedPath(String path, boolean useGMT) {
        Matcher m = REGEX_TIME_FORMAT.matcher(path);
        // Only the first brace group is replaced; quoteReplacement keeps a '$' or '\' in the
        // formatted date from being read as a group reference.
        if (m.find()) {
            SimpleDateFormat fmt = new SimpleDateFormat(m.group(1));
            fmt.setTimeZone(useGMT ? SFDCLogTimeZones.GMT : SFDCLogTimeZones.LOCAL_TIME);
            String d = fmt.format(new Date());
            StringBuffer sb = new StringBuffer();
            m.appendReplacement(sb, Matcher.quoteReplacement(d));
            m.appendTail(sb);
            return sb.toString();
        } else {
            // Without a template, the two-digit month and day are appended after a dot.
            SimpleDateFormat fmt = new SimpleDateFormat("MMdd");
            fmt.setTimeZone(useGMT ? SFDCLogTimeZones.GMT : SFDCLogTimeZones.LOCAL_TIME);
            String d = fmt.format(new Date());
            return path + "." + d;
        }
    }

    public synchronized boolean getRollLogFiles() {
        return this.rollLogFiles;
    }

    public synchronized void setRollLogFiles(boolean rollLogFiles) {
        this.rollLogFiles = rollLogFiles;
        this.needsInit = true;
    }

    public synchronized boolean isUseGMT() {
        return this.useGMT;
    }

    public synchronized void setUseGMT(boolean useGMT) {
        this.useGMT = useGMT;
        this.needsInit = true;
    }

    public synchronized String getPath() {
        return this.path;
    }

    public synchronized void setPath(String path) {
        if (this.rollTask != null) {
            this.rollTask.cancel();
            this.rollTask = null;
        }

        this.path = path;
        this.needsInit = true; // need to reset the writer on next publish
    }

    @Override
    public void publish(LogRecord record) {
        try {
            if (this.needsInit) initState();
            if (record != null && this.isLoggable(record)) this.log.log(record, this.getFormatter());
        } catch (Exception e) {
            // Any exception, including one from initState, goes to the ErrorManager instead of
            // reaching the code that logged.
            this.reportError("Unabled to write log record.", e, ErrorManager.WRITE_FAILURE);
        }
    }

    @Override
    public void flush() {
        this.log.flush();
    }

    @Override
    public void close() throws SecurityException {
        this.log.close();
    }

    /**
     * Hourly timer task that switches to a new dated file once the current time passes the next
     * midnight in the chosen zone.
     */
    class RollerTask extends TimerTask {
        private final Calendar nextRollTime;

        private final String basePath;
        private final boolean useGMT;

        public RollerTask(String basePath, boolean useGMT) {
            this.basePath = basePath;
            this.useGMT = useGMT;
            // Next midnight: today's date at 00:00:00.000 in that zone, plus one day.
            this.nextRollTime = Calendar.getInstance(useGMT ? SFDCLogTimeZones.GMT : SFDCLogTimeZones.LOCAL_TIME);
            this.nextRollTime.set(Calendar.MILLISECOND, 0);
            this.nextRollTime.set(Calendar.SECOND, 0);
            this.nextRollTime.set(Calendar.MINUTE, 0);
            this.nextRollTime.set(Calendar.HOUR_OF_DAY, 0);
            this.nextRollTime.add(Calendar.DATE, 1);
        }

        public void schedule() {
            // get the next whole hour after this moment, then check hourly
            Calendar nextHour = Calendar.getInstance(SFDCLogTimeZones.LOCAL_TIME);
            nextHour.set(Calendar.MILLISECOND, 0);
            nextHour.set(Calendar.SECOND, 0);
            nextHour.set(Calendar.MINUTE, 0);
            nextHour.add(Calendar.HOUR_OF_DAY, 1);

            // First run at the next whole local hour, then every 3600000 ms; e.g. scheduled at
            // 10:20, runs come at 11:00, 12:00 and so on.
            Debug.globalTimer.scheduleAtFixedRate(this, nextHour.getTimeInMillis() - System.currentTimeMillis(), 3600 * 1000);
        }

        @Override
        public void run() {
            Calendar cal = Calendar.getInstance(SFDCLogTimeZones.LOCAL_TIME);
            if (cal.compareTo(nextRollTime) >= 0) {
                try {
                    // The new writer goes into the field before the old one is closed, so
                    // publishers are not handed the closed writer.
                    LogWriter oldLog = SFDCLogHandler.this.log;

                    SFDCLogHandler.this.log =
                            LogWriter.getFileWriter(getDatedPath(this.basePath, this.useGMT), true);

                    oldLog.close();
                } catch (IOException e) {
                    LogWriter.reportConsoleError("Could not roll log file to new path.", e);
                }

                // Advanced by one day whether or not the roll worked; the switch happens at the
                // first hourly check at or after this time.
                this.nextRollTime.add(Calendar.DATE, 1);
            }
        }
    }

}
