/*
 * Wraps a throwable and derives a stack trace and a hash id from its deepest cause. Frames are cut
 * at the first "com.caucho." frame unless the trace starts with one. The id XORs the hashes of the
 * kept frames. For SQLExceptions, it also XORs the parts of PL/SQL error lines found in the
 * message.
 */
package lib.gack;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThrowableHolder
{
    private static final Pattern s_LineSeparatorPat = Pattern.compile("\n");
    private static final Pattern s_PlSQLErrorPat = Pattern.compile("^(ORA-\\d{5}): at \".*\\.(.*)\", line (\\d+)",
                                                                   Pattern.CASE_INSENSITIVE);
    private final Throwable tInst;
    private StackTraceElement[] trace;
    /**
     * Zero and a null trace when the throwable is null.
     */
    private int stackTraceId;

    public ThrowableHolder(Throwable t)
    {
        tInst = t;
        if (t != null) {
            updateStackTraceID();
        }
    }

    public String getThrowableName()
    {
        return getThrowableName(tInst);
    }

    public static String getThrowableName(Throwable t)
    {
        return t!=null ? t.getClass().getName() : "";
    }

    public StackTraceElement[] getStackTrace()
    {
        return trace;
    }

    public Throwable getThrowable()
    {
        return tInst;
    }

    private void updateStackTraceID()
    {
        stackTraceId=0;

        Throwable t;

        // Skip as far down the exception chain as we can
        for(t=getThrowable(); t!=null && t.getCause()!=null; t=t.getCause())
        {
        }

        if(t!=null)
        {
            StackTraceElement[] te=t.getStackTrace();
            ArrayList<StackTraceElement> traceArray = new ArrayList<StackTraceElement>(te!=null ? te.length : 1);

            boolean topIsCaucho=false;

            // Stop at the first com.caucho. frame, unless the trace starts with one
            for(StackTraceElement e: te)
            {
                // Example: frames [app.A, com.caucho.X, app.B] keep only app.A. Frames starting
                // with com.caucho.X keep every frame, because the check is turned off after the
                // first one.
                if(!topIsCaucho && e.toString().startsWith("com.caucho."))
                    if(traceArray.size()!=0)
                        break;
                    else
                        topIsCaucho=true;

                // XOR makes the id independent of frame order.
                stackTraceId ^= e.hashCode();
                traceArray.add(e);
            }

            trace = traceArray.toArray(new StackTraceElement[traceArray.size()]);

            // Try to add some special smarts for Oracle exceptions
            if(t instanceof SQLException)
            {
                String msg=t.getMessage();

                if(msg!=null)
                {
                    // Throw in PL/SQL errors
                    String[] lines=s_LineSeparatorPat.split(msg);

                    for(String line : lines)
                    {
                        Matcher match=s_PlSQLErrorPat.matcher(line);

                        // matches() needs the whole line to fit, so text after the line number
                        // stops a match.
                        if(match.matches())
                        {
                            for(int i=1; i<=match.groupCount(); i++)
                                stackTraceId ^= match.group(i).hashCode();
                        }
                    }
                }
            }

        }
    }

    public int getStackTraceID()
    {
        return stackTraceId;
    }
}
