package lib.gack;

import com.salesforce.release.ReleaseVersion;

import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.logging.LogRecordGack;

import shared.util.TestAccessible;

/**
 * Formats a gack as "key: value" lines, each line led by a caller-supplied prefix, trimmed to a
 * byte budget that is counted in chars.
 */
public class GackLogFormatter extends Formatter {

    /** regex to find the line breaks of the message */
    private static final Pattern newline = Pattern.compile("(\r?\n)", Pattern.MULTILINE);

    public static final Pattern SID_MATCH = Pattern.compile("sid=[^;\\n\\r]+");
    
    // The maximum number of bytes allowed in a gack
    private static final int ONE_KB      = 1024;
    private static final int ONE_MB      = ONE_KB * ONE_KB;
    /**
     * 5 * 1024 * 1024 = 5,242,880 chars is the default budget for log output; the SMTP formatter
     * uses its own, smaller one.
     */
    private static final int GACK_MAX_SIZE = ONE_MB * 5;

    // space to prepare each new meaningful line
    public static final String PRE_CONTINUED_LINE = "\t";

    /** A string describing the creation date and changelist*/
    public static final String VERSION_INFO;

    static {
        // Built once when the class loads, so every gack carries the same build description; it
        // starts with a newline so the value begins on its own line.
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("Branch: ").append(ReleaseVersion.getCoreBranch()).append("\n");
        sb.append("CreationDate: ").append(ReleaseVersion.getCreateDate()).append("\n");
        sb.append("Changelist: ").append(ReleaseVersion.getThisChangelist()).append("\n");
        sb.append("JavaRelease: ").append(ReleaseVersion.getJavaRelease()).append("\n");
        sb.append("SerialNumber: ").append(ReleaseVersion.getSerialNumber()).append("\n");
        sb.append("CacheId: ").append(ReleaseVersion.getCacheId());
        VERSION_INFO = sb.toString();
    }

    /** Keys for the lines of a formatted gack */
    static enum Headers {
        Date,
        Hostname,
        SettingsPath,
        JavaVersion,
        UniqueId,
        StackTraceId,
        Allowed,
        Blocked,
        ThreadId,
        ThreadName,
        Category,
        SubCategory,
        SourceClassName,
        SourceMethodName,
        OrganizationId,
        UserId,
        Subject,
        ExtendedMessage,
        Thrown,
        Cause,
        SQLException,
        SQLState, 
        SQLVendorCode, 
        StackTrace,
        Option,
        RequestSignature,
        RequestHeaders,
        RequestParameters, 
        VersionInfo
    }

    /** Append a header line for an option to the string buffer.
     *  The first line of the message is put on the same line as the key(header), and all
     *  other lines are preceded with prepend+PRE_CONTINUED_LINE string.
     *  
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param header the key to be combined with prepend to print out on the same line
     * @param option the message text that will be printed previous to newline
     * @return the string buffer with another header key-value added
     */
    static StringBuilder appendOption(StringBuilder sb, String prepend, Object header, Object option) {
        assert prepend != null;
        // Only the first line of the value shares a line with the key; prependLines indents every
        // later line.
        sb.append(prepend).append(header).append(": ");
        return prependLines(sb, prepend, option).append("\n");
    }

