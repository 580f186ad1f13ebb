/*
 * Converts Java values to and from the forms Avro writes, and builds Avro binary serializers for
 * boxed primitives, strings, decimals, dates, byte arrays and a union of these. Strings and
 * BigDecimals travel as run-length-encoded-zeros byte buffers, dates as epoch milliseconds, byte
 * arrays as wrapped buffers, and map keys as Utf8. The static initializer builds the union
 * serializer and two immutable lookup maps, one plain and one nullable, and getSerializer picks
 * from them by class. The to-side collection helpers return read-only views or empty containers in
 * place of null. The fromTransport family reverses them, turning null input into null output.
 */
package lib.avro;

import common.util.RunLengthEncodedZerosEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.io.Serializer;
import lib.text.Uniquefy;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericArray;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.util.Utf8;

/**
 * A variety of utility methods that work with {@code Avro}.
 */
public final class AvroSerializationUtil {

    /**
     * Element schemas for decoded string arrays and for encoded-string arrays; the second is also
     * reported by the lazy view built in toTransportStrings.
     */
    private static final Schema STRING_ARRAY_SCHEMA = Schema.createArray(Schema.create(Schema.Type.STRING));
    private static final Schema BYTES_ARRAY_SCHEMA = Schema.createArray(Schema.create(Schema.Type.BYTES));

    // Schema of the empty arrays returned for missing collections.
    static final Schema NULL_ARRAY_SCHEMA = Schema.createArray(Schema.create(Schema.Type.NULL));

    public static final Schema ARRAY_SCHEMA_FOR_HASHCODE = Schema.createArray(Schema.create(Schema.Type.LONG));
    /**
     * Name of the single field in every wrapper record; createSchema, createRecord and the union's
     * fromTransport must all use this same name.
     */
    private static final String FIELD = "f";

    /**
     * One shared serializer for a union of primitive and wrapped types, so a value's Java type
     * need not be known in advance.
     */
    private static final AvroSimpleSerializer<Object, Object> PRIMITIVE_UNION_SERIALIZER;

    /**
     * Lookup tables keyed by exact Java class, built once in the static block, one without and one
     * with a null branch.
     */
    private static final Map<Class<?>, AvroSimpleSerializer<?, ?>> PRIMITIVE_SERIALIZERS;
    private static final Map<Class<?>, AvroSimpleSerializer<?, ?>> NULLABLE_PRIMITIVE_SERIALIZERS;


    private static class AvroSimpleSerializer<I, T> implements Serializer<I> {
        private final DatumWriter<T> writer;
        private final DatumReader<T> reader;

        /** Creates an instance backed by the given primitive schema */
        private AvroSimpleSerializer(Schema.Type type, boolean isNullable) {
            // The nullable form is a union with the value branch first and NULL second. Avro
            // binary writes the branch index before a union value, so plain and nullable encodings
            // differ and bytes must be read with the nullability they were written with.
            this(isNullable ? Schema.createUnion(Arrays.asList(Schema.create(type), 
                Schema.create(Schema.Type.NULL))) : Schema.create(type));
        }

        /** Creates an instance backed by the given schema */
        @SuppressWarnings("unchecked")
        public AvroSimpleSerializer(Schema schema) {
            this((DatumWriter<T>) new GenericDatumWriter(schema), (DatumReader<T>) new GenericDatumReader(schema));
        }

        /** Creates an instance backed by the given writer and reader. */
        public AvroSimpleSerializer(DatumWriter<T> writer, DatumReader<T> reader) {
            this.writer = writer;
            this.reader = reader;
        }

        @Override
        public final void serialize(I obj, OutputStream out) throws IOException {
            // A new encoder is made on each call; flush pushes any pending bytes to out before the
            // method returns.
            BinaryEncoder enc = new BinaryEncoder(out);
            writer.write(toTransport(obj), enc);
            enc.flush();
        }

