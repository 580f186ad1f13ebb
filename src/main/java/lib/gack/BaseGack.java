package lib.gack;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Defines the content of an error notification.
 */
public class BaseGack
{
    /*
-------------------------------------------------------------------------------
 Requires
-------------------------------------------------------------------------------
    */
    private static final String JAVA_VERSION = System.getProperty("java.version", "unknown");
    private static final HashSet<String> transientReflectionClasses = new HashSet<String>(10);
    private static final HashSet<String> potentiallyInlinedStacktraceElements = new HashSet<String>(5);

    static
    {
        Random random = new Random();
        int rnd = random.nextInt();
        // Math.abs-style negation overflows for Integer.MIN_VALUE, so that value is mapped to
        // MAX_VALUE; the prefix is therefore never negative and never starts with a minus sign.
        rnd = (rnd == Integer.MIN_VALUE) ? Integer.MAX_VALUE : (rnd < 0) ? -rnd : rnd;
        uniqueGackIdPrefix = Integer.toString(rnd) + "-";
        transientReflectionClasses.add("sun.reflect.NativeConstructorAccessorImpl");
        transientReflectionClasses.add("sun.reflect.NativeMethodAccessorImpl");
        potentiallyInlinedStacktraceElements.add("sun.net.www.protocol.http.HttpURLConnection.getInputStream");
    }

    /*
-------------------------------------------------------------------------------
 Members
-------------------------------------------------------------------------------
    */
    private final Date date;
    private final String hostname;
    private final long sequenceNumber;
    private final GackLevel level;
    private final String subject;
    private final Throwable thrown;
    private final int rawStackTraceId;
    private int stackTraceId;
    private final long threadId;
    private final String threadName;
    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private final String thrownMessage;
    private String sourceClass;
    private String sourceMethod;
    private String extendedMessage;
    private String subCategory;
    private Map<String, String> requestSignature;
    private Map<String, String> requestHeaders;
    private Map<String, String> requestParameters;
    private String settingsPath;
    private static final String uniqueGackIdPrefix;
    private static final AtomicLong uniqueGackCounter = new AtomicLong();

    /* Filter support */
    private GackFilterNode filterNode;
    private String matchedGroup;
    private ActionStatus action = ActionStatus.NEXT;
    private int filterAllowed;
    private int filterBlocked;
    private boolean tracked = false;


    /*
-------------------------------------------------------------------------------
 Constructors
-------------------------------------------------------------------------------
    */

    /**
     * Creates a gack using {@link #BaseGack(GackLevel, String, String, Throwable)}.
     * @param level The Gack level
     * @param subject The error subject.
     */
    public BaseGack(GackLevel level, String subject)
    {
        this(level, subject, null);
    }

    /**
     * Creates a gack using {@link #BaseGack(GackLevel, String, String, Throwable)}.
     * The subject will be an empty string.
     * @param level The Gack level
     * @param thrown The Throwable or {@code null} if there's no exception.
     */
    public BaseGack(GackLevel level, Throwable thrown)
    {
        this(level, null, thrown);
    }

    /**
     * Creates a gack using {@link #BaseGack(GackLevel, String, String, Throwable)}.
     * @param level The Gack level
     * @param subject The error subject.
     * @param thrown The Throwable or {@code null} if there's no exception.
     */
    public BaseGack(GackLevel level, String subject, Throwable thrown)
    {
        this(level, subject, null, thrown);
    }

