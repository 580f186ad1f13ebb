/*
 * Number log field that validates raw text as digits with at most one decimal point.
 */
package lib.logging.fieldtypes;

import java.util.regex.Pattern;

/**
 * number log field
 */
public class NumberLogFieldType extends LogFieldType<Number> {

    /**
     * Accepts "12", "12." and "12.5"; a sign, an exponent or a leading ".5" fails.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+\\.?[0-9]*");

    public NumberLogFieldType(Number value) {
        super(value);
    }

    public boolean validate(String stringValue) {
        return stringValue == null || NUMBER_PATTERN.matcher(stringValue).matches();
    }
}
