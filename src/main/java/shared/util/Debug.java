package shared.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

/**
 * Static-only helpers for stack traces, class-name formatting and constant lookup.
 */
public final class Debug {
    public static final Logger logger = SFDCLog.open(Debug.class);

    /**
     * A daemon timer thread, so it never keeps the JVM from exiting.
     */
    public static final Timer globalTimer = new Timer("DebugTimer", true);

    /** Is debugging enabled? */
    private static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            "LI_LAZY_INIT_UPDATE_STATIC")
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Gets the stack trace into a string
     *
     * @return A string with the stack trace
     */
    public static String getStackTrace() {
        // Frame 0 is the overload that creates the Exception, so that frame appears in the output.
        return getStackTrace(0, Integer.MAX_VALUE, false);
    }

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return null;
        } else {
            StringWriter wrt = new StringWriter();
            // For an InvocationTargetException, the wrapped cause is printed first, followed by
            // the wrapper's own trace.
            if (t instanceof InvocationTargetException &&
                    ((InvocationTargetException) t).getCause() != null) {

                ((InvocationTargetException) t).getCause().printStackTrace(
                        new PrintWriter(wrt));
            }
            t.printStackTrace(new PrintWriter(wrt));
            return wrt.toString();
        }
    }

    /**
     * Gets the stack trace as a string.
     *
     * @param startFrame The frame number to start from
     * @param maxFrames The maximum number of frames to print
     * @param stopAtCaucho If true, stop at any com.caucho frames
     *
     * @return A string with the stack trace
     */
    public static String getStackTrace(int startFrame, int maxFrames,
            boolean stopAtCaucho) {
        return formatStackTrace(new Exception().getStackTrace(), startFrame,
                maxFrames, stopAtCaucho);
    }

    /**
     * Gets a stack trace as a string.
     *
     * @param stack An array of stack frames.
     *
     * @param startFrame The frame number to start from.
     *
     * @param maxFrames The maximum number of frames to print
     *
     * @param stopAtCaucho If true, stop at any com.caucho frames.
     *
     * @return A string with the stack trace
     */
    public static String formatStackTrace(
            StackTraceElement[] stack,
            int startFrame,
            int maxFrames,
            boolean stopAtCaucho) {
        return formatStackTrace(
                stack,
                startFrame,
                maxFrames,
                stopAtCaucho ? "com.caucho" : null);
    }

    /**
     * Gets a stack trace as a string.
     *
     * @param stack An array of stack frames.
     *
     * @param startFrame The frame number to start from.
     *
     * @param maxFrames The maximum number of frames to print.
     *
     * @param stopAtClass The class to stop at (if any), or null to not stop at any class
     *
     * @return A string with the stack trace
     */
    public static String formatStackTrace(
            StackTraceElement[] stack,
            int startFrame,
            int maxFrames,
            Class<?> stopAtClass) {
        return formatStackTrace(
                stack,
                startFrame,
                maxFrames,
                stopAtClass != null ? stopAtClass.getCanonicalName() : null);
    }


    /**
     * Gets a stack trace as a string.
     *
     * @param stack An array of stack frames.
     *
     * @param startFrame The frame number to start from.
     *
     * @param maxFrames The maximum number of frames to print.
     *
     * @param stopAtText If non-null, print no frames from the first frame
     * whose class name starts with this String onwards.
     *
     * @return A string with the stack trace
     */
    public static String formatStackTrace(
            StackTraceElement[] stack,
            int startFrame,
            int maxFrames,
            String stopAtText) {
        if (stack == null) {
            return null;
        } else {
            StringBuilder result = new StringBuilder();
            // The sum is taken as a long, so maxFrames of Integer.MAX_VALUE with a positive
            // startFrame cannot overflow into a negative bound.
            int endAt = (int) Math.min(
                    stack.length,
                    (long) startFrame + maxFrames);
            // The first frame matching stopAtText ends the loop, so no later frames are printed
            // even if they do not match. A startFrame past the end yields an empty string.
            for (int i = startFrame;
                    i < endAt && (stopAtText == null ||
                    !stack[i].getClassName().startsWith(stopAtText));
                    i++) {
                // Each frame is preceded by a newline, so a non-empty result starts with one.
                result.append('\n');
                result.append(stack[i].toString());
            }
            return result.toString();
        }
    }

    /**
     * Removes the package information from a class name.
     *
     * @param classname The fully qualified class name
     *
     * @return The short class name
     */
    public static String getSimpleClassName(String classname) {
        int lastPeriod = classname.lastIndexOf('.');
        if (lastPeriod >= 0) {
            classname = classname.substring(lastPeriod + 1);
        }
        // A digit after the last '$' marks an anonymous class and keeps the enclosing name, so
        // "a.Outer$1" gives "Outer". Otherwise the nested name is kept, so "a.Outer$Inner" gives
        // "Inner". A name ending in '$' throws StringIndexOutOfBoundsException.
        int lastDollar = classname.lastIndexOf('$');
        if (lastDollar >= 0) {
            char c = classname.charAt(lastDollar + 1);
            if (c >= '0' && c <= '9') {
                classname = classname.substring(0, lastDollar);
            } else {
                classname = classname.substring(lastDollar + 1);
            }
        }
        return classname;
    }

    /**
     * Removes the package information from an object class name.
     */
    public static String getSimpleClassName(Object o) {
        return getSimpleClassName(o.getClass().getName());
    }

    /**
     * Splits a name into space-separated words and capitalizes the first
     * letter of each word.
     */
    static String toTitleCase(String name) {
        // An empty name throws ArrayIndexOutOfBoundsException when in[0] is read.
        char[] in = name.toCharArray();
        StringBuilder buf = new StringBuilder(in.length * 2);
        boolean previous_char_is_upper = Character.isUpperCase(in[0]);
        boolean just_did_a_space = true;
        // Spaces and underscores collapse into one space. A lower-to-upper change starts a new
        // word, and the end of an uppercase run moves its last letter into the next word: "fooBar"
        // gives "Foo Bar" and "HTTPServer" gives "HTTP Server".
        for (int i = 0; i < in.length; i++) {
            char this_char = in[i];
            if (this_char == ' ' || this_char == '_') {
                if (!just_did_a_space) {
                    buf.append(' ');
                }
                just_did_a_space = true;

            } else {
                boolean this_char_is_upper = Character.isUpperCase(this_char);

                if (just_did_a_space) {
                    just_did_a_space = false;
                } else if (this_char_is_upper && !previous_char_is_upper) {
                    buf.append(' ');
                    just_did_a_space = true;
                } else if (previous_char_is_upper && !this_char_is_upper && i > 1) {
                    // Replaces the previous uppercase char with a space and appends it again, so
                    // it starts the new word. The current char is appended unchanged.
                    char last_char = buf.charAt(buf.length() - 1);
                    buf.setCharAt(buf.length() - 1, ' ');
                    buf.append(last_char);
                } else {
                    just_did_a_space = false;
                }
                if (just_did_a_space) {
                    buf.append(Character.toTitleCase(this_char));
                } else {
                    buf.append(this_char);
                }
                previous_char_is_upper = this_char_is_upper;
            }
        }
        return TextUtil.trim(buf.toString());
    }

    public static String formatClassNameForDisplay(Object o) {
        return toTitleCase(getSimpleClassName(o));
    }

    /**
     * Gets the name(s) of a specified constant value. For example, for the
     * value <tt>2</tt> in a class with the following definition:
     * <pre>
     *     public static final int VALUE_2 = 2;
     * </pre>
     * The method would return "VALUE_2".
     *
     * <p>If two or more fields have the specified value, return a String
     * containing all of the names separated by the string " or "
     *
     * <p>If no static int field has the value, return a string with the format
     * "unknown constant <value>"
     *
     * @param cl The class to get constant definitions from
     * @param constant The value to look for
     */
    public static String getConstantName(
            Class cl,
            int constant) {
        try {
            Integer value = constant;
            // getFields returns only public fields, inherited ones included. Names joined with "
            // or " follow the order getFields returns.
            Field[] fields = cl.getFields();
            StringBuilder buf = null;
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                // get(null) is valid only because the field was first checked to be static.
                if (Modifier.isStatic(f.getModifiers()) &&
                        f.getType().equals(Integer.TYPE) && value.equals(f.get(
                        null))) {
                    if (buf == null) {
                        buf = new StringBuilder(f.getName());
                    } else {
                        buf.append(" or ").append(f.getName());
                    }
                }
            }
            if (buf == null) {
                return "unknown constant " + constant;
            } else {
                return buf.toString();
            }
        } catch (Exception e) {
            logger.log(Level.FINE, "",e);
            return "error on constant";
        }
    }

    /**
     * Extract the caller method info of the given classes.
     *
     * @param aboveClasses the classes whose caller is wanted
     * @return the caller method info
     */
    public static String getCaller(final Class ... aboveClasses) {
        // Throws NullPointerException when no caller is found, because getCallerStack then returns
        // null.
        return getCallerStack(aboveClasses).toString();
    }

    /**
     * Extract the stack element that calls into a class from the input list.
     *
     * @param aboveClasses the classes whose caller is wanted
     * @return the caller of the classes in the list, taken at the outermost
     *         point where the stack leaves them, or null if there is none.
     */
    public static StackTraceElement getCallerStack(final Class ... aboveClasses) {
        StackTraceElement result = null;

        // Represent the classes we care about by their names (and not Class objects).
        final Set<String> myClassNames = new HashSet<String>(aboveClasses.length);
        for (final Class cls : aboveClasses) {
            myClassNames.add(cls.getName());
        }

        // Scan the stack. Keep track of who was last in the list and who is current,
        // such that we know when the current stack element represents a new caller
        // than one of the classes in our "aboveClasses" list.
        boolean previousWasMyClass = false;
        // The last boundary found wins, so the result is the outermost frame that calls into the
        // listed classes, not the nearest one.
        for (final StackTraceElement element : new Throwable().getStackTrace()) {
            final boolean isMyClass = myClassNames.contains(element.getClassName());
            if (!isMyClass && previousWasMyClass) {
                result = element;
            }
            previousWasMyClass = isMyClass;
        }
        return result;
    }

}
