package lib.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.io.Serializable;

import lib.avro.AvroSerializable;
import lib.config.Config;

public final class SerializationUtil {

    /**
     * Fixed once at class load: true when there is no config or the configured provider equals
     * "avro" in any case, otherwise false. Later config changes have no effect.
     */
    public static final boolean USE_AVRO;

    static {
        USE_AVRO = Config.getConfig() == null ||
                Config.getConfig().getString("Serialization", "Provider", "avro").equalsIgnoreCase("avro");
    }

    private static final int DEFAULT_SIZE_HINT = 1024;
    private static final int STACK_OVERFLOW_DEPTH = 512;

    private SerializationUtil() {
        throw new UnsupportedOperationException();
    }


    /**
     * Returns the given serializer when USE_AVRO is set; otherwise the argument is ignored and the
     * Java serializer is returned.
     */
    public static <T extends AvroSerializable<?> & Serializable> Serializer<T> transmogrify(Serializer<T> avroSerializer) {
        if (USE_AVRO) {
            return avroSerializer;
        }
        return JavaSerializer.get();
    }

    public static Serializer<Object> transsubstantiate(Serializer<Object> avroSerializer) {
        if (USE_AVRO) {
            return avroSerializer;
        }
        return JavaSerializer.get();
    }

    /**
     * Serialize an object into a byte-array using a default size hint.
     * @param serializer The serializer to use.
     * @param obj The object to serialize.
     * @return The byte array.
     */
    public static <T> byte[] serialize(Serializer<T> serializer, T obj) {
        return serialize(serializer, obj, DEFAULT_SIZE_HINT, null);
    }

    /**
     * Serialize an object into a byte-array using the specified size hint.
     * @param serializer The serializer to use.
     * @param obj The object to serialize.
     * @param sizeHint The initial buffer size in bytes.
     * @return The byte array.
     */
    public static <T> byte[] serialize(Serializer<T> serializer, T obj, int sizeHint) {
        return serialize(serializer, obj, sizeHint, null);
    }


    /**
     * Serialize an object into a byte-array using a default size hint.
     * @param serializer The serializer to use.
     * @param obj The object to serialize.
     * @param prefix Bytes written before the serialized object, or null.
     * @return The byte array.
     */
    public static <T> byte[] serialize(Serializer<T> serializer, T obj, byte[] prefix) {
        return serialize(serializer, obj, DEFAULT_SIZE_HINT, prefix);
    }

    /**
     * Serialize an object into a byte-array using the specified size hint.
     * @param serializer The serializer to use.
     * @param obj The object to serialize.
     * @param sizeHint The initial buffer size in bytes.
     * @param prefix Bytes written before the serialized object, or null.
     * @return The byte array.
     */
    public static <T> byte[] serialize(Serializer<T> serializer, T obj, int sizeHint, byte[] prefix) {

        // A null object gives null, not an empty array, and the prefix is not written either.
        if (obj == null) {
            return null;
        }

        try {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(sizeHint);
            try {
                if (prefix != null) {
                    bytesOut.write(prefix);
                }
                serializer.serialize(obj, bytesOut);
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // it.
                bytesOut.close();
            }
            return bytesOut.toByteArray();
        } catch (NotSerializableException x) {
            throw new IllegalArgumentException("Non-serializable class: " + x.getMessage(), x);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected Exception: " + e.getMessage(), e);
        } catch (StackOverflowError se) {
            // The message calls obj's toString.
            throw handleStackOverflow( "Unable to serialize: " + obj, se);
        }
    }

    /**
     * Deserialize a byte-array into an object.
     * @param serializer The serializer to use.
     * @param serializedObject The byte array to decode.
     * @return The decoded object.
     */
    public static <T> T deserialize(Serializer<T> serializer, byte[] serializedObject) throws ClassNotFoundException, ObjectStreamException {
        return deserialize( serializer, serializedObject, 0);
    }

    /**
     * Deserialize a byte-array, starting at the given offset, into an object.
     * @param serializer The serializer to use.
     * @param serializedObject The byte array to decode.
     * @param offset The index of the first byte to decode.
     * @return The decoded object, or null if there is nothing to decode.
     */
    public static <T> T deserialize(Serializer<T> serializer, byte[] serializedObject, int offset) throws ClassNotFoundException, ObjectStreamException {

        // Returns null for a null array or an offset at or past the end. With a 10-byte array, an
        // offset of 10 gives null.
        if ((serializedObject != null) && (serializedObject.length > offset)) {
            try {
                return serializer.deserialize( serializedObject, offset, serializedObject.length - offset);
            } catch (ObjectStreamException oe) {
                throw oe;
            } catch (IOException e) {
                throw new RuntimeException("Unexpected Exception: " + e.getMessage(), e);
            } catch (StackOverflowError se) {
                throw handleStackOverflow( "Unable to deserialize inputstream", se);
            }
        }
        return null;
    }

    /**
     * The returned error's trace holds the first frames of the overflow, capped at
     * STACK_OVERFLOW_DEPTH, then a marker frame, then the caller's frames. With 1024 overflow
     * frames and 20 caller frames it has 512 + 1 + 20 = 533 elements.
     */
    public static StackOverflowError handleStackOverflow( String message, StackOverflowError se) {

        StackOverflowError serror = new StackOverflowError(message);
        int depthToCopy = se.getStackTrace().length < STACK_OVERFLOW_DEPTH ?
                se.getStackTrace().length :
                STACK_OVERFLOW_DEPTH;

        StackTraceElement[] ntrace = new StackTraceElement[serror.getStackTrace().length + 1 + depthToCopy];
        System.arraycopy(se.getStackTrace(), 0, ntrace, 0, depthToCopy);
        ntrace[depthToCopy] = new StackTraceElement("... skipping ....", "", "", 0);
        System.arraycopy(serror.getStackTrace(), 0, ntrace, depthToCopy + 1, serror.getStackTrace().length);
        serror.setStackTrace(ntrace);
        return serror;
    }

}