    /** Append a throwable stack trace and its causes to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param header the key to be combined with prepend to print out on the same line
     * @param thrown the throwable to format
     * @param parentTrace if the thrown stack trace shares some frames with the parent, these frames are not repeated for the child
     * @param doCauses if true then print all of the cause throwables
     * @param doSqlChain is true then print all the chainged SQLExceptions
     * @return the string buffer with the throwable added
     */
    static StringBuilder appendThrowable(
        StringBuilder sb,
        String prepend,
        Object header,
        Throwable thrown,
        StackTraceElement[] parentTrace,
        boolean doCauses,
        boolean doSqlChain) {
        if (thrown != null) {
            appendOption(sb, prepend, header, thrown.toString());
            
            // Kept as a variable so the SQL chain step further down can reuse it; it stays null
            // for throwables that are not SQLExceptions.
            SQLException sqle = (thrown instanceof SQLException)? (SQLException) thrown : null;
            if (sqle != null) {
                appendOption(sb, prepend, header + "-" + Headers.SQLState, sqle.getSQLState());
                appendOption(sb, prepend, header + "-" + Headers.SQLVendorCode, sqle.getErrorCode());
            }
            StackTraceElement[] trace = thrown.getStackTrace();
            if (trace != null) {
                appendOption(sb, prepend, header + "-" + Headers.StackTrace, "");
                // tpos is the index of the last frame to print; walking back from the end drops
                // the outer frames that the parent trace also has.
                int tpos = trace.length - 1;

                // Elide frames in common with parent
                // No trimming by default
                if (parentTrace != null) {
                    int ppos = parentTrace.length - 1;
                    // Compares from the outermost frame inward and stops at the first difference
                    // or when either trace runs out.
                    while ((tpos >= 0) && (ppos >= 0) && (trace[tpos].equals(parentTrace[ppos]))) {
                        tpos--; ppos--;
                    }
                }
                // For example, a 20-frame trace that shares its last 15 frames with the parent
                // gives tpos 4, so 5 frames are printed and 15 are elided.
                int excludedFrames = (trace.length - 1) - tpos;

                // Append non-trimmed trace
                for (int i = 0; i <= tpos; i++) {
                    StackTraceElement frame = trace[i];
                    sb.append(prepend).append(PRE_CONTINUED_LINE).append("at ").append(frame.toString()).append('\n');
                }
                if (excludedFrames > 0) {
                    sb.append(prepend).append(PRE_CONTINUED_LINE).append("... ").append(excludedFrames).append(" shared with parent").append('\n');
                }

            } else {
                // Keeps the same two-line shape even when there is no trace.
                sb.append(prepend).append(PRE_CONTINUED_LINE).append("at null\n");
            }

            // Print stack traces of causes
            if (doCauses) {
                appendCauses(sb, prepend, thrown);
            }
            
            if (doSqlChain) {
                appendSQLExceptions(sb, prepend, sqle);
            }
        } else {
            appendOption(sb, prepend, header, "null");
            sb.append(prepend).append(PRE_CONTINUED_LINE).append("at null\n");
        }

        return sb;
    }

    /**
     * Caps both the cause walk and the SQL next-exception walk, so a cyclic chain cannot loop
     * forever.
     */
    private static final int MAX_CAUSE_DEPTH = 10;

    /** Append the stack traces of thowable causes to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param thrown the throwable to format
     * @return the string buffer with the throwable and its causes added
     */
    static StringBuilder appendCauses(StringBuilder sb, String prepend, Throwable thrown) {

        if (thrown != null) {
            // Print stack traces of causes, up till a maximum number of causes
            // On the assumption that recursive cause loops are possible.
          int i;
            Throwable cause;
            // Each cause is labelled Cause0, Cause1, and so on, and is trimmed against the
            // throwable it came from, not against the top one.
            for ( i = 0, cause = thrown.getCause(); (i < MAX_CAUSE_DEPTH) && (cause != null); cause = cause.getCause(), i++) {
                // Passes doCauses false because this loop already walks the chain; it still prints
                // each cause's SQL chain.
                appendThrowable(sb, prepend, Headers.Cause.toString() + i, cause, thrown.getStackTrace(), false, true);
                thrown = cause;
            }
        }

        return sb;
    }    

    /** Append the SQLExceptions chained to this exception.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param thrown the sql exception to format
     * @return the string buffer with the chained sql exceptions added
     */
    @SuppressWarnings("null")
    static StringBuilder appendSQLExceptions(StringBuilder sb, String prepend, SQLException thrown) {

        if (thrown != null) {
            // Skips the head exception because the caller has already printed it.
            thrown = thrown.getNextException();
            for (int i = 0; (i < MAX_CAUSE_DEPTH) && (thrown != null); thrown = thrown.getNextException(), i++) {
                // Chained SQL exceptions have no parent trace to trim against, and the SQL chain
                // is not followed from here again.
                appendThrowable(sb, prepend, Headers.SQLException.toString() + i, thrown, null, true, false);
            }
        }

        return sb;
    }

