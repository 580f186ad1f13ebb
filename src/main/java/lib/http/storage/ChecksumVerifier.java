package lib.http.storage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.io.InputStreamUtil;
import lib.util.RefCount;

import shared.logging.SFDCLog;

public class ChecksumVerifier{

    private static final Logger logger = SFDCLog.open(ChecksumVerifier.class);
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    public static final String CORRUPT_FILE_EXTN = ".corrupt";

    /**
     * Allocates its own buffer and checks the whole file from its start.
     */
    public static boolean verifyChecksum(
        File file,
        boolean renameIfCorrupt)
                throws FileNotFoundException
    {
        return verifyChecksum(null, file, renameIfCorrupt);
    }

    public static boolean verifyChecksum(
        byte[] buffer,
        File file,
        boolean renameIfCorrupt)
                throws FileNotFoundException
    {
        return verifyChecksum(buffer, file, 0, Long.MAX_VALUE, renameIfCorrupt);
    }


    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public static boolean verifyChecksum(
        byte[] buff,
        File file,
        int offset,
        long bytesToRead,
        boolean renameIfCorrupt)
                throws FileNotFoundException
    {
        // Any I/O failure other than a missing file counts as invalid, so a corrupt file can be
        // renamed.
        boolean v = false;
        try {
            // Check for the checksum at the front and verify it.
            FileCheckSum fcs = checksumForFile(buff, file, offset, bytesToRead, true);
            v = fcs.isValid();
        } catch (FileNotFoundException fnf) {
            // caller should always know if the file has reliably been deleted from upstream.  If we pass this on,
            // they can consider cleaning up any references to the file.
            throw fnf;
        } catch (IOException ex) {
            logger.log(Level.INFO, "IOException trying to read checksum", ex);
            v = false;
        }
        if (!v && renameIfCorrupt) {
            // The result of renameTo is ignored, so a failed rename still returns the verification
            // result.
            file.renameTo(new File(file.getAbsoluteFile() + CORRUPT_FILE_EXTN));
        }
        return v;
    }

    /**
     * checksumForBytes
     * Method to calculate a checksum for a given byte array.
     *
     * @param data is byte array of data to calculate the checksum for
     * @param dataIncludesChecksum to specify if the data starts with a checksum
     * @return The checksum calculated for the given data
     */
    public static CheckSum checksumForBytes(byte[] data, boolean dataIncludesChecksum)
    {
        // When dataIncludesChecksum is set, data must be at least 16 bytes long, or the update
        // length becomes negative.
        CheckSum cs = new CheckSum();

        int start = 0;

        if (dataIncludesChecksum) {
            start = CheckSum.CHECKSUM_LENGTH;
        }

        cs.update(data, start, data.length - start);

        return cs;
    }


    /**
     * checksumForFile
     * Method to calculate a checksum for a given file.
     *
     * @param file is the file to calculate the checksum for
     * @param fileHasChecksum to specify if the file starts with a checksum
     * @return The checksum for the given File, as well as information on the checksum included at the beginning of the file
     */
    public static FileCheckSum checksumForFile(File file, boolean fileHasChecksum)
            throws IOException {
        // Long.MAX_VALUE means read until end of file, with no length check.
        return checksumForFile(null, file, 0, Long.MAX_VALUE, fileHasChecksum);
	}

    /**
     * checksumForFile
     * Method to calculate a checksum for a given file. The file reference is released afterwards.
     *
     * @param file is the file to calculate the checksum for
     * @param fileHasChecksum to specify if the file starts with a checksum
     * @return The checksum for the given File, as well as information on the checksum included at the beginning of the file
     */
    public static FileCheckSum checksumForFile(RefCount<File> file, boolean fileHasChecksum)
        throws IOException
    {
        // The reference is released even when reading throws.
        try {
            return checksumForFile(file.getItem(), fileHasChecksum);
        } finally {
            file.release();
        }
    }

    /**
     * checksumForFile
     * Method to calculate a checksum for a given file.
     *
     * @param buff is used to provide buffers for operations requiring but can be passed in if shared or already available
     * @param file is the file to calculate the checksum for
     * @param fileHasChecksum to specify if the file starts with a checksum
     * @return The checksum for the given File, as well as information on the checksum included at the beginning of the file
     */
    public static FileCheckSum checksumForFile(
        byte[] buff,
        File file,
        int offset,
        long bytesToRead,
        boolean fileHasChecksum)
                throws IOException {

        if (buff == null) {
            buff = new byte[DEFAULT_BUFFER_SIZE];
        }

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // The offset is skipped before the stored checksum is read, so the checksum header is
            // expected at that offset.
            if (offset > 0) {
            	InputStreamUtil.skip(is, offset);
            }
            return checksumForStream(buff, is, file, bytesToRead, fileHasChecksum);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * checksumForStream
     * Method to calculate a checksum for a given stream
     *
     * @param buff is used to provide buffers for operations requiring but can be passed in if shared or already available
     * @param is is the stream to calculate the checksum for
     * @param file is the file the stream was read from
     * @param bytesToRead is the number of bytes to read, or Long.MAX_VALUE to read to the end of the stream
     * @param fileHasChecksum to specify if the file starts with a checksum
     * @return The checksum for the given File, as well as information on the checksum included at the beginning of the file
     */
    public static FileCheckSum checksumForStream(
        byte[] buff,
        InputStream is,
        File file,
        long bytesToRead,
        boolean fileHasChecksum)
                throws IOException {

        if (buff == null) {
            buff = new byte[DEFAULT_BUFFER_SIZE];
        }

        String csFile = null;
        long bytesRead = 0;
        // The 16 checksum bytes count toward bytesToRead but not toward the calculated checksum.
        if (fileHasChecksum) {
            csFile = readChecksum(is);
            bytesRead = csFile.length();
        }

        CheckSum cs = new CheckSum();
        int rc;
        // The read is capped so that it never goes past bytesToRead. The cast is safe because the
        // value is at most buff.length.
        while (bytesToRead > bytesRead && (rc = is.read(buff, 0, (int) Math.min(buff.length, bytesToRead-bytesRead))) != -1)  {
            cs.update(buff, 0, rc);
            bytesRead+=rc;
        }

        // A bounded read that hits end of stream early is an error; an unbounded read accepts any
        // length.
        if (bytesToRead != Long.MAX_VALUE && bytesToRead != bytesRead) {
            throw new IOException("should have read "+bytesToRead+", actually read "+bytesRead);
        }

        return new FileCheckSum(file, cs, csFile);
    }

    public static String readChecksumFromFile(File f) throws IOException {
        // This reads only the leading checksum bytes, not the body.
        InputStream is = new FileInputStream(f);
        try {
            return readChecksum(is);
        } finally {
            is.close();
        }
    }

    public static String readChecksum(InputStream is) throws IOException {
        // Read first N bytes from input stream and convert to string to get file checksum
        // NOTE: don't call is.skip() as InputStream.skip() does not guarantee to actually skip all the requested bytes
        byte[] fileCsBytes = new byte[CheckSum.CHECKSUM_LENGTH];
        int rc = InputStreamUtil.accumulateBufferFromStream(is, fileCsBytes);
        // Data shorter than 16 bytes cannot hold a checksum.
        if (rc != fileCsBytes.length) {
            throw new IOException("Stream does not contain enough data to read the checksum from");
        }

        return CheckSum.makeStringFromBytes(fileCsBytes);
    }
}
