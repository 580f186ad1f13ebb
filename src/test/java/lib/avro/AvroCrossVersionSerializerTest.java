/*
 * Tests Avro schema compression and reading across schema versions. A nested serializer writes an
 * IdList under whatever schema it is built with, so data written under OLD_SCHEMA is read back by
 * one built with the current IdListTransport schema. The schema tests compress and decompress
 * several schemas and compare the result with each schema's own text and MD5.
 */
package lib.avro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import avro.transport.IdListTransport;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import lib.collection.IdList;
import lib.text.Uniquefy;

import org.apache.avro.Schema;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;
import org.apache.avro.util.Utf8;
import org.junit.Test;

import serialization.avro.spec.IdListSpec;

/** Cross-version Avro and schema tools. */
public class AvroCrossVersionSerializerTest {

    /** IdList written under the given schema: field 0 the ids, 1 the other values, any third a string. */
    private static class IdListCrossVersionSerializer
            extends AvroCrossVersionSerializer<IdListSpec, IdList, IdListTransport> {
        private final Schema schema;

        IdListCrossVersionSerializer(Schema schema) {
            super(new SpecificDatumWriter(schema), schema, Uniquefy.NO_OP);
            this.schema = schema;
        }

        @Override
        public SpecificRecord asSpecificRecord(final IdListSpec spec, AvroReferenceResolver arr) {
            return new SpecificRecordBase() {
                @Override public Schema getSchema() { return schema; }
                @Override public Object get(int f) {
                    // Any index past 1 answers the constant "old", which fills the x field of
                    // OLD_SCHEMA.
                    return f == 0 ? AvroSerializationUtil.toTransport(spec.getIds())
                            : f == 1 ? AvroSerializationUtil.toTransportStrings(spec.getNonIdValues()) : new Utf8("old");
                }
                @Override public void put(int f, Object v) { throw new UnsupportedOperationException(); }
            };
        }

        @Override
        public IdList fromTransport(Object o, Uniquefy unique, AvroReferenceResolver arr) {
            // Whatever schema wrote the data, the read result is cast to IdListTransport.
            return new IdList((IdListTransport) o, unique, arr);
        }

        @Override
        public Schema getSchema() { return schema; }
    }

    /**
     * Same record name and namespace as IdListTransport, which Avro schema resolution needs to
     * match the records; its fields are i, v and the string x.
     */
    private static final Schema OLD_SCHEMA = Schema.parse("{\"type\":\"record\",\"name\":\"IdListTransport\","
            + "\"namespace\":\"avro.transport\",\"fields\":[{\"name\":\"i\",\"type\":\"bytes\"},{\"name\":\"v\","
            + "\"type\":{\"type\":\"array\",\"items\":\"bytes\"}},{\"name\":\"x\",\"type\":\"string\"}]}");

    @Test
    public void compressedSchemaDecompressesToItsText() {
        Schema noNamespace = Schema.parse("{\"type\":\"record\",\"name\":\"R\",\"fields\":[{\"name\":\"a\","
                + "\"type\":[\"string\",\"null\"]},{\"name\":\"b\",\"type\":\"long\"}]}");
        Schema otherNamespace = Schema.parse("{\"type\":\"record\",\"name\":\"R\",\"namespace\":\"x.y\","
                + "\"fields\":[{\"name\":\"m\",\"type\":{\"type\":\"map\",\"values\":\"int\"}}]}");
        // A record with a union and no namespace, one with a map in another namespace and a
        // primitive, next to the current transport schema.
        for (Schema s : Arrays.asList(IdListTransport._SCHEMA, noNamespace, otherNamespace, Schema.create(Schema.Type.INT))) {
            byte[] packed = JsonSchemaCompressor.compress(s);
            // decompress is given the schema's name; for the int schema that is int.
            String text = JsonSchemaCompressor.decompress(packed, s.getName());
            assertEquals(s.toString(), text);
            // Each compressed form must be shorter than the JSON text and reparse to a schema with
            // the same MD5.
            assertTrue(packed.length < text.length());
            assertEquals(SchemaMD5.md5of(s), SchemaMD5.md5of(Schema.parse(text)));
        }
    }

    @Test
    public void recordsRoundTripAndOldVersionsReadIntoTheCurrentSchema() throws Exception {
        // IdList orders ids before other values, and the list read back must equal it in that
        // order.
        IdList list = new IdList(Arrays.asList("other", "00D000000000062"));
        IdListCrossVersionSerializer current = new IdListCrossVersionSerializer(IdListTransport._SCHEMA);
        for (Schema writerSchema : Arrays.asList(IdListTransport._SCHEMA, OLD_SCHEMA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new IdListCrossVersionSerializer(writerSchema).serialize(list, out);
            // Read by the current-schema serializer, whichever schema wrote it.
            assertEquals(list, current.deserialize(out.toByteArray(), 0, out.size()));
        }
    }

    @Test
    public void schemaWithAnAccentedDocSurvivesCompression() {
        // The doc holds a non-ASCII character that must come back intact; parsed schemas are
        // compared rather than text.
        Schema accented = Schema.parse("{\"type\":\"record\",\"name\":\"R\",\"doc\":\"caf\u00e9\",\"fields\":[]}");
        String text = JsonSchemaCompressor.decompress(JsonSchemaCompressor.compress(accented), "R");
        assertEquals(accented, Schema.parse(text));
    }
}