    /**
     * Constructs a Gack.
     * @param level The Gack level
     * @param subject The error subject.
     * If subject is null, an empty string is used.
     * @param extendedMessage The extended message or Gack details.
     * @param thrown The Throwable or {@code null} if there's no exception.
     * It is wrapped in a {@link GackContext} so the Gack always carries a stack trace.
     */
    public BaseGack(GackLevel level, String subject, String extendedMessage, Throwable thrown)
    {
        this.date = new Date();
        this.sequenceNumber = uniqueGackCounter.incrementAndGet();
        this.level = level;
        // The throwable is always wrapped, even when null, so thrown is never null and
        // getStackTrace, getCause and the source-class lookup below can rely on it; the wrapper's
        // own stack trace records where the Gack was built.
        this.thrown = new GackContext(thrown);
        this.subject = subject != null ? subject : "";
        this.threadId = Thread.currentThread().getId();
        this.threadName = Thread.currentThread().getName();
        this.extendedMessage = extendedMessage;
        String hostname;
        try
        {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException ex)
        {
            hostname = "unknown host";
        }
        this.hostname = hostname;
        // The ID is computed from the wrapper, so a null throwable still yields an ID from the
        // wrapper's own creation frames.
        int stid = computeStackTraceID(this.thrown);
        // A zero hash would make getStackTraceId recompute on every call, so the wrapper's class
        // name hash is mixed in as a fallback.
        if (stid == 0 && this.thrown != null)
        {
            // XOR with zero simply assigns the class name hash here.
            stid ^= this.thrown.getClass().getName().hashCode();
        }
        this.rawStackTraceId = stid;

        StringBuilder thrownMessage = new StringBuilder();
        GackLogFormatter.appendThrowable(thrownMessage, "", GackLogFormatter.Headers.Thrown, this.thrown, null, true,
                true);
        this.thrownMessage = thrownMessage.toString();
    }


    /*
-------------------------------------------------------------------------------
 Core Methods
-------------------------------------------------------------------------------
    */
    /**
     * The version of Java from {@code System.getProperty("java.version", "unknown")}.
     * @return The version string.
     */
    public static String getJavaVersion()
    {
        return JAVA_VERSION;
    }


    /**
     * The default Date when the Gack was created.
     * @return The date
     */
    public final Date getDate()
    {
        return date;
    }


    /**
     * The Gack subject as passed in, or an empty string if none was given.
     * @return The Gack subject, never {@code null}.
     */
    public final String getSubject()
    {
        // subject is already non-null from the constructor; the check only guards the getter.
        return subject != null ? subject : "";
    }


    /**
     * Returns the Gack title name from the filter node
     * @return The Gack title name, or the package name of this Gack's class
     */
    public String getCategory()
    {
        // A filter node with no title name falls back to the package of the runtime class, which
        // for subclasses may differ from this package.
        return filterNode == null || filterNode.getGackTitleName() == null ?
                this.getClass().getPackage().getName() : filterNode.getGackTitleName();
    }


    /**
     * Returns the Gack sub-category.
     * If not set, defaults to {@link Class#getSimpleName()}.
     * @return The Gack sub-category
     */
    public String getSubCategory()
    {
        return subCategory == null ? this.getClass().getSimpleName() : subCategory;
    }


    /**
     * Sets the subcategory on this Gack for assisting in categorizing and searching.
     * This subcategory overrides the default which is {@link Class#getSimpleName()}.
     * @param subCategory The subcategory
     */
    public void setSubCategory(String subCategory)
    {
        this.subCategory = subCategory;
    }


    /** Set the subcategory and return self, useful for constructing a Gack inline */
    public BaseGack withSubCategory(String subCategory)
    {
        setSubCategory(subCategory);
        return this;
    }


    /**
     * A atomic sequence number for uniquely ordering all Gacks generated thus far in this single JVM instance.
     * @return The sequence number.
     */
    public final long getSequenceNumber()
    {
        return sequenceNumber;
    }


    /**
     * Generates a unique ID from a random per-JVM prefix and the sequence number of this Gack in the JVM,
     * followed by the stack trace ID.
     * @return The Gack String ID of syntax prefix-sequenceNumber (stackTraceId).
     */
    public final String getUniqueId()
    {
        return getUniqueId(true);
    }


    /**
     * Generates a unique ID from a random per-JVM prefix and the sequence number of this Gack in the JVM.
     * @param appendStackId Whether to append the Gack stack trace ID.
     * @return The String ID of syntax prefix-sequenceNumber, optionally followed by " (stackTraceId)".
     */
    public final String getUniqueId(boolean appendStackId)
    {
        return uniqueGackIdPrefix + getSequenceNumber() + (appendStackId ? " (" + getStackTraceId() + ")" : "");
    }


    /**
     * Get the hostname of the machine that generated the Gack.
     * @return The hostname.
     */
    public final String getHostname()
    {
        return hostname;
    }