        @Override
        public final I deserialize(InputStream in) throws IOException {
            // Passing null as the reuse object makes the reader build a fresh datum on each call.
            BinaryDecoder dec = Decoders.createUnbuffered(in);
            return fromTransport(reader.read(null, dec));
        }

        @Override
        public final I deserialize(byte[] bytes, int offset, int length) throws IOException {
            BinaryDecoder dec = Decoders.create(bytes, offset, length);
            return fromTransport(reader.read(null, dec));
        }

        /**
         * Default hooks only cast, so the datum passes through unchanged.
         */
        protected T toTransport(I obj) {
            return (T) obj;
        }

        protected I fromTransport(T obj) {
            return (I) obj;
        }
    }

    /**
     * Builds a named record with one field of the given type. Avro unions cannot hold two unnamed
     * BYTES branches, but named records with different names are allowed, so wrapping lets several
     * bytes-based types share one union.
     */
    private static Schema createSchema(String schemaName, Schema.Type fieldType) {
        Schema schema = Schema.createRecord(schemaName, null, null, false);
        schema.setFields(Collections.singletonList(new Schema.Field(FIELD, Schema.create(fieldType), null, null)));
        return schema;
    }

    /**
     * Wraps a value in a record of one of the createSchema schemas, under FIELD.
     */
    private static GenericRecord createRecord(Schema schema, Object val) {
        GenericData.Record record = new GenericData.Record(schema);
        record.put(FIELD, val);
        return record;
    }

    static {
        // Special avro schemas for ByteBuffer, ByteArray, BigDecimal, Date
        @SuppressWarnings("deprecation")
		final Schema byteBufferSchema = createSchema("BB", Schema.Type.BYTES);
        @SuppressWarnings("deprecation")
		final Schema bigDecimalSchema = createSchema("BD", Schema.Type.BYTES);
        @SuppressWarnings("deprecation")
		final Schema byteArraySchema = createSchema("BA", Schema.Type.BYTES);
        @SuppressWarnings("deprecation")
		final Schema dateSchema = createSchema("D", Schema.Type.LONG);

        // Branches are chosen by the writer from the datum's Java type, so every value reaching it
        // must already be in the form produced by toTransport below.
        PRIMITIVE_UNION_SERIALIZER = new AvroSimpleSerializer<Object, Object>(Schema.createUnion(Arrays.asList(
            Schema.create(Schema.Type.INT), Schema.create(Schema.Type.LONG), Schema.create(Schema.Type.FLOAT),
            Schema.create(Schema.Type.DOUBLE), Schema.create(Schema.Type.BOOLEAN), Schema.create(Schema.Type.BYTES),
            byteBufferSchema, bigDecimalSchema, dateSchema, byteArraySchema, Schema.create(Schema.Type.NULL)))) {

            @Override
            protected Object toTransport(Object val) {
                // A String becomes an encoded ByteBuffer and lands in the bare BYTES branch. A
                // real ByteBuffer is wrapped in the BB record instead. So on read, a bare buffer
                // can only have come from a String. Integers, longs, floats, doubles, booleans and
                // null pass through unchanged.
                if (val instanceof String) return AvroSerializationUtil.toTransport((String) val);
                else if (val instanceof ByteBuffer) return createRecord(byteBufferSchema, val);
                else if (val instanceof BigDecimal) return createRecord(bigDecimalSchema,
                    AvroSerializationUtil.toTransport((BigDecimal) val));
                else if (val instanceof byte[]) return createRecord(byteArraySchema,
                    AvroSerializationUtil.toTransport((byte[]) val));
                else if (val instanceof Date) return createRecord(dateSchema,
                    AvroSerializationUtil.toTransport((Date) val));
                else return val;
            }

            @Override
            protected Object fromTransport(Object val) {
                // Bare buffers are decoded back to String, matching the String case in toTransport
                // above.
                if (val instanceof ByteBuffer) return AvroSerializationUtil
                    .fromTransport((ByteBuffer) val, Uniquefy.NO_OP);
                if (val instanceof GenericRecord) {
                    GenericRecord record = (GenericRecord) val;
                    // The record's schema tells which wrapped type it holds; each record schema is
                    // compared in turn.
                    if (record.getSchema().equals(bigDecimalSchema)) return bigDecimalFromTransport((ByteBuffer) record
                        .get(FIELD));
                    else if (record.getSchema().equals(byteArraySchema)) return bytesFromTransport((ByteBuffer) record
                        .get(FIELD));
                    else if (record.getSchema().equals(dateSchema)) return new Date(((Long) record.get(FIELD)).longValue());
                    // Only the BB record is left, so its field is returned as the original
                    // ByteBuffer.
                    return record.get(FIELD);
                } else return val;
            }
        };

        // Built after the union serializer; each call creates its own serializer instances for one
        // nullability.
        PRIMITIVE_SERIALIZERS = makePrimitiveSerializers(false);
        NULLABLE_PRIMITIVE_SERIALIZERS = makePrimitiveSerializers(true);
    }

