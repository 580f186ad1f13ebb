package serialization.avro.spec;

import java.util.Set;

/**
 * Serialized form of an id set: the 15-character ids packed into one string, then the other
 * values.
 */
public interface IdSetSpec {

    String getIds();

    /**
     * The values not packed into getIds, as a set.
     */
    Set<String> getNonIdValues();
}
