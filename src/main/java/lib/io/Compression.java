/*
 * Three modes: no compression, compress a stream, uncompress one.
 */
package lib.io;

public enum Compression {
    None,
    CompressStream,
    UncompressStream,
}