    /**
     * Ten classes are registered. An initial capacity of 16 gives a resize threshold of 12, so no
     * rehash happens. The map is wrapped unmodifiable because it is shared through static fields.
     */
    private static Map<Class<?>, AvroSimpleSerializer<?, ?>>
    makePrimitiveSerializers(final boolean isNullable) {
        Map<Class<?>, AvroSimpleSerializer<?, ?>> serializers = new HashMap<>(16);

        serializers.put(Integer.class, new AvroSimpleSerializer<Integer, Integer>(Schema.Type.INT, isNullable));
        serializers.put(Long.class, new AvroSimpleSerializer<Long, Long>(Schema.Type.LONG, isNullable));
        serializers.put(Float.class, new AvroSimpleSerializer<Float, Float>(Schema.Type.FLOAT, isNullable));
        serializers.put(Double.class, new AvroSimpleSerializer<Double, Double>(Schema.Type.DOUBLE, isNullable));
        serializers.put(Boolean.class, new AvroSimpleSerializer<Boolean, Boolean>(Schema.Type.BOOLEAN, isNullable));
        serializers.put(ByteBuffer.class, new AvroSimpleSerializer<ByteBuffer, ByteBuffer>(
            Schema.Type.BYTES, isNullable));

        // Strings are written as Avro BYTES holding the run-length-encoded form, not as Avro
        // STRING.
        serializers.put(String.class, new AvroSimpleSerializer<String, ByteBuffer>(Schema.Type.BYTES, isNullable) {
            protected ByteBuffer toTransport(String str) {
                return AvroSerializationUtil.toTransport(str);
            }

            protected String fromTransport(ByteBuffer buffer) {
                return AvroSerializationUtil.fromTransport(buffer, Uniquefy.NO_OP);
            }
        });

        // Decimals also travel as encoded bytes of their toString text.
        serializers.put(BigDecimal.class, new AvroSimpleSerializer<BigDecimal, ByteBuffer>(
            Schema.Type.BYTES, isNullable) {
            protected ByteBuffer toTransport(BigDecimal decimal) {
                return AvroSerializationUtil.toTransport(decimal);
            }

            protected BigDecimal fromTransport(ByteBuffer buffer) {
                return AvroSerializationUtil.bigDecimalFromTransport(buffer);
            }
        });

        // Dates travel as an Avro LONG of epoch milliseconds.
        serializers.put(Date.class, new AvroSimpleSerializer<Date, Long>(Schema.Type.LONG, isNullable) {
            protected Long toTransport(Date date) {
                return AvroSerializationUtil.toTransport(date);
            }

            protected Date fromTransport(Long millis) {
                return AvroSerializationUtil.dateFromTransport(millis);
            }
        });

        // A byte[] is wrapped on write. On read, bytesFromTransport returns the decoder's backing
        // array when the buffer spans all of it.
        serializers.put(byte[].class, new AvroSimpleSerializer<byte[], ByteBuffer>(Schema.Type.BYTES, isNullable) {
            protected ByteBuffer toTransport(byte[] bytes) {
                return AvroSerializationUtil.toTransport(bytes);
            }

            protected byte[] fromTransport(ByteBuffer buffer) {
                return AvroSerializationUtil.bytesFromTransport(buffer);
            }
        });

        return Collections.unmodifiableMap(serializers);
    }

