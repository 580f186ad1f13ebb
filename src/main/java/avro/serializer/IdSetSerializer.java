/*
 * Converts IdSetSpec objects to the Avro IdSetTransport schema for writing, and rebuilds IdSet
 * objects from decoded transports. Writing wraps the spec in a record view whose fields are
 * produced when the writer asks for them by index. Reading first lets the reference resolver map
 * the datum to a transport and look up an existing IdSet, and constructs and registers one only
 * when the lookup returns null.
 */
package avro.serializer;

import avro.transport.IdSetTransport;

import lib.avro.AvroReferenceResolver;
import lib.avro.AvroSchemalessSerializer;
import lib.avro.AvroSerializationUtil;
import lib.collection.IdSet;
import lib.text.Uniquefy;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.io.DatumReader;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

import serialization.avro.spec.IdSetSpec;

public class IdSetSerializer
extends AvroSchemalessSerializer<IdSetSpec, IdSet, IdSetTransport> {

  // ---------- static code ----------

  private static final SpecificDatumWriter WRITER = new SpecificDatumWriter(IdSetTransport._SCHEMA);
  /**
   * Built once on the transport schema and passed to every instance's superclass constructor.
   */
  private static final DatumReader READER = new SpecificDatumReader(IdSetTransport._SCHEMA);

  /**
   * get() always returns this NO_OP instance, while get(Uniquefy) builds a separate one per call.
   */
  private static final IdSetSerializer SINGLETON = new IdSetSerializer(Uniquefy.NO_OP);

  public static final IdSetSerializer get() {
    return SINGLETON;
  }

  public static final IdSetSerializer get(Uniquefy unique) {
    return new IdSetSerializer(unique);
  }

  // ---------- instance code ----------

  private IdSetSerializer(Uniquefy unique) {
    super(READER, WRITER, unique);
  }

  @Override
  public SpecificRecord asSpecificRecord(IdSetSpec obj, AvroReferenceResolver arr) {
    if (obj == null) { return null; }
    // A null spec maps to a null record rather than an empty one.
    return new IdSetSpecSpecificRecord(obj);
  }

  private static class IdSetSpecSpecificRecord extends SpecificRecordBase {
    private final IdSetSpec obj;
    public IdSetSpecSpecificRecord(IdSetSpec obj) { this.obj = obj; }
    @Override public Schema getSchema() { return IdSetTransport._SCHEMA; }
    /**
     * Field 0 is the transport form of the ids and field 1 the non-id values as strings; other
     * indexes throw AvroRuntimeException.
     */
    @Override public Object get(int _field) {
      switch (_field) {
        case 0: return AvroSerializationUtil.toTransport(obj.getIds());
        case 1: return AvroSerializationUtil.toTransportStrings(obj.getNonIdValues());
        default: throw new AvroRuntimeException("Bad index");
      }
    }
    /**
     * The view is only read during writing, so put throws.
     */
    @Override public void put(int _field, Object _value) {
      throw new UnsupportedOperationException();
    }
    @Override public String toString() { return obj.toString(); }
  }

  @Override
  public IdSet fromTransport(Object o, Uniquefy unique, AvroReferenceResolver arr) {
    if (o == null) { return null; }
    IdSetTransport t = (IdSetTransport)arr.onDeserialize(o);
    IdSet impl = (IdSet)arr.fromTransport(t);
    if (impl == null) {
      impl = new IdSet(t, unique, arr);
      // Registration after construction is what lets the resolver's lookup return this same
      // instance for the same transport later.
      arr.registerTransport(impl, t);
    }
    return impl;
  }

  @Override
  public final Schema getSchema() { return IdSetTransport._SCHEMA; }
}