    /**
     * Gets the path to the configuration, or the access source of the data
     * @return The path to the settings
     */
    public String getSettingsPath()
    {
        return settingsPath;
    }


    /**
     * Set the path to the configuration, or the access source of the data
     * @param settingsPath The path to the settings
     * @return The current Gack
     */
    public BaseGack setSettingsPath(String settingsPath)
    {
        this.settingsPath = settingsPath;
        return this;
    }


    /**
     * Get the level of the matched filter node, or else the level set for the BaseGack.
     * @return The level
     */
    public final GackLevel getLevel()
    {
        // The level from a matched filter node overrides the level given at construction.
        return (filterNode == null || filterNode.getLevel() == null) ? level : filterNode.getLevel();
    }


    /**
     * Return the formatted message of the Gack's throwable.
     * @return The thrown message.
     */
    public final String getThrownMessage()
    {
        return thrownMessage;
    }


    /**
     * The Gack {@link Throwable}, a {@link GackContext} wrapping the throwable passed in, if any.
     * Useful to detecting the locality of the Gack from Gack recipients.
     * @return The thrown.
     */
    public final Throwable getThrown()
    {
        return thrown;
    }


    /**
     * Gets either the {@link Throwable#getCause()} or the {@link Throwable} by itself.
     * @return The thrown.
     */
    public final Throwable getCauseOrThrown()
    {
        // Returns the supplied throwable when there is one, otherwise the GackContext created by
        // the constructor.
        return thrown.getCause() != null ? thrown.getCause() : thrown;
    }


    /**
     * Detects whether no original Throwable was supplied on object creation.
     * @return {@code true} if no throwable was supplied, {@code false} if one was.
     * @see #isThrownSupplied() Supplied = !Generated
     */
    @Deprecated
    public final boolean isThrownGenerated()
    {
        return !isThrownSupplied();
    }


    /**
     * Detects whether a throwable was passed to a constructor when the Gack was created.
     * @return {@code true} if the thrown was passed into the object constructor, {@code false} if not.
     */
    public final boolean isThrownSupplied()
    {
        // Because thrown is always a GackContext, its cause is exactly the throwable passed to the
        // constructor, so a null cause means none was supplied.
        return thrown.getCause() != null;
    }


    /**
     * Get the thread ID.
     * @return The thread ID value.
     */
    public final long getThreadId()
    {
        return threadId;
    }


    /**
     * Get the thread name.
     * @return The thread name.
     */
    public final String getThreadName()
    {
        return threadName;
    }


    /**
     * Gets the organization ID of the Gack. Subclasses may override.
     * @return The organization ID, {@code null} by default.
     */
    public String getOrganizationId()
    {
        return null;
    }


    /**
     * Gets the user ID of the Gack. Subclasses may override.
     * @return The user ID, {@code null} by default.
     */
    public String getUserId()
    {
        return null;
    }


    /**
     * Returns an unmodifiable collection of all optionTitle options supplied to this gack.
     * @return The unmodifiable collection of options as passed in.
     */
    public final Map<String, String> getOptions()
    {
        return Collections.unmodifiableMap(options);
    }


    /**
     * Gets the option entries supplied to this Gack as an array.
     * @return The array of all option entries as passed in.
     */
    public final Object[] getParameters()
    {
        // Each element is a live Map.Entry of the options map.
        return options.entrySet().toArray(new Map.Entry[options.size()]);
    }


    /**
     * Gets the class which created the logging request. If not set, it makes a best-guess from the call stack
     * which may be inaccurate.
     * @return The source class name or {@code null} if not known.
     */
    public final String getSourceClassName()
    {
        // The guessed values are cached in the fields, so later calls and
        // setSourceClassName/setSourceMethodName take precedence over a fresh guess.
        if (sourceClass != null) return sourceClass;
        setSourceClassAndMethod();
        return sourceClass;
    }


    /**
     * Gets the class method the logging request. If not set, it makes a best-guess from the call stack which
     * may be inaccurate.
     * @return The source method name or {@code null} if not known.
     */
    public final String getSourceMethodName()
    {
        if (sourceMethod != null) return sourceMethod;
        setSourceClassAndMethod();
        return sourceMethod;
    }


