/*
 * Converts IdListSpec objects to the Avro IdListTransport schema for writing, and turns decoded
 * transports back into IdList objects. On the write side, the spec is wrapped in a record view
 * that computes its two fields on demand. On the read side, the reference resolver is asked for an
 * object already built from the same transport, and a new IdList is built and registered only when
 * none is returned.
 */
package avro.serializer;

import avro.transport.IdListTransport;

import lib.avro.AvroReferenceResolver;
import lib.avro.AvroSchemalessSerializer;
import lib.avro.AvroSerializationUtil;
import lib.collection.IdList;
import lib.text.Uniquefy;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.io.DatumReader;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.avro.specific.SpecificDatumWriter;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

import serialization.avro.spec.IdListSpec;

public class IdListSerializer
extends AvroSchemalessSerializer<IdListSpec, IdList, IdListTransport> {

  // ---------- static code ----------

  private static final SpecificDatumWriter WRITER = new SpecificDatumWriter(IdListTransport._SCHEMA);
  /**
   * Reader and writer are static, so instances created with different Uniquefy values share them.
   */
  private static final DatumReader READER = new SpecificDatumReader(IdListTransport._SCHEMA);

  /**
   * Shared instance that uses Uniquefy.NO_OP; get(Uniquefy) instead creates a new instance on
   * every call.
   */
  private static final IdListSerializer SINGLETON = new IdListSerializer(Uniquefy.NO_OP);

  public static final IdListSerializer get() {
    return SINGLETON;
  }

  public static final IdListSerializer get(Uniquefy unique) {
    return new IdListSerializer(unique);
  }

  // ---------- instance code ----------

  private IdListSerializer(Uniquefy unique) {
    super(READER, WRITER, unique);
  }

  @Override
  public SpecificRecord asSpecificRecord(IdListSpec obj, AvroReferenceResolver arr) {
    if (obj == null) { return null; }
    // The wrapper keeps a reference to obj rather than copying its values.
    return new IdListSpecSpecificRecord(obj);
  }

  private static class IdListSpecSpecificRecord extends SpecificRecordBase {
    private final IdListSpec obj;
    public IdListSpecSpecificRecord(IdListSpec obj) { this.obj = obj; }
    @Override public Schema getSchema() { return IdListTransport._SCHEMA; }
    /**
     * Index 0 yields the ids and index 1 the non-id values as strings; any other index throws.
     */
    @Override public Object get(int _field) {
      switch (_field) {
        case 0: return AvroSerializationUtil.toTransport(obj.getIds());
        case 1: return AvroSerializationUtil.toTransportStrings(obj.getNonIdValues());
        default: throw new AvroRuntimeException("Bad index");
      }
    }
    /**
     * Writes to this view are rejected, because decoding goes through fromTransport instead.
     */
    @Override public void put(int _field, Object _value) {
      throw new UnsupportedOperationException();
    }
    @Override public String toString() { return obj.toString(); }
  }

  @Override
  public IdList fromTransport(Object o, Uniquefy unique, AvroReferenceResolver arr) {
    if (o == null) { return null; }
    IdListTransport t = (IdListTransport)arr.onDeserialize(o);
    IdList impl = (IdList)arr.fromTransport(t);
    if (impl == null) {
      impl = new IdList(t, unique, arr);
      // Registering right after construction means the resolver's lookup can return this instance
      // for the same transport later.
      arr.registerTransport(impl, t);
    }
    return impl;
  }

  @Override
  public final Schema getSchema() { return IdListTransport._SCHEMA; }
}
