/*
 * Replaces repeated objects with integer back-references during serialization and resolves them
 * again during deserialization. Both directions number new objects from the same counter starting
 * at 10, so a stream read back in the order it was written gets matching indices; NO_OP passes
 * everything through untracked.
 */
package lib.avro;

import java.util.IdentityHashMap;
import java.util.NoSuchElementException;

import lib.collection.IntHashMap;

import org.apache.avro.specific.SpecificRecord;

public class AvroReferenceResolver {
    
    public static final AvroReferenceResolver NO_OP = new AvroReferenceResolver() {
        @Override
        public Object onSerialize(Object o) {
            return o;
        }
        @Override
        public SpecificRecord onDeserialize(Object o) {
            return (SpecificRecord)o;
        }
        @Override
        public void registerTransport(AvroSerializable<?> impl, SpecificRecord transport) {
        }
    };
    
    /**
     * Keyed by identity, so equal but distinct objects get separate indices.
     */
    private final IdentityHashMap<Object, Integer> serializeMap = new IdentityHashMap<>();
    private final IntHashMap<SpecificRecord> deserializeMap = new IntHashMap<>();
    private final IdentityHashMap<SpecificRecord, AvroSerializable<?>> transportMap = new IdentityHashMap<>();
    private int index = 10;

    public Object onSerialize(Object o) {
        if (o == null) {
            return null;
        }
        Integer index = serializeMap.get(o);
        if (index != null) {
            return index;
        }
        // Example: A gets 10 and is returned as is; B gets 11; A seen again yields the Integer 10.
        serializeMap.put(o, this.index++);
        return o;
    }
    
    /**
     * Only lowers the next index by one; any entry already recorded stays in its map.
     */
    public void decrementIndex() {
        index--;
    }

    public SpecificRecord onDeserialize(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Integer) {
            int i = (Integer)o;
            // Indices not yet assigned throw NoSuchElementException.
            if (i >= index)
                throw new NoSuchElementException(String.valueOf(i));
            return deserializeMap.get(i);
        }
        SpecificRecord s = (SpecificRecord)o;
        deserializeMap.put(index++, s);
        return s;
    }
    
    public AvroSerializable<?> fromTransport(SpecificRecord transport) {
        return transportMap.get(transport);
    }
    
    public void registerTransport(AvroSerializable<?> impl, SpecificRecord transport) {
        // A transport may be registered again only with the same impl; a different one throws,
        // after the map already holds the new impl.
        Object original = transportMap.put(transport, impl);
        if (original != null && original != impl)
            throw new IllegalStateException(impl + " " + original);
    }
    
    @Override
    public String toString() {
        if (!serializeMap.isEmpty())
            return serializeMap.toString();
        else
            return deserializeMap.toString();
    }
}