      /**
       * Lookup is by exact class, so a subclass or a primitive class such as int.class is not
       * found and raises IllegalArgumentException naming the class.
       */
      @SuppressWarnings("unchecked")
    public static <T> Serializer<T> getSerializer(Class<T> cls, boolean isNullable) {
        Serializer<T> serializer = (Serializer<T>) (isNullable ? NULLABLE_PRIMITIVE_SERIALIZERS : PRIMITIVE_SERIALIZERS).get(cls);
        if (serializer == null) throw new IllegalArgumentException(cls.toString());
        return serializer;
    }

    /**
     * The same shared instance is returned on every call.
     */
    public static Serializer<Object> getUnionSerializer() {
        return PRIMITIVE_UNION_SERIALIZER;
    }

    /**
     * Serializer with identity hooks, so the Java type must be the Avro datum type for that
     * schema.
     */
    public static <T> Serializer<T> createSerialier(Schema schema) {
        return new AvroSimpleSerializer<T, T>(schema);
    }
    
    
    /** Reverses the effects of {@link #toTransport(String)} */
	public static String fromTransport(ByteBuffer val, Uniquefy unique) {
		// Decodes the run-length-encoded-zeros bytes to text, then returns whatever unique.unique
		// gives for that text.
		if (val == null) {
			return null;
		}

		return unique.unique(RunLengthEncodedZerosEncoder.decode(val));
	}

	/** Reverses the effects of {@link #toUtf8Transport(String)} */
	public static String fromTransport(Utf8 val, Uniquefy unique) {
		// Utf8 values hold plain UTF-8 rather than the run-length form, so toString suffices
		// before unique is applied.
		if (val == null) {
			return null;
		}

		return unique.unique(val.toString());
	}

	/**
	 * Parses the decoded characters, which hold BigDecimal.toString output. For example, 1.50
	 * comes back with scale 2 and 1E+3 with scale -3, so value and scale both round-trip.
	 */
	public static BigDecimal bigDecimalFromTransport(ByteBuffer val) {
		if (val == null) {
			return null;
		}

		return new BigDecimal(RunLengthEncodedZerosEncoder.decodeToCharArray(val));
	}

	public static Date dateFromTransport(Long val) {
		// Interprets the long as epoch milliseconds, mirroring toTransport(Date).
		if (val == null) {
			return null;
		}

		return new Date(val.longValue());
	}
	
	public static byte[] bytesFromTransport(ByteBuffer val) {
		if (val == null) {
			return null;
		}

		// The buffer must have an accessible backing array, since array() is read without checking
		// hasArray.
		byte[] backing = val.array();
		// Fast path: a buffer made by ByteBuffer.wrap(b) has offset 0, position 0 and limit
		// b.length. In that case b itself is returned and shared with the buffer, not copied.
		if ((val.arrayOffset() == 0) && (val.position() == 0) && (val.limit() == backing.length)) {
			return backing;
		}
		
		//ByteBuffer already contains an array, so why not just return it? Reason is that
		//it can reference a sub-portion of a byte[]. According to the ByteBuffer.array() doc,
		//	"This method is intended to allow array-backed buffers to be passed to native
		//	code more efficiently."
		//The caller does not expect there to be a sub-portion of a byte[].
		byte[] ret = new byte[val.limit() - val.position()];
		// Copies only the remaining bytes. For example, arrayOffset 0, position 2 and limit 5 copy
		// the 3 bytes at backing indexes 2 to 4.
		System.arraycopy(backing, val.arrayOffset() + val.position(), ret, 0, ret.length);
		return ret;
	}
	
