package common.util;

import java.math.BigDecimal;
import java.sql.Blob;
import java.util.Date;

/**
 * Reader transparently suporting reading of various types, nulls and the like
 * Expected to be used in sync with TypedWriter
 */
public interface TypedReader {
    /* Primitive standard data Reader types */
    public String readString();
    /**
     * Each read must match the writer call made at the same position in the stream; a mismatch
     * reads the wrong bytes.
     */
    public int  readInt();
    /**
     * Nullable counterpart of readInt, matching writeInteger.
     */
    public Integer  readInteger();
    public double  readDouble();
    public long readLong();
    public BigDecimal readBigDecimal();
    public char  readChar();
    public Date readDate();
    public boolean readBoolean();
    public byte[] readBytes();
    public Blob readBlob();
    public <T> T[] readArray();
}
