package lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface describes the canonical methods that must be supported by
 * objects that serialize and deserialize other framework objects.
 *
 */
public interface Serializer<T> {

    /**
     * Write this object to the indicated {@link OutputStream} in this objects
     * encoded format.
     *
     * @param object
     *            The object to write
     * @param out
     *            The OutputStream to write to
     * @throws IOException
     *             if any I/O error occurs
     */
    void serialize(T object, OutputStream out) throws IOException;

    /**
     * Read this object from the indicated {@link InputStream} in this objects
     * serialized format.
     *
     * @param in
     *            The {@link InputStream} to read from.
     * @throws ClassNotFoundException
     *             if the class of the encoded object cannot be found.
     * @throws IOException
     *             if any I/O error occurs.
     */
    T deserialize(InputStream in) throws ClassNotFoundException, IOException;


    /**
     * Decodes length bytes of source starting at offset. SerializationUtil passes source.length -
     * offset, so the slice runs to the end of the array.
     */
    T deserialize(byte[] source, int offset, int length) throws ClassNotFoundException, IOException;
}
