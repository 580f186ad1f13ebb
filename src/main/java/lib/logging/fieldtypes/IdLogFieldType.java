/*
 * ID field where null passes; otherwise the text must pass the string rule (no colon) and be 15 to
 * 18 characters long.
 */
package lib.logging.fieldtypes;

/**
 * ID string field
 */
public class IdLogFieldType extends StringLogFieldType {

    public IdLogFieldType(String value) {
        super(value);
    }

    public boolean validate(String stringValue) {
        return stringValue == null || (super.validate(stringValue) && stringValue.length() >= 15 && stringValue.length() <= 18);
    }
}
