package lib.text;

/**
 * GenericUniquefy for strings, the form the Avro serializers take. Like GenericUniquefy, not
 * threadsafe, except NO_OP which stores nothing.
 */
public class Uniquefy extends GenericUniquefy<String> {

    /** Shared pass-through instance: returns its argument and never stores anything. */
    public static final Uniquefy NO_OP = new Uniquefy() {
        @Override
        public String unique(String value) {
            return value;
        }
    };

    /**
     * Not threadsafe; use NO_OP where no deduplication is wanted or threads share the instance.
     */
    public Uniquefy() {
        super();
    }
}
