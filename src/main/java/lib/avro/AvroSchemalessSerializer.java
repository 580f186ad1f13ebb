/*
 * Reads records with one fixed DatumReader and no schema prefix, so the bytes are decoded directly
 * with whatever schema that reader was built with.
 */
package lib.avro;

import java.io.IOException;

import lib.text.Uniquefy;

import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.specific.SpecificRecord;

public abstract class AvroSchemalessSerializer<S,I extends AvroSerializable<S>,T extends SpecificRecord> extends AvroSerializer<S, I, T> {
    
    private final DatumReader<T> reader;
    
    /**
     * The raw reader is stored as DatumReader<T> unchecked, and the records it yields are assumed
     * to be T.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected AvroSchemalessSerializer(DatumReader reader, DatumWriter writer, Uniquefy unique) {
        super(writer, unique);
        this.reader = reader;
    }
    
    @Override
    protected T innerDeserialize(BinaryDecoder dec) throws IOException {
        return reader.read(null, dec);
    }

}
