package lib.gack;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GackFilter implements Filter {

    /**
     * The type selects which text of the gack find checks against the regexps.
     */
    protected static enum GackFilterType {
        NONE, SUBJECT, BODY, THROWABLENAME, THROWABLE, THROWABLEMSG, FULLTEXT, CUSTOM
    }

    private static class FilterElem {
        Pattern pat;
        boolean match;
        int group;

        /**
         * The pattern is compiled when the element is created, so a bad regex fails while parsing
         * the configuration.
         */
        private FilterElem(String r, boolean match, int group) {
            this.match = match;
            this.group = group;
            pat = Pattern.compile(r);
        }
    }

    private final ArrayList<FilterElem> regexList = new ArrayList<>();
    private GackFilterType type;

    protected GackFilter() {
        type = GackFilterType.NONE;
    }

    /**
     * Add patterns to the list of filters to match against.
     */
    protected void addFilter(String pattern, boolean match, int group) {
        regexList.add(new FilterElem(pattern, match, group));
    }

    protected void setType(GackFilterType type) {
        this.type = type;
    }

    /**
     * Returns true if the filter matches this gack. The type of filtering is
     * determined by the type attribute.
     */
    @Override
    public boolean find(BaseGack gack) {
        boolean ret = false;

        switch (type) {
            case NONE:
                // In the case of NONE, always return true - this is a filter
                // which will allow this exception to be logged (assuming there
                // are no others which might filter it).
                ret = true;
                break;
            case SUBJECT:
                ret = find(gack, GackSmtpFormatter.getGackEmailTitle(gack));
                break;
            case BODY:
                ret = find(gack, gack.getSubject(), gack.getExtendedMessage() != null ? gack.getExtendedMessage() : gack.getThrownMessage());
                break;
            case THROWABLENAME:
                ret = findName(gack);
                break;
            case THROWABLE:
                ret = findThrowable(gack);
                break;
            case THROWABLEMSG:
                ret = findThrowableMsg(gack);
                break;
            case FULLTEXT:
                // Start with Subject, then message, then the throwable and
                // stack trace class names.
                ret = find(gack, gack.getSubject());
                if (!ret) {
                    ret = find(gack, gack.getExtendedMessage());
                }
                if (!ret) {
                    ret = findThrowable(gack);
                }
                break;
        }

        return ret;
    }

    /**
     * Every regexp must be satisfied by at least one of the texts (AND over patterns, OR over
     * texts). On failure the matched group is put back so a partial capture does not leak out.
     * With no regexps the result is true.
     */
    private boolean find(BaseGack gack, String... texts) {
        if (texts == null || texts.length <= 0) {
            return false;
        }

        String tempMatch = gack.getMatchedGroup();
        for (FilterElem e : regexList) {
            boolean isMatch = false;

            for (String text : texts) {
                isMatch |= matchThis(gack, e, text);
            }

            if (!isMatch) {
                //we can also be false when e.match is false
                gack.setMatchedGroup(tempMatch);
                return false;
            }

        }

        // All filters passed - this gack matches.
        return true;
    }

    private boolean matchThis(BaseGack gack, FilterElem e, String text) {
        if (text == null) {
            return false;
        }

        Matcher m = e.pat.matcher(text);
        boolean found = m.find();
        // With match=false, finding the pattern is a failure. Not finding it satisfies the
        // element.
        if (!found && e.match || found && !e.match) {
            return false;
        }

        if (e.group > 0 && found) {
            // Captured groups from successive patterns are joined together, for example "db" then
            // "42" gives "db42". The result drives createHash.
            gack.setMatchedGroup(gack.getMatchedGroup() == null ? m.group(e.group) : gack.getMatchedGroup() + m.group(e.group));
        }
        return true;
    }

    private boolean findName(BaseGack gack) {
        // The name is checked for the thrown throwable and then each cause in turn, and the first
        // hit wins.
        for (Throwable t = gack.getCauseOrThrown(); t != null; t = t.getCause()) {
            if (find(gack, ThrowableHolder.getThrowableName(t))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each pattern must match either the exception class name or some stack frame class name of
     * the top throwable. Causes are not examined.
     */
    private boolean findThrowable(BaseGack gack) {
        Throwable t = gack.getCauseOrThrown();
        if (t != null) {
            for (FilterElem e : regexList) {
                boolean matchFound = false;
                if (!matchThis(gack, e, t.getClass().getName())) {
                    for (StackTraceElement elem : t.getStackTrace()) {
                        // Check stack frame class names.
                        if (matchThis(gack, e, elem.getClassName())) {
                            matchFound = true;
                            break;
                        }
                    }
                } else {
                    matchFound = true;
                }
                //we must find each pattern at least ONCE in the exception
                if (!matchFound) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean findThrowableMsg(BaseGack gack) {
        // Any single pattern matching is enough here, unlike the other types. The loop walks the
        // cause chain and tests each throwable in turn.
        for (FilterElem e : regexList) {
            // Check throwable text and the SQL state of SQLExceptions
            for (Throwable thrown = gack.getCauseOrThrown(); thrown != null; thrown = thrown.getCause()) {
                if (matchThis(gack, e, thrown.toString())) {
                    return true;
                }

                if (thrown instanceof java.sql.SQLException) {
                    if (matchThis(gack, e, ((SQLException) thrown).getSQLState())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Gacks with the same captured group hash alike. Without a capture, the hash depends only on
     * the set of patterns, and XOR makes it independent of their order.
     */
    @Override
    public int createHash(BaseGack gack) {
        int ret = 0;

        if (gack.getMatchedGroup() != null) {
            ret = gack.getMatchedGroup().hashCode();
        } else {
            for (FilterElem e : regexList) {
                ret ^= e.pat.pattern().hashCode();
            }
        }

        return ret;
    }
}
