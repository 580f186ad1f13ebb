/*
 * Plain string log field whose validation accepts null or any text without a colon.
 */
package lib.logging.fieldtypes;

/**
 * String log field
 */
public class StringLogFieldType extends LogFieldType<String> {

    public StringLogFieldType(String value) {
        super(value);
    }

    public boolean validate(String stringValue) {
        return stringValue == null || !stringValue.contains(":");
    }
}