    /** Append the web server request signature data to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param signatures the request signature data
     * @return the string buffer with the signature data added
     */
    static StringBuilder appendRequestSignature(StringBuilder sb, String prepend, Map<String, String> signatures) {
        if (signatures != null) {
            appendOption(sb, prepend, Headers.RequestSignature, "");
            for (Map.Entry<String,String> entry : signatures.entrySet()) {
                sb.append(prepend).append(PRE_CONTINUED_LINE).
                append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        return sb;
    }

    public static StringBuilder appendRequestHeaders(StringBuilder sb, String prepend, Map<String, String> headers) {
        if (headers != null) {
            appendOption(sb, prepend, Headers.RequestHeaders, "");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append(prepend).append(PRE_CONTINUED_LINE).append(entry.getKey()).append("=").append(entry.getValue()).append('\n');
            }
        }
        return sb;
    }

    /** Append the web server request parameter data to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param parameters the request parameter data
     * @return the string buffer with the request parameter data added
     */
    static StringBuilder appendRequestParameters(StringBuilder sb, String prepend, Map<String, String> parameters) {
        if (parameters != null) {
            appendOption(sb, prepend, Headers.RequestParameters, "");
            for (Map.Entry<String, String> entryNode : parameters.entrySet()) {
                sb.append(prepend).append(PRE_CONTINUED_LINE).append(entryNode.getKey()).append('=').append(entryNode.getValue()).append('\n');
            }
        }
        return sb;
    }

    /**
     * Uses the tab as the continuation prefix; formatGack calls the longer form with an empty
     * string for the thrown message.
     */
    private static StringBuilder prependLines(StringBuilder sb, String prepend, Object msg) {
      return prependLines(sb, prepend, msg, PRE_CONTINUED_LINE);
    }
      
      
    /** Prepend every line in msg with the passed in string and append to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param msg string on which we will prepend the string to every line in it
     * @param preContinuedLine a string to prepend each new line, usually PRE_CONTINUED_LINE
     * @return the string buffer with the passed in message string added
     */
    @SuppressWarnings("nls")
    private static StringBuilder prependLines(StringBuilder sb, String prepend, Object msg, String preContinuedLine) {
        // strip terminal newline so we don't get a terminal tab
        String stripped = String.valueOf(msg);
        // Removes only one trailing line break, so the replaceAll below does not leave a dangling
        // prefix and tab after it.
        if (stripped.endsWith("\r\n")) {
            stripped = stripped.substring(0, stripped.length() - 2);
        } else if (stripped.endsWith("\n")) {
            stripped = stripped.substring(0, stripped.length() - 1);
        }
        // Keeps each original line break, CRLF or LF, captured as group 1, and puts the prefix
        // after it; a null message becomes "null".
        sb.append(newline.matcher(stripped).replaceAll("$1" + prepend + preContinuedLine));
        return sb;
    }

    /** format this gack for the log file
     *  @param prepend a string to prepend to every line written in the log
     *  @param gack the gack to be formatted
     *  @param gackMaxSizeInBytes maximum size of the gack returned
     *  @return string to be printed to the log file
     */
    static String formatGack(String prepend, BaseGack gack, int gackMaxSizeInBytes) {

        // A null prefix is treated as empty; the SMTP formatter relies on this.
        prepend = (prepend != null)? prepend : "";

        StringBuilder sb_header = new StringBuilder(256);
        StringBuilder sb_tail = new StringBuilder(256);
        appendHeader(sb_header, prepend, gack);
        appendTail(sb_tail, prepend, gack);
        // Header and tail are always kept whole; only the thrown message and the options are cut
        // to fit the budget.
        int baseLen = sb_header.length() + sb_tail.length();

        if (baseLen < gackMaxSizeInBytes) {

            // First we add on the throwable and options
            StringBuilder sb_throwable = new StringBuilder(256);      
            StringBuilder sb_options = new StringBuilder(256);      
                        
            // The message starts with only the prefix and gets no continuation tab, so it reads as
            // its own block.
            prependLines(sb_throwable.append(prepend), prepend, gack.getThrownMessage(), "");
            Map<String,String> options = gack.getOptions();
            for (Map.Entry<String,String> entry : options.entrySet()) {
                appendOption(sb_options, prepend, Headers.Option.toString() + "-" + entry.getKey(), entry.getValue());
            }

            // Append throwable and options
            appendThrowableAndOptions(prepend, sb_header, sb_throwable, sb_options, baseLen, gackMaxSizeInBytes);
            
            // Last, append the rest of the message
            sb_header.append(sb_tail);
        } else {

            // Header plus tail already exceed the budget, so the joined text is cut at the limit,
            // and the last char becomes a newline before the marker is added.
            sb_header = new StringBuilder(sb_header.append(sb_tail).substring(0, gackMaxSizeInBytes));
            // Force the end of the log title line to be terminated by a newline character
            sb_header.replace(sb_header.length() - 1, sb_header.length(), "\n");
            sb_header.append(prepend).append(PRE_CONTINUED_LINE).append("...gack truncated").append("\n");
        }  
        return sb_header.toString();
    }


    /** format this gack for the log file
     *  @param gack the gack to be formatted
     *  @return string to be printed to the log file
     */
    public static String formatGack(BaseGack gack) {
        // Log output puts one space in front of every line.
        return formatGack(" ", gack, GACK_MAX_SIZE);
    }


    /** format this gack for the log file
     *  @param prepend a string to prepend to every line written in the log
     *  @param gack the gack to be formatted
     *  @return string to be printed to the log file
     */
    public static String formatGack(String prepend, BaseGack gack) {
        return formatGack(prepend, gack, GACK_MAX_SIZE);
    }


    /** format this gack for the log file
     *  @param gack the gack to be formatted
     *  @param gackMaxSizeInBytes maximum size of the gack returned
     *  @return string to be printed to the log file
     */
    public static String formatGack(BaseGack gack, int gackMaxSizeInBytes) {
        return formatGack(" ", gack, gackMaxSizeInBytes);
    }


    /** Get the log title of a gack
     */
    public static String getGackLogTitle(BaseGack gack) {
        // The log title is what shows up in each line in a log file
        StringBuilder logTitleBuilder = new StringBuilder(gack.getSubject().length() + 256);
        // Fields are joined with ':' so each log line can be split into org, user, id, stack id,
        // thread and summary.
        logTitleBuilder.append(gack.getOrganizationId()).append(':').append(gack.getUserId()).append(':');
        logTitleBuilder.append(gack.getUniqueId(false)).append(':').append(Long.toString(gack.getStackTraceId())).append(':');
        logTitleBuilder.append(gack.getThreadName()).append(':').append(GackLogFormatter.getGackSummary(gack));

        return logTitleBuilder.toString();
    }

    /** Form the part of the log title that is common to the one-line summary and the email title */
    protected static void addGackBaseTitle(StringBuilder sb, BaseGack gack) {
       // We use the actual throwable if we can if the actual message isn't unique
        Throwable thrown = gack.getCauseOrThrown();
        String msgTitle = gack.getSubject();

        // The throwable is used for the title only when it was supplied to the gack.
        if (thrown != null && gack.isThrownSupplied()) {
            // Only a SQLException's message is used; any other throwable falls back to its first
            // stack frame below.
            String m = (thrown instanceof SQLException)? thrown.getMessage() : null;
            if ((null == msgTitle) || (0 == msgTitle.length())) {
                msgTitle = thrown.getClass().getName();
            }
            // The literal string "null" is treated the same as a missing message.
            if ((m == null) || ("null".equals(m))) {
                if ((thrown.getStackTrace() != null) && (thrown.getStackTrace().length > 0)) {
                    m = thrown.getStackTrace()[0].toString();
                } else {
                    m = "";
                }
            } else {
                // Use just the first line of the message
                int pos;
                // The "> 0" test means a message that starts with a newline is kept whole.
                if ((pos = m.indexOf("\n")) > 0) {
                    m = m.substring(0, pos);
                }
            }
            if (m.length() > 0) {
                msgTitle += " at " + m;
            }
            // IDs, emails and IPv4 addresses are stripped only in this throwable-based title; a
            // plain subject is left as it is.
            msgTitle = stripAll(msgTitle);
        }
        String cat = gack.getActionCategory();
        if ((cat != null) && (cat.length() > 0)) {
            sb.append(cat).append(" -> ");
        }
        sb.append(msgTitle);    
    }

    /** Get the one-line summary of a gack, which is the gack subject, or the
     * first line of the thrown message if that is more unique
     */
    public static String getGackSummary(BaseGack gack) {
        // Throws a NullPointerException if the subject is null, because its length is read before
        // the title is built.
        StringBuilder gackSummaryBuilder = new StringBuilder(gack.getSubject().length() + 256);
        addGackBaseTitle(gackSummaryBuilder, gack);

        return gackSummaryBuilder.toString();
    }

    /**
     * The sizes are whole KB and round down, so anything under 1024 chars shows as 0 KB.
     */
    private static String getTruncationInfo(String prepend, int shown, int total) {
        StringBuilder sb = new StringBuilder(100);
        sb.append(prepend).append(PRE_CONTINUED_LINE).append("...truncated, ").
                append(shown/ONE_KB).append(" KB of total ").append(total/ONE_KB).append(" KB shown\n");
        return sb.toString(); 
    }

    /**
     * Splits what is left of maxSize after baseLen between the throwable and the options, so that
     * neither one can crowd the other out.
     */
    private static void appendThrowableAndOptions(
        String prepend,
        StringBuilder sb_header,
        StringBuilder sb_throwable,
        StringBuilder sb_options,
        int baseLen,
        int maxSize) {

        // What we do is try to print both the whole throwable and the whole options.
        //
        // If that won't fit, then we possibly split up the remaining space between the two elements.
        // First we split it in half each, then if one of them can be printed in its entirety then
        // that one uses the remaining leftover space.
        //
        // This is a simple way to limit the size of the gack, but give each element equal treatment
        // when truncating the gack.

        int throwableLen = sb_throwable.length();
        int optionsLen = sb_options.length();
        if (baseLen + throwableLen + optionsLen > maxSize) {
            // Too much data, we will actually have to chop it
            if (throwableLen < ((maxSize - baseLen) / 2)) {
                // The throwable plus the header is smaller than the max gack size, so we will print options
                // up to the maximum
                sb_header.append(sb_throwable);
                // The options take whatever the whole throwable leaves, so header + throwable +
                // options adds up to exactly maxSize before the marker is added.
                sb_header.append(sb_options.substring(0, maxSize - baseLen - throwableLen));
                // Force the end of the titles line to be terminated by a newline character. This will have no effect if the substring ends with a newline
                sb_header.replace(sb_header.length() - 1, sb_header.length(), "\n");

                // The output goes past maxSize by the length of this marker line.
                sb_header.append(getTruncationInfo(prepend, maxSize - baseLen - throwableLen, sb_options.length()));
                
            } else if (optionsLen < ((maxSize - baseLen) / 2)) {
                // The options plus the header are smaller than the max gack size, so we will print the throwable
                // up to the maximum
                sb_header.append(sb_throwable.substring(0, maxSize - baseLen - optionsLen));
                
                // Force the end of the title line to be terminated by a newline character. This will have no effect if the substring ends with a newline
                sb_header.replace(sb_header.length() - 1, sb_header.length(), "\n");
                sb_header.append(getTruncationInfo(prepend, maxSize - baseLen - optionsLen, sb_throwable.length()));
                
                sb_header.append(sb_options);
                
            } else {
                // Neither is going to fit in its entirety, but we will give each one half of the non-header portion
                // of the maximum gack size
                int truncLen = (maxSize - baseLen) / 2;

                // throwable goes first
                sb_header.append(sb_throwable.substring(0, truncLen));
                // Overwrites the last kept char with a newline so the marker starts on a line of
                // its own; that can drop one char of content.
                sb_header.replace(sb_header.length() - 1, sb_header.length(), "\n");
                sb_header.append(getTruncationInfo(prepend, truncLen, throwableLen));

                // then append the options
                sb_header.append(sb_options.substring(0, truncLen));
                // Force the end of the titles line to be terminated by a newline character. This will have no effect if the substring ends with a newline
                sb_header.replace(sb_header.length() - 1, sb_header.length(), "\n");

                sb_header.append(getTruncationInfo(prepend, truncLen, optionsLen));
            }
        } else {
            // No need to truncate, so this is real easy.
            sb_header.append(sb_throwable).append(sb_options);
        }
    }
    
    /** Append the header (first part) of this gack to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param gack the gack to be formatted
     */
    static void appendHeader(StringBuilder sb, String prepend, BaseGack gack) {
        
        // Create the firsth lines starting with the date of creation
        appendOption(sb, prepend, Headers.Date, gack.getDate());

        appendOption(sb, prepend, Headers.Hostname, gack.getHostname());
        appendOption(sb, prepend, Headers.SettingsPath, gack.getSettingsPath());
        appendOption(sb, prepend, Headers.JavaVersion, BaseGack.getJavaVersion());
        appendOption(sb, prepend, Headers.UniqueId, gack.getUniqueId(false));
        appendOption(sb, prepend, Headers.StackTraceId, gack.getStackTraceId());
        appendOption(sb, prepend, Headers.Allowed, gack.getFilterAllowed());
        appendOption(sb, prepend, Headers.Blocked, gack.getFilterBlocked());
        appendOption(sb, prepend, Headers.ThreadId, gack.getThreadId());
        appendOption(sb, prepend, Headers.ThreadName, gack.getThreadName());
        appendOption(sb, prepend, Headers.Category, gack.getCategory());
        appendOption(sb, prepend, Headers.SubCategory, gack.getLevel().formatSubcategory(gack));
        appendOption(sb, prepend, Headers.SourceClassName, gack.getSourceClassName());
        appendOption(sb, prepend, Headers.SourceMethodName, gack.getSourceMethodName());
        appendOption(sb, prepend, Headers.OrganizationId, gack.getOrganizationId());
        appendOption(sb, prepend, Headers.UserId, gack.getUserId());
        appendOption(sb, prepend, Headers.Subject, gack.getSubject());
        appendOption(sb, prepend, Headers.ExtendedMessage, gack.getExtendedMessage());
        appendOption(sb, prepend, Headers.VersionInfo, GackLogFormatter.VERSION_INFO);
    }

    /** Append the last part of a gack to the string buffer.
     * @param sb the string buffer to append to
     * @param prepend a string that should be prepended to every line
     * @param gack the gack to be formatted
     */
    static void appendTail(StringBuilder sb, String prepend, BaseGack gack) {

        // Add request signature keys and values
        appendRequestSignature(sb, prepend, gack.getRequestSignature());

        // Add request headers
        appendRequestHeaders(sb, prepend, gack.getRequestHeaders());
        
        // Add parameters
        appendRequestParameters(sb, prepend, gack.getRequestParameters());
    }

    /** format this log record into a string */
    @Override
    public String format(LogRecord record) {
        if (record instanceof GackLogRecord) {
            return formatGack(((GackLogRecord) record).getGack());
        } else {
            return formatGack(new LogRecordGack(record));
        }
    }
    
    /**
     * @return the gackMaxSize
     */
    public static int getDefaultGackMaxSize() {
        return GACK_MAX_SIZE;
    }


    /**
     * Words of 15 to 18 word chars are only candidates; isValidId decides which ones are replaced.
     */
    private static final Pattern IDPat = Pattern.compile("(\\w{15,18})");
    private static final Pattern EmailPat =
        Pattern.compile("([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})|([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)");

    /**
     * This method replaces all appearances of 15 and 18 character record IDs with {ID_STRIPPED}
     * or the first three characters of the original ID followed by _ID_STRIPPED to cue the user
     * as to the object type.
     * 
     * Note that the braces around ID_STRIPPED disable the linking that would otherwise occur
     * in the email system for 15 charictors.
     *
     * @param msg Message to strip IDs from
     * @return Returns the message with the IDs stripped.
     */
    @SuppressWarnings("nls")
    public static String stripIds(String msg) {
        if (msg == null) {
            return null;
        }
        Matcher m = IDPat.matcher(msg);
        // The buffer is created only when the first real ID is found, so a message with no IDs
        // comes back unchanged.
        StringBuffer buf = null;
        while (m.find()) {
            String candidateId = m.group(1);
            if (isValidId(candidateId)) {
                if (buf == null) {
                    buf = new StringBuffer(msg.length());
                }
                if ((candidateId != null) && (candidateId.length() > 3)) {
                    m.appendReplacement(buf, "{" + candidateId.substring(0, 3) + "_ID_STRIPPED}");
                } else {
                    m.appendReplacement(buf, "{ID_STRIPPED}");
                }
            } else if (buf != null) {
                // looks like an ID, but isn't, so pass through.
                m.appendReplacement(buf, candidateId);
            }            
        }
        if (buf == null) {
            return msg;
        } else {
            m.appendTail(buf);
            return buf.toString();
        }
    }

    /**
     * A valid id is 15 chars that do not start with an upper-case letter, have '0' at index 4 and
     * are not all zeros, or 18 chars whose first 15 pass the same test.
     */
    private static boolean isValidId(String id) {
        return
        (((id != null) && 
            ((id.length() == 15 && 
             !Character.isUpperCase(id.charAt(0)) && 
             (id.charAt(4) == '0') &&
             !"000000000000000".equals(id)) ||
            (id.length() == 18 && isValidId(id.substring(0, 15))))));
    }

    /**
     * Replaces email addresses and IPv4 addresses in the message
     * with {EMAIL_STRIPPED}.
     *
     * @param msg Message to filter
     * @return Returns the filtered message where the email addresses
     *   have been removed.
     */
    @TestAccessible
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SFDC_REGEX_STR_FUNC_INVOCATION")
    private static String stripEmailAddress(String msg) {
        if (msg == null) {
            return null;
        }
        Matcher m = EmailPat.matcher(msg);
        return m.replaceAll("{EMAIL_STRIPPED}"); //$NON-NLS-1$
    }    
    
    /**
     * Strips record IDs and email addresses from the message.
     *
     * @param msg Message to filter
     * @return Returns the filtered message where the IDs and email
     *   addresses have been removed.
     */
    private static String stripAll(String msg) {
        msg = stripIds(msg);
        msg = stripEmailAddress(msg);
        return msg;
    }    
}
