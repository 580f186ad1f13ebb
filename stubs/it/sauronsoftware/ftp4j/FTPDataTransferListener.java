package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPDataTransferListener (ftp4j is not served); callers pass null.
 */
public interface FTPDataTransferListener {
}
