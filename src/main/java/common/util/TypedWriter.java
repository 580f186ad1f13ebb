package common.util;

import java.math.BigDecimal;
import java.sql.Blob;
import java.util.Date;

/**
 * Writer transparently suporting writing of various types, nulls and the like
 * Expected to be used in sync with TypedReader
 */
public interface TypedWriter {
    /* Primitive standard data writer types */
    public void writeString(String _val);
    /**
     * Reads must mirror these calls in the same order.
     */
    public void writeInt(int _val);
    /* Nullable writers - note that we don't null value types */
    public void writeInteger(Integer _val);
    public void writeLong(long _val);
    public void writeBigDecimal(BigDecimal _val);
    public void writeDouble(double _val);
    public void writeChar(char _val);
    public void writeDate(Date _val);
    public void writeBoolean(boolean _val);
    public void writeBytes(byte[] _val);

    public void writeArray(Object[] array);

    public void writeBlob(Blob blob);
}
