package serialization.avro.spec;

import java.util.List;

/**
 * Serialized form of an id list: the 15-character ids packed into one string, then the other
 * values in order.
 */
public interface IdListSpec {

    /**
     * The 15-character ids, packed together into a single string.
     */
    String getIds();

    /**
     * The values not packed into getIds, kept in their original relative order.
     */
    List<String> getNonIdValues();
}
