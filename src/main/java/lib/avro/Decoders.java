/*
 * Builds Avro BinaryDecoders: a direct, unbuffered one for input streams and a buffered one for
 * byte arrays, with a new decoder made on each call because none is reused.
 */
package lib.avro;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DecoderFactory;

public class Decoders {
    private static final DecoderFactory unbufferedFactory = new DecoderFactory().configureDirectDecoder(true);
    private static final DecoderFactory bufferedFactory = new DecoderFactory().configureDirectDecoder(false);
    @NonNull
    public static BinaryDecoder createUnbuffered(InputStream in) {
        return unbufferedFactory.createBinaryDecoder(in, null);
    }
    @NonNull
    public static BinaryDecoder create(byte[] bytes) {
        return create(bytes, 0, bytes.length);
    }
    @NonNull
    public static BinaryDecoder create(byte[] bytes, int offset, int length) {
        return bufferedFactory.createBinaryDecoder(bytes, offset, length, null);
    }
    @NonNull
    public static BinaryDecoder create(ByteBuffer bb) {
        // Decodes from the buffer's position to its limit within its backing array without moving
        // the position; a buffer with no accessible array makes array() throw.
        return create(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining());
    }
}
