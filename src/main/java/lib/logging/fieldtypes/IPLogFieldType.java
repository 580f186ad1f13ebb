package lib.logging.fieldtypes;

import java.util.regex.Pattern;

/**
 * IP address string field
 */
public class IPLogFieldType extends StringLogFieldType {

    private static final Pattern IP_PATTERN = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public IPLogFieldType(String value) {
        super(value);
    }

    public boolean validate(String stringValue) {
        // Null passes; otherwise no colon and a dotted IPv4 address.
        return stringValue == null || (super.validate(stringValue) && IP_PATTERN.matcher(stringValue).matches());
    }
}