    /**
     * Returns a numeric ID for tracking this Gack, derived from the matched capture group, the filter category,
     * the stack trace hash or the subject, in that order.
     * @return The tracking ID.
     */
    public int getStackTraceId()
    {
        if (stackTraceId == 0)
        {
            Object ret = getTrackableIdInternal();
            // Zero doubles as "not yet computed", so an ID that hashes to zero is recomputed on
            // every call; the result also depends on the filter node and matched group at the time
            // of the first call.
            stackTraceId = ret instanceof Integer ? (Integer) ret : ret.hashCode();
        }
        return stackTraceId;
    }


    /**
     * Returns the extended message that may or may not have been set for this Gack.
     * @return The extended message, or {@code null} if none was set.
     */
    public final String getExtendedMessage()
    {
        return extendedMessage;
    }


    /*
-------------------------------------------------------------------------------
 LogRecord Creation Methods
-------------------------------------------------------------------------------
    */
    /**
     * Gets the {@link LogRecord} associated with this Gack based on the level returned by {@link #getLevel()}.
     * @return A pre-filled LogRecord initialized to send to the normal {@link java.util.logging.Logger}.
     */
    public final LogRecord getLogRecord()
    {
        return getLevel().getLogRecord(this);
    }


    /**
     * Walks the wrapper's stack trace (the construction site) and picks the first frame outside
     * this library, Gack classes, the runtime class and JDK packages; if every frame is skipped,
     * the top frame is used.
     */
    private void setSourceClassAndMethod()
    {
        StackTraceElement[] stackTrace = thrown.getStackTrace();
        for (StackTraceElement frame : stackTrace)
        {
            if ((frame.getClassName().startsWith(BaseGack.class.getPackage().getName()))
                    || (frame.getClassName().endsWith("Gack"))
                    || (frame.getClassName().startsWith(BaseGack.this.getClass().getName()))
                    || (frame.getClassName().startsWith("java.")
                    || (frame.getClassName().startsWith("sun.")
                    || frame.getClassName().startsWith("oracle."))))
            {
                continue;
            }
            sourceClass = frame.getClassName();
            sourceMethod = frame.getMethodName();
            break;
        }
        // Only reached when every frame was filtered out, so a source is still reported for a
        // non-empty trace.
        if (sourceClass == null && sourceMethod == null && stackTrace.length > 0)
        {
            final StackTraceElement frame = stackTrace[0];
            sourceClass = frame.getClassName();
            sourceMethod = frame.getMethodName();
        }
    }


    private static final Pattern s_LineSeparatorPat = Pattern.compile("\n");
    private static final Pattern s_PlSQLErrorPat = Pattern.compile("^(ORA-\\d{5}): at \".*\\.(.*)\", line (\\d+)",
            Pattern.CASE_INSENSITIVE);


