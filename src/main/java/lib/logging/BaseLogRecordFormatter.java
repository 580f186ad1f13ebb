/*
 * Renders a BaseLogRecord as text. Its log fields are joined by the field separator. If any extra
 * fields exist, one more field separator follows, then the extra fields joined by their own
 * separator. The extended message goes on a new line when set, and a line separator ends the text.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Format log records in base format.
 * 
 */
public class BaseLogRecordFormatter extends Formatter 
{
    private final String lineSeparator;
    private final char fieldSeparator;
    private final char extraFieldsSeparator;

    public BaseLogRecordFormatter() {
        // Defaults put a colon between fields, a semicolon between extra fields, and the platform
        // line separator at line ends.
        this(System.getProperty("line.separator"), ':', ';');
    }

    public BaseLogRecordFormatter(final String lineSeparator,
            final char fieldSeparator, final char extraFieldsSeparator) 
    {
        this.lineSeparator = lineSeparator;
        this.fieldSeparator = fieldSeparator;
        this.extraFieldsSeparator = extraFieldsSeparator;
    }

    @Override
    public String format(final LogRecord record) {
        // Records that are not BaseLogRecord instances yield null instead of text.
        if (!(record instanceof BaseLogRecord)) return null;
        final StringBuilder sb = new StringBuilder();
        format(sb, (BaseLogRecord)record);
        return sb.toString();
    }

    /**
     * Appends to the caller's builder and returns that same builder. With the defaults, fields a,
     * null, c and extras x, y give a::c:x;y followed by a line break, because null fields print as
     * empty text.
     */
    public StringBuilder format(final StringBuilder sb,
            final BaseLogRecord record) 
    {
        // fields
        final List<String> fields = record.getLogFields();
        boolean addSeparator = false;
        for (final String field : fields) {
            if (addSeparator) sb.append(fieldSeparator);
            sb.append(field != null ? field : "");
            addSeparator = true;
        }
        if (record.hasExtraFields()) {
            sb.append(fieldSeparator);
            // Reset so the first extra field comes right after the single field separator, with no
            // extra-field separator. If there are no log fields, the line still starts with that
            // field separator.
            addSeparator = false;
            for (final String field : record.getExtraFields()) {
                if (addSeparator) sb.append(extraFieldsSeparator);
                sb.append(field != null ? field : "");
                addSeparator = true;
            }
        }
        // extended message
        final String extendedMessage = record.getExtendedMessage();
        if (extendedMessage != null) {
            sb.append(lineSeparator);
            sb.append(extendedMessage);
        }
        // line separator
        sb.append(lineSeparator);
        
        return sb;
    }
}
