/*
 * serialize writes one object with a fresh ObjectOutputStream and flushes without closing, so the
 * caller's stream stays open for further use. deserialize reads one object back through a new
 * ObjectInputStream, either from a stream or from a byte range.
 */
package lib.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Serializer using Java object streams; get() returns the shared instance.
 */
public final class JavaSerializer<T> implements Serializer<T> {

    /**
     * Keeps no state, so one raw instance serves every type; get casts it to the caller's type.
     */
    @SuppressWarnings("rawtypes")
    private static final JavaSerializer INSTANCE = new JavaSerializer();

    private JavaSerializer() {
    }

    @SuppressWarnings("unchecked")
    public static <T> JavaSerializer<T> get() {
        return INSTANCE;
    }

    @Override
    public void serialize(T object, OutputStream out) throws IOException {
        // Each call writes its own stream header, so every object must be read back by a separate
        // deserialize call.
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(object);
        oos.flush();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(InputStream in) throws ClassNotFoundException, IOException {
        // The ObjectInputStream constructor reads the header first, so the input must start where
        // serialize began; the cast to T is unchecked and a mismatch only fails where the result
        // is used.
        return (T) new ObjectInputStream(in).readObject();
    }

    @Override
    public T deserialize(byte[] source, int offset, int length) throws ClassNotFoundException, IOException {
        // Reads only bytes offset through offset + length - 1 of source.
        return deserialize(new ByteArrayInputStream(source, offset, length));
    }
}
