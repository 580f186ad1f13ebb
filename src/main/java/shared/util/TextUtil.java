package shared.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: null-safe trimming, literal splitting and replacing, joining, and escaping.
 */
public class TextUtil {

    /**
     * @return s without leading and trailing white space, or null for null
     */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * @return s trimmed, or null when s is null or blank
     */
    public static String trimAndNoEmpty(String s) {
        String t = trim(s);
        // A string of white space only trims to "" and so also gives null.
        return t == null || t.length() == 0 ? null : t;
    }

    /**
     * Splits s at every literal occurrence of sep, keeping empty fields: "/a/b" split at "/" gives
     * ["", "a", "b"].
     */
    public static List<String> splitSimple(String sep, String s) {
        return split(sep, s, Integer.MAX_VALUE, false);
    }

    /**
     * As splitSimple, with trailing empty fields dropped; "" still gives [""].
     */
    public static List<String> splitSimpleIgnoreTrailingEmpty(String sep, String s) {
        return split(sep, s, Integer.MAX_VALUE, true);
    }

    /**
     * As splitSimpleIgnoreTrailingEmpty, giving at most max parts: the last part keeps the rest of s.
     */
    public static List<String> splitSimpleIgnoreTrailingEmpty(String sep, String s, int max) {
        return split(sep, s, max, true);
    }

    private static List<String> split(String sep, String s, int max, boolean dropTrailingEmpty) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int next;
        // Splitting stops after max - 1 parts so the last part keeps the rest: "a/b/c" at "/" with
        // max 2 gives ["a", "b/c"]. A max of 1 or less gives s whole.
        while (parts.size() < max - 1 && (next = s.indexOf(sep, start)) >= 0) {
            parts.add(s.substring(start, next));
            start = next + sep.length();
        }
        // The remainder is always added, so the result never is empty.
        parts.add(s.substring(start));
        if (dropTrailingEmpty) {
            // At least one part is kept: "/" splits into ["", ""] and drops to [""].
            while (parts.size() > 1 && parts.get(parts.size() - 1).length() == 0) {
                parts.remove(parts.size() - 1);
            }
        }
        return parts;
    }

    public static String[] splitRegex(String s, String regex) {
        // String.split drops trailing empty fields too, but sep is a regex here, unlike in
        // splitSimple.
        return s.split(regex);
    }

    /**
     * Null elements appear as "null"; an empty collection gives "".
     */
    public static String collectionToString(Collection<?> c, String sep) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = c.iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the first max elements of the array (all of them for -1) with sep, each in double
     * quotes when quote is set.
     */
    public static String arrayToString(Object[] array, String sep, int max, boolean quote) {
        // A max of 0 gives ""; a max past the end is clamped to the array length.
        int n = max < 0 ? array.length : Math.min(max, array.length);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            if (quote) {
                sb.append('"').append(array[i]).append('"');
            } else {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each character of s found in from with the character at the same index in to.
     */
    public static String translate(String s, String from, String to) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The first match in from wins. to must be at least as long as from.
            int idx = from.indexOf(c);
            sb.append(idx >= 0 ? to.charAt(idx) : c);
        }
        return sb.toString();
    }

    /**
     * Replaces every literal occurrence of find in s with repl.
     */
    public static String replaceSimple(String s, String find, String repl) {
        return s == null ? null : s.replace(find, repl);
    }

    public static String replaceRegex(String s, String regex, String repl) {
        // quoteReplacement keeps $ and \ in repl literal rather than group references.
        return s == null ? null : Pattern.compile(regex).matcher(s).replaceAll(Matcher.quoteReplacement(repl));
    }

    public static String replaceCrLfWithSpaces(String s) {
        // Each of \r and \n becomes one space, so "\r\n" becomes two and the length is kept.
        return translate(s, "\r\n", "  ");
    }

    public static String stripURLOfNewlines(String s) {
        // Line breaks are removed, not turned into spaces as in replaceCrLfWithSpaces.
        return s == null ? null : s.replace("\r", "").replace("\n", "");
    }

    /**
     * Replaces the characters of s that the charset cannot encode with '?'. A null or unknown
     * charset leaves s as it is.
     */
    public static String replaceIncompatibleCharacters(String s, String charset) {
        if (s == null || charset == null || !Charset.isSupported(charset)) {
            return s;
        }
        CharsetEncoder encoder = Charset.forName(charset).newEncoder();
        StringBuilder sb = new StringBuilder(s.length());
        // The loop steps by code point so a surrogate pair is tested as one character and, if it
        // cannot be encoded, becomes a single '?'.
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            String cp = new String(Character.toChars(s.codePointAt(i)));
            sb.append(encoder.canEncode(cp) ? cp : "?");
        }
        return sb.toString();
    }

    /**
     * Escapes s for XML: &amp;, &lt; and &gt; always, the double quote, the apostrophe, line breaks
     * and other control characters as the flags say.
     */
    public static String escapeToXml(String s, boolean escapeQuote, boolean escapeApos,
            boolean escapeNewlines, boolean escapeControlChars) {
        if (s == null) {
            return null;
        }
        // The 16 extra chars leave room for a few escapes before the builder grows.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append(escapeQuote ? "&quot;" : "\""); break;
            case '\'': sb.append(escapeApos ? "&apos;" : "'"); break;
            case '\n':
            case '\r':
                if (escapeNewlines) {
                    // The reference is in decimal: '\n' gives "&#10;", '\r' gives "&#13;".
                    sb.append("&#").append((int) c).append(';');
                } else {
                    sb.append(c);
                }
                break;
            default:
                // The tab is never escaped; other chars below 0x20 are escaped only when the flag
                // is set.
                if (c < 0x20 && c != '\t' && escapeControlChars) {
                    sb.append("&#").append((int) c).append(';');
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Turns \\uXXXX escapes into the characters they stand for, as Properties.load does.
     */
    public static String convertEscapedToUnicode(String s) {
        if (s == null || s.indexOf("\\u") < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // An escape takes six chars: the backslash, 'u' and four hex digits.
            if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the text as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
