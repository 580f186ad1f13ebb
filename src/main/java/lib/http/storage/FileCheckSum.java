package lib.http.storage;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import shared.logging.SFDCLog;

/**
 * Pairs the checksum calculated over a file's data with the checksum stored in the file.
 */
public class FileCheckSum {

    private static final Logger logger = SFDCLog.open(FileCheckSum.class);
    /**
     * the checksum calculated over the file's data
     */
    private final CheckSum calculatedCheckSum;

    /**
     * the string representation of the checksum read from the file.  This is null if the file had no checksum
     */
    private final String fileCheckSum;

    /**
     * the File this object is representing
     */
    private final File file;

    /**
     * package visible constructor to allow this and CheckSum objects to be created by ChecksumVerifier
     *
     * @param file is the file checksummed
     * @param calced is the calculated checksum
     * @param fromFile is the checksum at the beginning of the file
     */
    FileCheckSum(File file, CheckSum calced, String fromFile) {
        this.file = file;
        this.calculatedCheckSum = calced;
        this.fileCheckSum = fromFile;
    }

    public boolean hasCalculatedChecksum() {
        return (calculatedCheckSum != null);
    }

    public boolean hasFileChecksum() {
        return (fileCheckSum != null);
    }

    /**
     * Go from calculated to string and compare to read
     *
     * @return true if the checksum calculated is the same as the one read from the file
     */
    public boolean isValid() {

        // When the file had no checksum, fileCheckSum is null, so this is false and a warning is
        // logged.
        boolean valid = this.calculatedCheckSum.getString().equals(this.fileCheckSum);
        if (!valid) {
            logger.log(Level.WARNING, getErrorMessage());
        }

        return valid;
    }

    public String getErrorMessage() {
        // The calculated checksum must be non-null here or this throws.
        return "FAILED checksum verification for " + ((this.file == null)  ? "null" : this.file.getAbsolutePath()) + " calculated=" + this.calculatedCheckSum.getString() + ", file=" + this.fileCheckSum;
    }

    public String getFileCheckSum() {
        return fileCheckSum;
    }

    public String getCalculatedCheckSum() {
        return calculatedCheckSum.getString();
    }

    public byte[] getCalculatedCheckSumBytes() {
        return calculatedCheckSum.getStringBytes();
    }
}
