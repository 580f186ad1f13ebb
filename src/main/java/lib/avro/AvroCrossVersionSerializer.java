/*
 * Serializes records with a compressed copy of the writer's schema in front, so data written under
 * an older or newer schema can still be read into the current one. preSerialize emits this
 * serializer's compressed schema as an Avro bytes value; innerDeserialize reads that value,
 * fetches a reader built from it through a memoizer keyed by the bytes, and uses that reader to
 * decode the record, resolved against this.schema.
 */
package lib.avro;

import java.io.IOException;
import java.nio.ByteBuffer;

import lib.concurrent.Computable;
import lib.concurrent.Memoizer;
import lib.text.Uniquefy;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.avro.specific.SpecificRecord;

public abstract class AvroCrossVersionSerializer<S,I extends AvroSerializable<S>,T extends SpecificRecord> extends AvroSerializer<S, I, T> {
    private static final DatumWriter<ByteBuffer> SCHEMA_WRITER;
    private static final DatumReader<ByteBuffer> SCHEMA_READER;
    static {
        Schema schema = Schema.create(Schema.Type.BYTES);
        SCHEMA_WRITER = new GenericDatumWriter<>(schema);
        SCHEMA_READER = new GenericDatumReader<>(schema);
    }
    
    /**
     * Wraps a ByteBuffer with its hash computed once, so the buffer's contents must not change
     * afterward; equals checks the cached hash before the full byte comparison.
     */
    private static final class HashCodedBytes {
        public final ByteBuffer bytes;
        private final int hashCode;
        public HashCodedBytes(ByteBuffer bytes) {
            this.bytes = bytes;
            this.hashCode = bytes.hashCode();
        }
        @Override
        public int hashCode() {
            return hashCode;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            HashCodedBytes other = (HashCodedBytes) obj;
            if (hashCode != other.hashCode)
                return false;
            return bytes.equals(other.bytes);
        }
    }
    
    private final Schema schema;
    /**
     * Computed once in the constructor and written unchanged by every preSerialize call.
     */
    private final ByteBuffer compressedSchema;
    /**
     * Caches one reader per distinct writer schema, with maxSize 16, so a schema seen again is not
     * decompressed and parsed anew.
     */
    private final Memoizer<HashCodedBytes, DatumReader<Object>> readers 
            = new Memoizer.Builder<HashCodedBytes, DatumReader<Object>>()
            .maxSize(16).interruptHandler(new Memoizer.NullInterruptHandler())
            .computable(new Computable<HashCodedBytes, DatumReader<Object>>() {
                @Override
                public DatumReader<Object> compute(HashCodedBytes compressedSchema) throws Exception {
                    String actualSchemaText = JsonSchemaCompressor.decompress(
                            compressedSchema.bytes.array(), compressedSchema.bytes.arrayOffset(),
                            compressedSchema.bytes.limit(), AvroCrossVersionSerializer.this.schema.getName());
                    
                    SpecificDatumReader reader = 
                            new SpecificDatumReader(Schema.parse(actualSchemaText));
                    // setExpected makes the reader resolve from the writer schema carried in the
                    // bytes to this serializer's schema, filling or skipping fields that differ.
                    reader.setExpected(AvroCrossVersionSerializer.this.schema);
                    return reader;
                }
            }).build();
    
    protected AvroCrossVersionSerializer(DatumWriter writer, Schema schema, Uniquefy unique) {
        super(writer, unique);
        this.schema = schema;
        this.compressedSchema = ByteBuffer.wrap(JsonSchemaCompressor.compress(this.schema));
    }
    
    @Override
    protected T innerDeserialize(BinaryDecoder in) throws IOException {
        HashCodedBytes compressedSchema = new HashCodedBytes(SCHEMA_READER.read(null, in));
        DatumReader<Object> reader;
        try {
            reader = readers.get(compressedSchema);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return (T) reader.read(null, in);
    }
    
    @Override
    protected void preSerialize(BinaryEncoder out) throws IOException {
        SCHEMA_WRITER.write(compressedSchema, out);
    }
}
