/*
 * Writes files, compressed files, streams or byte arrays to a store, and copies stored content
 * between paths. Each write computes a checksum of the data and builds a content path from the org
 * id, entity id and version using the store's path builder. It then wraps the data in a writer
 * action and runs it through doWrite. Files are handled through a reference-counted wrapper that
 * is released in finally blocks. The compressing variants compress to a temporary file first, then
 * report both the original and the stored size. Copies build the source and destination paths and
 * run one copier action.
 */
package lib.http.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import lib.io.InputStreamUtil;
import lib.util.RefCount;
import lib.util.RefCountFileDeleter;

/**
 * Storage class is a convenience class that wraps execution of an HTTPAction and is intended to be a single point of providing writes and copies
 * in an environment with multiple STFS Stores.
 */
public class Storage {

    public static WriteResult writeFileToStorage(FileForceStore store, String organizationId, String entityId, String version, int timeoutFromBirth,
                                                 File file, ClientRequestCategory clientcat) throws IOException {
        // Wrapping the plain file lets the shared ref-counted overload below serve both entry
        // points; the release in finally runs even if checksumming or the write throws.
        RefCountFileDeleter deleter= new RefCountFileDeleter(file);
        try {
            return writeFileToStorage(store, organizationId, entityId, version, timeoutFromBirth, deleter, clientcat);
        } finally {
            deleter.release();
        }
    }

    public static WriteResult writeFileToStorage(FileForceStore store, String organizationId, String entityId, String version, int timeoutFromBirth,
                                                 RefCount<File> file, ClientRequestCategory clientcat) throws IOException {
        // The length is taken before the write, and it is the size reported in the result.
        long fileSize= file.getItem().length();
        FileCheckSum fcs = ChecksumVerifier.checksumForFile(file, false);
        String uri= store.getStoragePathBuilder().buildContentPath(organizationId, entityId, version);
        try {
            HttpAction<FileForceServerInfo> writer= new ChecksumAndRefCountedFileWriter<FileForceServerInfo>(uri, fcs.getCalculatedCheckSumBytes(), file, clientcat);
            return doWrite(store, writer, timeoutFromBirth, fileSize);
        } finally {
            // The reference that was passed in is released whether the write returns or throws, so
            // callers hand one reference over to this method.
            file.release();
        }
    }

    /**
     * Writes the content + checksum bytes to storage.
     */
    public static WriteResult writeBytesToStorage(FileForceStore store, String organizationId, String entityId, String version, int timeoutFromBirth,
                                                             byte[] dataWithoutChecksum, ClientRequestCategory clientcat) throws IOException, InterruptedException {
        // The checksum covers only the payload, and the writer receives the checksum bytes
        // separately alongside it. The size reported is the payload length, so a 100-byte array
        // reports 100.
        CheckSum cs= ChecksumVerifier.checksumForBytes(dataWithoutChecksum, false);
        String uri= store.getStoragePathBuilder().buildContentPath(organizationId, entityId, version);
        HttpAction<FileForceServerInfo> writer = new ChecksumAndByteWriter<FileForceServerInfo>(uri, cs.getStringBytes(),
                dataWithoutChecksum, true, clientcat);
        return doWrite(store, writer, timeoutFromBirth, dataWithoutChecksum.length);
    }

    /**
     * Every write funnels through here; the store chooses and runs against a server within the
     * timeout, and failures propagate as FileStoreActionException.
     */
    private static WriteResult doWrite(FileForceStore store, HttpAction<FileForceServerInfo> writer, int timeout, long dataLength)
            throws HttpFileStore.FileStoreActionException {
        HttpServerInfo<FileForceServerInfo> server = store.executeAction(writer, timeout);
        return new WriteResult(store, server, dataLength);
    }
    

    /**
     * size is the number of bytes that were written; for the compressing variants this is the
     * compressed length.
     */
    public static class WriteResult {
        public final FileForceStore store;
        public final HttpServerInfo<FileForceServerInfo> server;
        public final long size;

        WriteResult(FileForceStore store, HttpServerInfo<FileForceServerInfo> server, long size) {
            this.store= store;
            this.server= server;
            this.size=size;
        }
    }
    /**
     * Here size holds the uncompressed length and compressedSize the stored length, e.g. a
     * 10000-byte file compressed to 3000 gives size 10000 and compressedSize 3000.
     */
    public static class CompressAndWriteResult extends WriteResult {
        public final long compressedSize;

        CompressAndWriteResult(FileForceStore store, HttpServerInfo<FileForceServerInfo> server, long size, long compressedSize) {
            super(store, server, size);
            this.compressedSize=compressedSize;
        }
    }

    /**
     * Copies within one org from one id and version to another id and version.
     */
    public static void copy(FileForceStore store, String organizationId, String sourceId, String destId, String sourceVersion, String destVersion,
                            ClientRequestCategory clientCategory, int timeoutMillis) throws IOException, InterruptedException {
        String sourceUri= store.getStoragePathBuilder().buildContentPath(organizationId, sourceId, sourceVersion);
        String destUri= store.getStoragePathBuilder().buildContentPath(organizationId, destId, destVersion);
        copyInternal(store, sourceUri, destUri, clientCategory, timeoutMillis);
    }

    /**
     * Copies the same id and version from one org's path to another's.
     */
    public static void copy(FileForceStore store, String sourceOrgId, String destOrgId, String id, String version, ClientRequestCategory clientCategory, int timeoutMillis) throws IOException, InterruptedException {
        String sourceUri= store.getStoragePathBuilder().buildContentPath(sourceOrgId, id, version);
        String destUri= store.getStoragePathBuilder().buildContentPath(destOrgId, id, version);
        copyInternal(store, sourceUri, destUri, clientCategory, timeoutMillis);
    }

    private static void copyInternal(FileForceStore store, String sourceUri, String destUri, ClientRequestCategory clientCategory,
                                     int timeoutMillis) throws IOException, InterruptedException {
        store.executeAction(new HttpCopier<FileForceServerInfo>(sourceUri, destUri, false, clientCategory, null), timeoutMillis);
    }

    public static CompressAndWriteResult compressAndWriteFileToStorage(FileForceStore store,  String orgId, String entityId, String version, int timeoutFromBirth,
            File file, ClientRequestCategory clientCat) throws IOException, InterruptedException {
        // The size is captured before the variable is reassigned to the compressed file, so the
        // result reports the caller's original length.
        long originalSize= file.length();
        file= InputStreamUtil.compressFile(file, true);

        WriteResult wr= writeFileToStorage(store, orgId, entityId, version, timeoutFromBirth, file, clientCat);
        return new CompressAndWriteResult(wr.store, wr.server, originalSize, wr.size);
    }

    public static CompressAndWriteResult compressAndWriteStreamToStorage(FileForceStore store, String orgId, String entityId, String version, int timeoutFromBirth,
            InputStream inputStream, long length, ClientRequestCategory clientcat) throws IOException, InterruptedException {
        // The reported original size is the caller-supplied length, not a count of bytes read from
        // the stream.
        File file= InputStreamUtil.compressInputStream(inputStream);
        WriteResult wr= writeFileToStorage(store, orgId, entityId, version, timeoutFromBirth, file, clientcat);
        return new CompressAndWriteResult(wr.store, wr.server, length, wr.size);
    }
}
