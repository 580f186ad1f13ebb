/*
 * Declares getSerializableData, returning the T an implementer exposes for serialization.
 */
package lib.avro;

public interface AvroSerializable<T> {

    public T getSerializableData();
}
