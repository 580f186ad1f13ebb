/*
 * Converts wrapper objects to and from Avro binary through a generated record type T. serialize
 * takes the wrapper's data S, turns it into a SpecificRecord with asSpecificRecord and writes it
 * with the shared DatumWriter. deserialize reads one T with the subclass's innerDeserialize and
 * rebuilds the wrapper with fromTransport. Subclasses supply the schema and both conversions. The
 * public toTransport and fromTransport* helpers apply those conversions to arrays, lists, sets and
 * string- or enum-keyed maps of nested values, passing one AvroReferenceResolver through every
 * call. I/O failures in either direction surface as an ObjectStreamException that carries the
 * original exception as its cause.
 */
package lib.avro;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.io.Serializer;
import lib.text.Uniquefy;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericArray;
import org.apache.avro.generic.GenericData;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.util.Utf8;

abstract class AvroSerializer<S, I extends AvroSerializable<S>, T extends SpecificRecord> implements Serializer<I> {
    /**
     * ObjectStreamException has no constructor that accepts a cause, so the cause is kept in a
     * field and returned from an overridden getCause.
     */
    private static class AvroObjectStreamException extends ObjectStreamException {
        private final Throwable cause;

        public AvroObjectStreamException(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public Throwable getCause() {
            return cause;
        }
    }
    /**
     * Typed to SpecificRecord while the constructor takes a raw DatumWriter, so the writer must
     * handle whatever record asSpecificRecord returns.
     */
    private final DatumWriter<SpecificRecord> writer;
    private final Uniquefy unique;
    protected AvroSerializer(DatumWriter writer, Uniquefy unique) {
        this.writer = writer;
        this.unique = unique;
    }
    @Override
    public final void serialize(I obj, OutputStream out) throws IOException {
        try {
            final AvroReferenceResolver arr = AvroReferenceResolver.NO_OP;
            final BinaryEncoder enc = new BinaryEncoder(out);
            // The hook runs before the datum, so anything a subclass writes here precedes the
            // record in the stream.
            preSerialize(enc);
            // A null obj is handed to the writer as a null datum rather than rejected here.
            writer.write(obj == null ? null : asSpecificRecord(obj.getSerializableData(), arr), enc);
            // Flushing makes the encoder pass what it has written on to out before the method
            // returns.
            enc.flush();
        } catch (IOException e) {
            // Wrapped so callers see an ObjectStreamException whose getCause is the original
            // IOException.
            throw new AvroObjectStreamException(e);
        }
    }
    @Override
    public final I deserialize(InputStream in) throws IOException {
        // Streams get the unbuffered direct decoder from Decoders, while the byte-array overload
        // below decodes the given slice with a buffered one.
        final BinaryDecoder decoder = Decoders.createUnbuffered(in);
        return deserialize(decoder);
    }
    @Override
    public final I deserialize(byte[] bytes, int offset, int length) throws IOException {
        final BinaryDecoder decoder = Decoders.create(bytes, offset, length);
        return deserialize(decoder);
    }
    private final I deserialize(BinaryDecoder decoder) throws IOException {
        try {
            final AvroReferenceResolver arr = AvroReferenceResolver.NO_OP;
            arr.decrementIndex();
            // Reads one T, then asks the resolver for an instance already built from it; only when
            // that lookup returns null is a new wrapper built with fromTransport and registered
            // against t.
            final T t = innerDeserialize(decoder);
            I impl = (I) arr.fromTransport(t);
            if (impl == null) {
                impl = fromTransport(t, unique, arr);
                arr.registerTransport(impl, t);
            }
            return impl;
        } catch (IOException e) {
            throw new AvroObjectStreamException(e);
        }
    }
    /**
     * Hook for subclasses to write to the encoder ahead of each record; the default writes
     * nothing.
     */
    protected void preSerialize(BinaryEncoder enc) throws IOException {
        // default no-op
    }
    /**
     * Must read exactly one T, since deserialize makes a single call per object.
     */
    protected abstract T innerDeserialize(BinaryDecoder decoder) throws IOException;
    /**
     * Each transport element is rebuilt through fromTransport and unwrapped with
     * getSerializableData; a null input gives null, not an empty array.
     */
    public GenericArray<S> fromTransportArray (GenericArray<? extends Object> objs, Uniquefy unique, AvroReferenceResolver arr) {
        if (objs == null) {
            return null;
        }
        // size() is a long here, so this check keeps the int cast below from truncating.
        if (objs.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(String.valueOf(objs.size()));
        }
        GenericArray<S> result = new GenericData.Array<>((int)objs.size(), AvroSerializationUtil.ARRAY_SCHEMA_FOR_HASHCODE);
        for (Object u : objs) {
            result.add(fromTransport(u, unique, arr).getSerializableData());
        }
        return result;
    }
    public List<S> fromTransportList (GenericArray<? extends Object> objs, Uniquefy unique, AvroReferenceResolver arr) {
        if (objs == null) {
            return null;
        }
        if (objs.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(String.valueOf(objs.size()));
        }
        List<S> result = new ArrayList<>((int)objs.size());
        for (Object u : objs) {
            result.add(fromTransport(u, unique, arr).getSerializableData());
        }
        return result;
    }
    public Set<S> fromTransportSet (GenericArray<? extends Object> objs, Uniquefy unique, AvroReferenceResolver arr) {
        if (objs == null) {
            return null;
        }
        if (objs.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(String.valueOf(objs.size()));
        }
        // Capacity is one and a half times the element count, capped at Integer.MAX_VALUE; 10
        // elements give 15. size() is long, so the product cannot overflow before the cap.
        // Elements whose data compare equal collapse into one entry.
        Set<S> result = new HashSet<>((int)Math.min(Integer.MAX_VALUE, (objs.size() * 3) / 2));
        for (Object u : objs) {
            result.add(fromTransport(u, unique, arr).getSerializableData());
        }
        return result;
    }
    public Map<String, S> fromTransportMap (Map<Utf8, ? extends Object> objs, Uniquefy unique, AvroReferenceResolver arr) {
        if (objs == null) {
            return null;
        }
        // Keys go through AvroSerializationUtil.fromTransport with unique; if two Utf8 keys
        // convert to equal strings, the one met later in iteration replaces the earlier.
        Map<String, S> result = new HashMap<>(objs.size() * 3 / 2);
        for (Map.Entry<Utf8, ? extends Object> entry : objs.entrySet()) {
            result.put(AvroSerializationUtil.fromTransport(entry.getKey(), unique), fromTransport(entry.getValue(), unique, arr).getSerializableData());
        }
        return result;
    }
    public <E extends Enum<E>> Map<E, S> fromTransportEnumMap (Class<E> e, Map<Utf8, ? extends Object> objs, Uniquefy unique, AvroReferenceResolver arr) {
        if (objs == null) {
            return null;
        }
        // Builds a HashMap, not an EnumMap, keyed by the constants AvroSerializationUtil derives
        // from each Utf8 key and the class e.
        Map<E, S> result = new HashMap<>(objs.size() * 3 / 2);
        for (Map.Entry<Utf8, ? extends Object> entry : objs.entrySet()) {
            result.put(AvroSerializationUtil.fromTransport(e, entry.getKey(), unique), fromTransport(entry.getValue(), unique, arr).getSerializableData());
        }
        return result;
    }
    public GenericArray<Object> toTransport(GenericArray<? extends S> a, AvroReferenceResolver arr) {
        if (a == null) {
            // A null array becomes an empty array with NULL_ARRAY_SCHEMA, whereas the
            // fromTransport methods return null for null.
            return new GenericData.Array<>(0, AvroSerializationUtil.NULL_ARRAY_SCHEMA);
        }
        final GenericArray<Object> ret = new GenericData.Array<>((int)a.size(), AvroSerializationUtil.ARRAY_SCHEMA_FOR_HASHCODE);
        for (final S val : a) {
            // Only values the resolver hands back unchanged are converted to records.
            final Object o = arr.onSerialize(val);
            // Any other object the resolver returns is stored as given.
            ret.add(o == val ? asSpecificRecord(val, arr) : o);
        }
        return ret;
    }
    public GenericArray<Object> toTransport (Collection<? extends S> a, AvroReferenceResolver arr) {
        if (a == null) {
            return new GenericData.Array<>(0, AvroSerializationUtil.NULL_ARRAY_SCHEMA);
        }
        final List<Object> ret = new ArrayList<>(a.size());
        for (final S val : a) {
            // Only values the resolver hands back unchanged are converted to records.
            final Object o = arr.onSerialize(val);
            ret.add(o == val ? asSpecificRecord(val, arr) : o);
        }
        // The result is a read-only view over ret: add and clear throw, and so does getSchema, so
        // callers must not ask it for a schema.
        return GenericArrays.asUnmodifiableGenericArray(ret);
    }
    public Map<Utf8, Object> toTransport(Map<String, ? extends S> a, AvroReferenceResolver arr) {
        if (a == null) {
            // The empty map returned for null is immutable, so callers must not add to it.
            return Collections.emptyMap();
        }
        final Map<Utf8, Object> ret = new HashMap<>(a.size() * 3 / 2);
        for (final Map.Entry<String, ? extends S> entry : a.entrySet()) {
            final Object o = arr.onSerialize(entry.getValue());
            // Keys become Utf8 copies of the strings; values follow the same resolver rule as the
            // array forms.
            ret.put(new Utf8(entry.getKey()), o == entry.getValue() ? asSpecificRecord(entry.getValue(), arr): o);
        }
        return ret;
    }
    public Map<Utf8, Object> toTransportEnum (Map<? extends Enum, ? extends S> a, AvroReferenceResolver arr) {
        if (a == null) {
            return Collections.emptyMap();
        }
        final Map<Utf8, Object> ret = new HashMap<>(a.size() * 3 / 2);
        for (final Map.Entry<? extends Enum, ? extends S> entry : a.entrySet()) {
            final Object o = arr.onSerialize(entry.getValue());
            // A null enum key stays a null key; every other key is sent by its constant name
            // through toUtf8Transport.
            ret.put(entry.getKey() == null ? null : AvroSerializationUtil.toUtf8Transport(entry.getKey().name()), o == entry.getValue() ? asSpecificRecord(entry.getValue(), arr) : o);
        }
        return ret;
    }
    /**
     * Builds a wrapper from one transport object; deserialize passes the T it just read, and the
     * collection helpers pass each element.
     */
    public abstract I fromTransport(Object obj, Uniquefy unique, AvroReferenceResolver arr);
    @NonNull
    public abstract Schema getSchema();
    /**
     * The toTransport helpers call this only for values the resolver returned unchanged.
     */
    public abstract SpecificRecord asSpecificRecord(S serializableData, AvroReferenceResolver arr);

}