	/**
	 * Keys are converted from Utf8 and values are kept as they are. The capacity size*3/2 keeps
	 * the map below its load threshold; 8 entries ask for 12.
	 */
	public static <V> Map<String, V> fromTransport(Map<Utf8, V> map, Uniquefy unique) {
		if (map == null) return null;

		Map<String, V> result = new HashMap<String, V>(map.size() * 3 / 2);
		for (Map.Entry<Utf8, V> entry : map.entrySet())
			result.put(fromTransport(entry.getKey(), unique), entry.getValue());

		return result;
	}

	/** Reverses the effects of {@link #toTransportStrings(Map)} */
	public static Map<String, String> fromTransportStrings(Map<Utf8, ByteBuffer> map, Uniquefy unique) {
		if (map == null) {
            return null;
        }

		// Keys use the Utf8 decoding and values the run-length decoding, with the same unique for
		// both.
		Map<String, String> result = new HashMap<String, String>(map.size() * 3 / 2);
		for (Map.Entry<Utf8, ByteBuffer> entry : map.entrySet())
			result.put(fromTransport(entry.getKey(), unique), fromTransport(entry.getValue(), unique));

		return result;
	}

	/** Reverses the effects of {@link #toTransportEnumStrings(Map)} */
	public static <E extends Enum<E>> Map<E, String> fromTransportEnumStrings(Class<E> e, Map<Utf8, ByteBuffer> map,
			Uniquefy unique) {
		if (map == null) {
            return null;
        }

		// Unknown enum names map to null keys, so all such entries share the null key and each
		// later one overwrites the one before.
		Map<E, String> result = new HashMap<E, String>(map.size() * 3 / 2);
		for (Map.Entry<Utf8, ByteBuffer> entry : map.entrySet())
			result.put(fromTransport(e, entry.getKey(), unique), fromTransport(entry.getValue(), unique));

		return result;
	}

	/** Reverses the effects of {@link #toTransportStrings(GenericArray)} */
	public static GenericArray<String> fromTransportStrings(GenericArray<ByteBuffer> array, Uniquefy unique) {
		if (array == null) {
            return null;
        }

		// In this Avro API, size is a long, so counts past the int range are rejected before the
		// narrowing cast.
		if (array.size() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(String.valueOf(array.size()));
		}

		@SuppressWarnings("unchecked")
		GenericArray<String> result = (GenericArray<String>) new GenericData.Array((int) array.size(), STRING_ARRAY_SCHEMA);
		for (ByteBuffer element : array)
			result.add(fromTransport(element, unique));

		return result;
	}

	/** Reverses the effects of {@link #toTransportStrings(GenericArray)} */
	public static List<String> fromTransportStringsList(GenericArray<ByteBuffer> array, Uniquefy unique) {
		if (array == null) {
            return null;
        }

		if (array.size() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(String.valueOf(array.size()));
		}

		// Same decoding as fromTransportStrings, but the result is a plain ArrayList with input
		// order kept.
		List<String> result = new ArrayList<String>((int) array.size());
		for (ByteBuffer element : array)
			result.add(fromTransport(element, unique));

		return result;
	}

	/** Reverses the effects of {@link #toTransportStrings(GenericArray)} */
	public static Set<String> fromTransportStringsSet(GenericArray<ByteBuffer> array, Uniquefy unique) {
		if (array == null) {
            return null;
        }

		if (array.size() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(String.valueOf(array.size()));
		}

		//Since AVRO Iterable use long ranges, convert to int
		Set<String> result = new HashSet<String>((int) Math.min(Integer.MAX_VALUE, array.size() * 3L / 2));
		for (ByteBuffer element : array)
			result.add(fromTransport(element, unique));

		return result;
	}

	/** Reverses the effects of {@link #toTransport(GenericArray)} */
	public static <V> List<V> fromTransportList(GenericArray<V> array) {
		if (array == null) {
            return null;
        }

		// Delegates to GenericArrays.asUnmodifiableList.
		return GenericArrays.asUnmodifiableList(array);
	}

