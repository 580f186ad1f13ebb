/*
 * Equality helpers for Avro values that treat null and empty maps, arrays or collections as equal,
 * falling back to ordinary equals otherwise.
 */
package lib.avro;

import java.util.Collection;
import java.util.Map;

import org.apache.avro.generic.GenericArray;

public final class AvroEquals {
    
    public static boolean equals(Map<?, ?> a, Map<?, ?> b) {
        // Example: equals(null, emptyMap) and equals(emptyMap, null) are both true; a non-empty a
        // delegates to a.equals(b).
        return a != null && !a.isEmpty() ? a.equals(b) : b == null || b.isEmpty();
    }
    
    public static boolean equals(GenericArray<?> a, GenericArray<?> b ) {
        return a != null && a.size() != 0 ? a.equals(b) : b == null || b.size() == 0;
    }
    
    public static boolean equals(Collection<?> a, Collection<?> b) {
        return a != null && a.size() != 0 ? a.equals(b) : b == null || b.size() == 0;
    }
    
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private AvroEquals() {
        throw new UnsupportedOperationException();
    }
}