    /**
     * Generates an ID for the Gack from the XOR'd hashes of the stack trace elements of the root cause,
     * plus the PL/SQL error locations of a {@link SQLException}. Falls back to the hash of the message
     * or class name of the root cause if that gives zero.
     * @param thrown The throwable to inspect.
     * @return The {@code stackTraceId}, zero if {@code thrown} is {@code null}.
     */
    private static int computeStackTraceID(Throwable thrown)
    {
        int stackTraceId = 0;

        // Only the innermost cause is hashed, so the same failure wrapped differently yields the
        // same ID.
        while (thrown != null && thrown.getCause() != null)
        {
            // walk down to the root cause
            thrown = thrown.getCause();
        }

        if (thrown != null)
        {
            StackTraceElement[] te = thrown.getStackTrace();
            boolean topIsCaucho = false;
            for (int i=0; te != null && i < te.length; i++)
            {
                StackTraceElement e = te[i];
                // Generated and native reflection accessors vary between runs for the same call
                // path, so they are left out to keep the ID stable.
                if (e == null
                    || e.getClassName().startsWith("sun.reflect.Generated")
                    || transientReflectionClasses.contains(e.getClassName()))
                {
                    // don't add reflective class accessor frames
                    continue;
                }
                if (!topIsCaucho && e.getClassName().startsWith("com.caucho."))
                {
                    // Caucho frames are only hashed when they are on top of the trace;
                    // otherwise hashing stops at the first one.
                    if (i != 0)
                    {
                        break;
                    }
                    topIsCaucho = true;
                }
                // Frames that may be inlined appear in some traces and not others, so they are
                // excluded to keep the ID stable.
                if (potentiallyInlinedStacktraceElements.contains(e.getClassName() + "." + e.getMethodName()))
                {
                    continue;
                }
                // XOR makes the ID independent of frame order and cancels frames that occur an
                // even number of times.
                stackTraceId ^= e.hashCode();
            }

            // handling cases with custom info embedded into the message, like PL/SQL exceptions
            if (thrown instanceof SQLException)
            {
                String msg = thrown.getMessage();
                if (msg != null)
                {
                    // Each line of the message is checked separately; the pattern has to match the
                    // whole line.
                    String[] lines = s_LineSeparatorPat.split(msg);
                    Matcher match;
                    for (String line : lines)
                    {
                        match = s_PlSQLErrorPat.matcher(line);
                        if (match.matches())
                        {
                            // ignore 0 as that's group of whole match
                            for (int i = 1; i <= match.groupCount(); i++)
                            {
                                // The error code, the unit name after the last dot and the line
                                // number are mixed in, so identical Java traces from different
                                // PL/SQL locations get different IDs.
                                stackTraceId ^= match.group(i).hashCode();
                            }
                        }
                    }
                }
            }

            // if we still haven't made a code, use the message of the exception
            if (stackTraceId == 0)
            {
                stackTraceId ^= thrown.getMessage() != null ? thrown.getMessage().hashCode() :
                        thrown.getClass().getName().hashCode();
            }
        }
        return stackTraceId;
    }


    /**
     * Changes the source class which created the logging request.
     * @param className The class name
     * @return The same Gack
     */
    public final BaseGack setSourceClassName(String className)
    {
        sourceClass = className;
        return this;
    }


    /**
     * Changes the source class method which created the logging request.
     * @param methodName The name of a class method
     * @return The same Gack
     */
    public final BaseGack setSourceMethodName(String methodName)
    {
        sourceMethod = methodName;
        return this;
    }


    /**
     * Changes the extended message.
     * @param extendedMessage The extended message to add.
     * @return The same Gack
     */
    public final BaseGack setExtendedMessage(String extendedMessage)
    {
        this.extendedMessage = extendedMessage;
        return this;
    }




    /*
-------------------------------------------------------------------------------
 Add Methods
-------------------------------------------------------------------------------
    */
    /**
     * Attaches the primitive characteristics of the current HTTP request to the Gack.
     */
    private void setRequestSignature(HttpServletRequest request)
    {
        // The same map is filled even when a getter throws, so entries captured before the failure
        // are kept along with an error entry.
        requestSignature = new LinkedHashMap<String, String>(8);
        try
        {
            requestSignature.put("URI", request.getRequestURI());
            requestSignature.put("Method", request.getMethod());
            requestSignature.put("Protocol", request.getProtocol());
            requestSignature.put("Remote Address", request.getRemoteAddr());
            requestSignature.put("Remote Host", request.getRemoteHost());
            requestSignature.put("Content Type", request.getContentType());
            requestSignature.put("Scheme", request.getScheme());
            requestSignature.put("Is Secure", String.valueOf(request.isSecure()));
        }
        catch (Exception e)
        {
            requestSignature.put("Exception Processing Signature", String.valueOf(e));
        }
    }


    /**
     * Returns an unmodifiable map of the HTTP request signature attached with {@link #setRequest(HttpServletRequest)}.
     * @return The request signature.
     */
    public Map<String, String> getRequestSignature()
    {
        return requestSignature != null ? Collections.unmodifiableMap(requestSignature) : null;
    }


