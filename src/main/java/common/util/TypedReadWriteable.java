/*
 * Objects that write their fields to a TypedWriter and read them back in the same order from a
 * TypedReader.
 */
package common.util;

public interface TypedReadWriteable {
    public void writeData(TypedWriter w);
    public void readData(TypedReader r);
}