	/** Reverses the effects of {@link #toTransport(Collection)} */
	public static <V> Set<V> fromTransportSet(GenericArray<V> array) {
		if (array == null) {
            return null;
        }

		if (array.size() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(String.valueOf(array.size()));
		}
		//Since AVRO Iterable use long ranges, convert to int
		Set<V> result = new HashSet<V>((int) Math.min(Integer.MAX_VALUE, array.size() * 3L / 2));
		for (V element : array) {
			result.add(element);
        }

        return result;
    }

	/**
	 * Map view that presents enum names as Utf8 keys and string values as encoded buffers.
	 * Converting a key back to an enum throws, so any TransformingMap operation that needs that
	 * conversion fails.
	 */
	private static class EnumUtf8ByteBufferMap<E extends Enum<?>> extends TransformingMap<E, Utf8, String, ByteBuffer> {
		public EnumUtf8ByteBufferMap(Map<E, String> map) {
			super(map);
		}

		@Override
		public E toInKey(Utf8 key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Utf8 toOutKey(E key) {
			return AvroSerializationUtil.toUtf8Transport(key.name());
        }

		@Override
		public ByteBuffer toOutValue(String val) {
			return AvroSerializationUtil.toTransport(val);
        }
    }

	/**
	 * Converts keys both ways between String and Utf8, and converts values outward only, from
	 * String to encoded ByteBuffer.
	 */
	private static class Utf8Utf8Map extends TransformingMap<String, Utf8, String, ByteBuffer> {
		public Utf8Utf8Map(Map<String, String> map) {
			super(map);
		}

		@Override
		public String toInKey(Utf8 key) {
			return AvroSerializationUtil.fromTransport(key, Uniquefy.NO_OP);
		}

		@Override
		public Utf8 toOutKey(String key) {
			return AvroSerializationUtil.toUtf8Transport(key);
		}

		@Override
		public ByteBuffer toOutValue(String val) {
			return AvroSerializationUtil.toTransport(val);
		}
    }

    public static ByteBuffer toTransport(BigDecimal d) {
        if (d == null) 
            return null;
        // Encodes the plain toString text; bigDecimalFromTransport parses the same text back.
        return RunLengthEncodedZerosEncoder.encode(d.toString());
    }

    public static ByteBuffer toTransport(byte[] b) {
        if (b == null) 
            return null;
        // ByteBuffer.wrap shares the array, so later writes to b show through the buffer.
        return ByteBuffer.wrap(b);
    }

    public static Long toTransport(Date d) {
        if (d == null) 
            return null;
        return d.getTime();
    }

	/** Inverse of {@link #fromTransportList(GenericArray)} */
    public static <T> GenericArray<T> toTransport(GenericArray<T> array) {
        // A null array is replaced by an empty array with a NULL element schema, so the writer
        // always gets an array.
        if (array == null) 
            return new GenericData.Array<T>(0, NULL_ARRAY_SCHEMA);
        return array;
    }
	/** Inverse of {@link #fromTransportSet(GenericArray)} and {@link #fromTransportList(GenericArray)} */
	public static <T> GenericArray<T> toTransport(Collection<T> collection) {
		// Null and empty collections both become a fresh empty array. A set or list that was null
		// therefore reads back as empty, not null.
		if (collection == null || collection.size() == 0) return new GenericData.Array<T>(0, NULL_ARRAY_SCHEMA);
		return GenericArrays.asUnmodifiableGenericArray(collection);
	}

	/** Inverse of {@link #fromTransportStrings(GenericArray, Uniquefy)} */
	public static GenericArray<ByteBuffer> toTransportStrings(GenericArray<String> array) {
		// Null becomes an empty array of the encoded-bytes schema; otherwise the lazy view is
		// built with the array's own size.
		if (array == null) return new GenericData.Array<ByteBuffer>(0, BYTES_ARRAY_SCHEMA);
		return toTransportStrings(array, array.size());
	}