    /**
     * Attach the headers from an HTTP request and filter so that the session ID is not included.
     */
    @SuppressWarnings({"unchecked"})
    private void setRequestHeaders(HttpServletRequest request)
    {
        requestHeaders = new LinkedHashMap<String, String>();
        try
        {
            Enumeration headerIter = request.getHeaderNames();
            while (headerIter.hasMoreElements())
            {
                String header = (String) headerIter.nextElement();
                Enumeration valueIter = request.getHeaders(header);
                while (valueIter.hasMoreElements())
                {
                    String value = (String) valueIter.nextElement();
                    // Only the first session-ID match in each Cookie value is removed.
                    if (header.equalsIgnoreCase("Cookie"))
                    {
                        Matcher match = GackLogFormatter.SID_MATCH.matcher(value);
                        if (match.find())
                        {
                            value = value.replace(match.group(), "");
                        }
                    }
                    // A header with several values keeps only its last value, because later puts
                    // replace earlier ones under the same key.
                    requestHeaders.put(header, value);
                }
            }
        }
        catch (Exception e)
        {
            requestHeaders.put("Exception getting headers", String.valueOf(e));
        }
    }


    /**
     * Returns an unmodifiable map of the HTTP request headers attached with {@link #setRequest(HttpServletRequest)}.
     * @return The request headers.
     */
    public Map<String, String> getRequestHeaders()
    {
        return requestHeaders != null ? Collections.unmodifiableMap(requestHeaders) : null;
    }


    /**
     * Attaches all the request parameters with known password fields or variants masked out.
     * This method assumes the request parameters will not change.
     */
    private void setRequestParameters(HttpServletRequest request)
    {
        requestParameters = new LinkedHashMap<String, String>();
        try
        {
            final @SuppressWarnings({"unchecked"})
            Set<Entry<String, String[]>> requestParams = request.getParameterMap().entrySet();

            for (Entry<String, String[]> paramEntry : requestParams)
            {
                String param = paramEntry.getKey();
                for (String value : paramEntry.getValue())
                {
                    // Masking is decided by parameter name: the exact names "pw" and
                    // "oapfpmtinstrid", or any name containing "password" in any case.
                    if ("pw".equals(param)
                            || "oapfpmtinstrid".equals(param)
                            || param.toLowerCase(Locale.ROOT).indexOf("password") >= 0 // any password-like parameter
                            )
                    {
                        value = "xxxxxx";
                    }
                    // As with headers, only the last value of a multi-valued parameter is kept.
                    requestParameters.put(paramEntry.getKey(), value);
                }
            }
        }
        catch (Exception e)
        {
            requestParameters.put("Exception getting params", String.valueOf(e));
        }
    }


    /**
     * Returns an unmodifiable map of the HTTP request parameters attached with {@link #setRequest(HttpServletRequest)}.
     * @return The request parameters.
     */
    public Map<String, String> getRequestParameters()
    {
        return requestParameters != null ? Collections.unmodifiableMap(requestParameters) : null;
    }


    /**
     * Attaches the request to the Gack.  This includes the signature, headers with the session ID removed and
     * parameters with passwords masked.  Does nothing if the request is {@code null}.
     */
    public final BaseGack setRequest(HttpServletRequest request)
    {
        // A null request leaves any earlier signature, headers and parameters as they were.
        if (request != null)
        {
            setRequestSignature(request);
            setRequestHeaders(request);
            setRequestParameters(request);
        }
        return this;
    }


    /**
     * Adds a custom key value option to the Gack, replacing any option with the same title.
     * @param title The title of the option to include.
     * @param option The value of the option.
     * @return The current Gack for chaining.
     */
    public final BaseGack setOption(String title, String option)
    {
        options.put(title, option);
        return this;
    }


    /**
     * Gets a option, if available.
     * @param title The case-sensitive option key name.
     * @return The option value or {@code null} if no value was available with the supplied key.
     */
    public final String getOption(String title)
    {
        return options.get(title);
    }


    /*
-------------------------------------------------------------------------------
 Send and Filter Methods and Classes
-------------------------------------------------------------------------------
    */
    /**
     * Used to get the actual procedure used to send the Gack.
     * @return The Gack logger.
     */
    protected Logger getLogger()
    {
        return this.getLevel().getLogger();
    }


