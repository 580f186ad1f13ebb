/*
 * Boolean log field that checks raw text against a 0/1 pattern and prints its value in that same
 * form.
 */
package lib.logging.fieldtypes;

import java.util.regex.Pattern;

/**
 * Boolean log field
 */
public class BooleanLogFieldType extends LogFieldType<Boolean> {
    private static final Pattern BOOLEAN_PATTERN = Pattern.compile("0|1");

    public BooleanLogFieldType(Boolean value) {
        super(value);
    }

    public boolean validate(String stringValue) {
        return stringValue == null || BOOLEAN_PATTERN.matcher(stringValue).matches();
    }

    @Override
    public String toString() {
        Boolean value = getValue();
        // A null value yields an empty string; otherwise true prints "1" and false prints "0",
        // which is what validate accepts.
        return value != null ? value ? "1" : "0" : "";
    }
}