	/** Inverse of {@link #fromTransportStringsList(GenericArray, Uniquefy)} */
	public static GenericArray<ByteBuffer> toTransportStrings(Collection<String> collection) {
		// Same as the GenericArray overload, taking the size from the collection.
		if (collection == null) return new GenericData.Array<ByteBuffer>(0, BYTES_ARRAY_SCHEMA);
		return toTransportStrings(collection, collection.size());
	}

	/** Read-only array view that encodes the given strings while iterating */
    private static GenericArray<ByteBuffer> toTransportStrings(final Iterable<String> strings,
        final long size) {
		// The view re-encodes each string on every iteration and stores nothing. Its size is fixed
		// when the view is made, so the source must not change length while the view is in use. A
		// null element yields a null buffer. Only iteration, size and getSchema work; peek, clear,
		// add and iterator removal throw.
		return new GenericArray<ByteBuffer>() {
			public Iterator<ByteBuffer> iterator() {
				final Iterator<String> source = strings.iterator();
				return new Iterator<ByteBuffer>() {
					public ByteBuffer next() {
						return AvroSerializationUtil.toTransport(source.next());
					}

					public boolean hasNext() {
						return source.hasNext();
                    }

					public void remove() {
						throw new UnsupportedOperationException();
                    }
                };
            }

			@Override
			public long size() {
				return size;
			}

			@Override
			public ByteBuffer peek() {
				throw new UnsupportedOperationException();
            }

			public void clear() {
				throw new UnsupportedOperationException();
            }

			@Override
			public void add(ByteBuffer element) {
				throw new UnsupportedOperationException();
            }

			public Schema getSchema() {
				return BYTES_ARRAY_SCHEMA;
            }
        };
    }

	/** Inverse of {@link #fromTransportEnumStrings(Class, Map, Uniquefy)} */
	public static <E extends Enum<?>> Map<Utf8, ByteBuffer> toTransportEnumStrings(Map<E, String> map) {
		// A null map becomes an immutable empty map, never null.
		if (map == null) return Collections.emptyMap();
		return new EnumUtf8ByteBufferMap<E>(map);
    }

	/** Inverse of {@link #fromTransportStrings(Map, Uniquefy)} */
	public static Map<Utf8, ByteBuffer> toTransportStrings(Map<String, String> map) {
		// Same as for enum maps: null becomes an immutable empty map, and otherwise a converting
		// view is returned.
		if (map == null) return Collections.emptyMap();
		return new Utf8Utf8Map(map);
    }
    
	public static ByteBuffer toTransport(String val) {
		if (val == null) {
			return null;
		}
		// Encoding produced here is decoded by fromTransport(ByteBuffer, Uniquefy).
		return RunLengthEncodedZerosEncoder.encode(val);
	}

	public static Utf8 toUtf8Transport(String val) {
		if (val == null) {
			return null;
		}

		// Plain Utf8 encoding, used for map keys; decoded by fromTransport(Utf8, Uniquefy).
		return new Utf8(val);
    }

	/** Returns null for names that are not constants of the enum */
	public static <T extends Enum<T>> T fromTransport(Class<T> enumType, ByteBuffer val, Uniquefy unique) {
		if (val == null) {
            return null;
        }

		try {
			// Enum.valueOf matches names exactly and throws IllegalArgumentException on a miss,
			// which becomes null. For example, the name red does not match a constant RED.
			return Enum.valueOf(enumType, fromTransport(val, unique));
        } catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Returns null for names that are not constants of the enum */
	public static <T extends Enum<T>> T fromTransport(Class<T> enumType, Utf8 val, Uniquefy unique) {
		if (val == null) {
            return null;
        }

		try {
			// Same lookup as the ByteBuffer form, but the name is read as plain Utf8.
			return Enum.valueOf(enumType, fromTransport(val, unique));
        } catch (IllegalArgumentException e) {
			return null;
		}
	}

	private AvroSerializationUtil() {
		// Throwing here also blocks creation of an instance through reflection.
		throw new UnsupportedOperationException();
	}
}
