/*
 * String log field that stores its value already wrapped in double quotes, with the content passed
 * through TrieMatcher.replaceMultiple using a rule that maps one double quote to two; any text
 * passes validation.
 */
package lib.logging.fieldtypes;

import lib.text.TrieMatcher;

/**
 * escaped String log field
 */
public class EscapedStringLogFieldType extends LogFieldType<String> {

    private static final TrieMatcher DOUBLE_DOUBLE_QUOTE = TrieMatcher.compile(new String[]{"\""}, new String[]{"\"\""});

    public EscapedStringLogFieldType(String value) {
        super(makeQuotedStringForDw(value));
    }

    public boolean validate(String stringValue) {
        return true;
    }

    private static String makeQuotedStringForDw(String s) {
        if (s == null) {
            // A null value becomes an empty quoted pair.
            return "\"\"";
        }
        // The extra two slots hold the wrapping quotes.
        StringBuilder ret = new StringBuilder(s.length() + 2);
        ret.append('"');
        ret.append(TrieMatcher.replaceMultiple(s, DOUBLE_DOUBLE_QUOTE));
        ret.append('"');
        return ret.toString();
    }
}
