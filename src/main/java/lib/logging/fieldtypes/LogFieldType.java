package lib.logging.fieldtypes;

import java.io.Serializable;

/**
 * Base of the self-documenting log field types: holds one value and formats it for a log line.
 */
public abstract class LogFieldType<T> implements Serializable {

    /**
     * Set once at construction and may be null; getValue then returns null and toString an empty
     * string.
     */
    private final T value;

    protected LogFieldType(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /**
     * Checks whether a string read back from a log line is a valid value of this field type.
     */
    public abstract boolean validate(String stringValue);

    /**
     * The logged form: empty for a null value.
     */
    @Override
    public String toString() {
        return value != null ? value.toString() : "";
    }
}