    /**
     * Sends the Gack using the procedure defined in {@link #getLogger()}.
     * @return The current Gack.
     */
    public BaseGack send()
    {
        // processGack's return value is ignored; send relies on the action status the processing
        // stores on this Gack.
        GackConfig cfg = GackConfig.get();
        // Every send is counted, including Gacks that are blocked afterwards.
        cfg.incrementStatistics();
        cfg.processGack(this);
        if (this.getAction() == ActionStatus.BLOCK)
        {
            return this;
        }
        Logger logger = getLogger();
        // Assertions are usually disabled, so a null logger would fail with a NullPointerException
        // on the next line.
        assert logger != null;
        logger.log(getLogRecord());
        return this;
    }


    /**
     * List of gack recipients for an email, subclasses should override if needed
     * @return The array of recipients, or {@code null} if the type does not send email
     */
    public String[] getRecipients()
    {
        return null;
    }


    /**
     * Returns the number of gacks that were allowed by the filter
     */
    public int getFilterAllowed()
    {
        return filterAllowed;
    }


    /**
     * Returns the number of gacks that were filtered (blocked) by the filter
     */
    public int getFilterBlocked()
    {
        return filterBlocked;
    }


    /**
     * Sets the filter that matched the gack that's being sent
     */
    public final BaseGack setFilterNode(GackFilterNode filterNode)
    {
        this.filterNode = filterNode;
        return this;
    }


    /**
     * Returns the filter that matched the gack
     */
    public final GackFilterNode getFilterNode()
    {
        return filterNode;
    }


    /**
     * Sets the action status to use
     */
    public final BaseGack setAction(ActionStatus action)
    {
        this.action = action;
        return this;
    }


    /**
     * Returns the action status previously set with setAction()
     */
    public final ActionStatus getAction()
    {
        return action;
    }


    /**
     * Records the allowed count and adds to the blocked count; ignored without a filter node.
     */
    public final BaseGack setActionCount(int allowed, int blocked)
    {
        // Without a matched node the counts are left unchanged. allowed replaces the stored value
        // while blocked accumulates.
        if (filterNode == null) return this;

        this.filterAllowed = allowed;
        this.filterBlocked += blocked;
        return this;
    }


    /**
     * {@code true} if the Gack has been tracked by the error notification.
     */
    public final boolean getTracked()
    {
        return tracked;
    }


    /**
     * Marks this Gack as tracked by error notification.
     * @return The current Gack
     */
    public final BaseGack setTracked()
    {
        tracked = true;
        return this;
    }


    /**
     * Returns the capture group that the node's GackFilter matched the Gack against.
     */
    public final String getMatchedGroup()
    {
        return matchedGroup;
    }


    /**
     * Sets the capture group that the node's GackFilter matched the Gack against.
     */
    public final BaseGack setMatchedGroup(String matchedGroup)
    {
        this.matchedGroup = matchedGroup;
        return this;
    }


    /**
     * Returns the Gack category name for the matched filter node
     * or {@code null} if it wasn't caught by a category filter.
     */
    public final String getActionCategory()
    {
        return filterNode == null ? null : filterNode.getGackTitleName();
    }


    /**
     * Gets the trackable and human readable closest available ID for {@link #getStackTraceId()}.
     * @return The trackable string ID.
     */
    final String getTrackableId()
    {
        return getTrackableIdInternal().toString();
    }


    /**
     * Returns a String or an Integer; getStackTraceId keeps an Integer as it is and hashes a
     * String.
     */
    private Object getTrackableIdInternal()
    {
        String ret;
        if (matchedGroup != null)
        {
            // capture group has priority over filter
            return matchedGroup;
        }
        if ((ret = getActionCategory()) != null)
        {
            // A category with no dot gets the raw stack trace ID appended, e.g. "DEFAULT " becomes
            // "DEFAULT 12345", so Gacks in one top-level category still split by stack trace.
            if (ret.indexOf(".") < 0)
            {
                // turn into top-level catgory w/ unique part
                // Use the stack trace hash so these don't vary from repeat to to repeat
                ret = ret + rawStackTraceId;
            }
            return ret;
        }
        if (isThrownSupplied())
        {
            return rawStackTraceId;
        }
        return subject;
    }


    @Override
    public String toString()
    {
        return GackLogFormatter.formatGack(this);
    }
}
