/*
 * Writes files and directory trees into a ZipOutputStream and unpacks a ZipInputStream onto disk,
 * tallying counts and sizes in ZipStats. zipFile recurses through directories via zipFiles, naming
 * entries by appending each name to a relative prefix, and addFile copies one file or stream as a
 * single entry. Senders can end a stream with markSuccess or markError; unzip with checkMarkers
 * set requires the success entry and turns a failure entry into an IOException. Both directions
 * share one channel copy loop.
 */
package lib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Some utilities for producing and consuming zip files.  In particular,
 * this addresses a usability shortcoming of the ZipInputStream/OutputStream
 * classes.  Given the way they're built, marking stable boundaries is hard,
 * and it's not always easy to indicate whether an entire stream was ok or
 * one was terminated prematurely (in error or otherwise). These routines
 * address that by adding a marker to indicate success or failure in the 
 * stream. This allows clients to ensure the whole message has been received.
 * 
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("AM_CREATES_EMPTY_ZIP_FILE_ENTRY")
public class ZipUtil {
	

	/**
	 * Called by unzip after each directory entry is created, with the entry name and the stats
	 * gathered before that entry is counted.
	 */
	public interface Listener {
		void onDir(String rest, ZipStats stats);
	}
    
    /**
     * Entry names reserved for the end-of-stream markers; unzip treats them specially only when
     * checkMarkers is true, and otherwise extracts them like ordinary files.
     */
    public static final String SFDC_ZIP_SUCCESS = "sfdc_ziputil_success";
    public static final String SFDC_ZIP_FAILURE = "sfdc_ziputil_failure";
	
	/**
	 * Running totals for one zip or subtree; toString prints entries:directories:bytes:compressed,
	 * e.g. 3:1:2048:900.
	 */
	public static class ZipStats {
		private int numEntries = 0;
		private int numDirectories = 0;
		private long totalBytes = 0;
		private long totalCompressed = 0;
		
		public int getNumEntries() {
			return numEntries;
		}
		
		public int getNumDirectories() {
			return numDirectories;
		}
		
		
		public long getTotalBytes() {
			return totalBytes;
		}
		
		public long getCompressed() {
			return totalCompressed;
		}
		
		/**
		 * ZipEntry reports -1 for an unknown size or compressed size, and such values are added as
		 * they are.
		 */
		public void addEntry(ZipEntry entry) {
			++numEntries;
			if (entry.isDirectory()) {
				++numDirectories;
			}
			
			totalBytes += entry.getSize();
			totalCompressed += entry.getCompressedSize();
		}
		
		public void addStats(ZipStats stats) {
			numEntries += stats.numEntries;
			numDirectories += stats.numDirectories;
			totalBytes += stats.totalBytes;
			totalCompressed += stats.totalCompressed;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(numEntries).append(':');
			sb.append(numDirectories).append(':');
			sb.append(totalBytes).append(':');
			sb.append(totalCompressed);
			return sb.toString();
		}
	}

    public static void markSuccess(ZipOutputStream os) throws IOException {
        ZipEntry success = new ZipEntry(SFDC_ZIP_SUCCESS);
        os.putNextEntry(success);
        os.closeEntry();
    }
    
    public static void markError(ZipOutputStream os, String message) throws IOException {
        ZipEntry error = new ZipEntry(SFDC_ZIP_FAILURE);
        // The message travels as the entry's data and becomes the IOException message in unzip.
        os.putNextEntry(error);
        if (message != null) os.write(message.getBytes(StandardCharsets.UTF_8));
        os.closeEntry();
    }


	public static ZipStats unzip(File path, ZipInputStream is) throws IOException {
        return unzip(path, is, false, null);
	}
	
    public static ZipStats unzip(File path, ZipInputStream is, boolean checkMarkers, Listener onDir) throws IOException {
        
        ZipStats stats = new ZipStats();
        // Without marker checks the stream counts as successful from the start; otherwise a
        // success entry must appear somewhere before the stream ends.
        boolean success = !checkMarkers;   // if we don't care about success, then assume it=)

		ZipEntry entry = is.getNextEntry();
		while (entry != null) {

            // Every entry except the success marker (when markers are checked) is extracted; a
            // failure marker aborts at once with its data as the message, leaving earlier entries
            // on disk.
            if (!checkMarkers || !SFDC_ZIP_SUCCESS.equals(entry.getName())) {
                if (checkMarkers && SFDC_ZIP_FAILURE.equals(entry.getName())) {
                    throw new IOException(new String(is.readAllBytes(), StandardCharsets.UTF_8));
                }
                
                if (entry.isDirectory()) {
    				String name = entry.getName();
    				File dir = resolveEntry(path, name);
    				// mkdirs creates any missing parent levels and its result is ignored. File
    				// entries also create their parent directories before opening.
    				dir.mkdirs();
    				if (onDir != null) {
    				    onDir.onDir(name, stats);
    				}
    
    			} else {
    
    				File file = resolveEntry(path, entry.getName());
    				file.getParentFile().mkdirs();
    				FileOutputStream os = new FileOutputStream(file);
    				try {
    					// The channel reads from the ZipInputStream, which signals end of stream
    					// at the end of the current entry, so the copy stops there, and the file
    					// is closed even if the copy fails.
    					ReadableByteChannel src = Channels.newChannel(is);
    					FileChannel dest = os.getChannel();
    					copy(src, dest);
    				} finally {
    					os.close();
    				}
    			}
			} else {
			    success = true;
            }
            
			// Counted for every entry, so marker entries are included in the returned totals.
			stats.addEntry(entry);
			entry = is.getNextEntry();
		}
		
        if (!success) {
            throw new IOException("Zip for " + path.getAbsolutePath() + " did not contain success marker.");
        }
		return stats;
    }

    // rejects entry names that would resolve outside the target directory
    private static File resolveEntry(File path, String name) throws IOException {
        File target = new File(path, name);
        String basePath = path.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // With base /tmp/out, the name ../x resolves to /tmp/x and is rejected; the separator
        // check also rejects a sibling like /tmp/outside that merely shares the prefix.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + name);
        }
        return target;
    }


	public static ZipStats zipFiles(String relPath, File[] files, ZipOutputStream os) throws IOException {
        // With no filter, every listed file is included, and only files of 4294967295 (2^32 - 1)
        // bytes or more are left out.
        return zipFiles(relPath, files, os, null, 4294967295L);
    }
	
	public static ZipStats zipFiles(String relPath, File[] files, ZipOutputStream os, FilenameFilter filter, long maxFileSize) throws IOException  {
		
		ZipStats stats = new ZipStats();
        // listFiles returns null when the path is not a directory or cannot be read, which
        // surfaces here as an IOException.
        if (files == null) {
            throw new IOException("No files in path '" + relPath + "'");
        }
		for (File file : files) {
			stats.addStats(zipFile(relPath, file, os, filter, maxFileSize));
		}
		
		return stats;
	}
	
	
	public static ZipStats zipFile(String relPath, File file, ZipOutputStream os) throws IOException  {
        return zipFile(relPath, file, os, null, 4294967295L);
    }
	
	public static ZipStats zipFile(String relPath, File file, ZipOutputStream os, FilenameFilter filter, long maxFileSize) throws IOException  {
		
		ZipStats stats = new ZipStats();
		// relPath is prepended verbatim, so it must be empty or end with '/'; recursion passes the
		// directory path with its trailing slash, e.g. a/ then a/b.txt.
		String filePath = relPath + file.getName();
		if (file.isDirectory()) {
			
			filePath += '/';
			ZipEntry dir = new ZipEntry(filePath);
			dir.setTime(file.lastModified());
			os.putNextEntry(dir);
			os.closeEntry();
			stats.addEntry(dir);
			
			stats.addStats(zipFiles(filePath, file.listFiles(filter), os, filter, maxFileSize));
			
		} else {
		    // Files at or above maxFileSize get no entry and add nothing to the stats.
		    if (file.length() < maxFileSize) {
		        ZipEntry entry = addFile(filePath, file, os);
		        stats.addEntry(entry);
		    }
		}
		
		return stats;
	}
	
	
    public static ZipEntry addFile(String filename, File file, ZipOutputStream os) throws IOException {
        ZipEntry entry = new ZipEntry(filename);
        entry.setTime(file.lastModified());
        entry.setSize(file.length());
        os.putNextEntry(entry);
        
        FileInputStream is = new FileInputStream(file);
        try {
        	FileChannel src = is.getChannel();
        	WritableByteChannel dest = Channels.newChannel(os);
        	copy(src, dest);
            os.closeEntry();
            return entry;
        } finally {
            is.close();
        }
    }


	public static ZipEntry addFile(String filename, InputStream file, ZipOutputStream os) throws IOException {
		ZipEntry entry = new ZipEntry(filename);
		entry.setTime(new Date().getTime());
		entry.setSize(0); 
		os.putNextEntry(entry);
		
		try {
			InputStreamUtil.copyStream(file, os, new byte[8192], true);
		    os.closeEntry();
		    return entry;
		} finally {
			file.close();
		}
	}

    
    private static void copy(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
    	ByteBuffer buffer = ByteBuffer.allocate(8092);
    	// A channel write may take only part of the buffer, so the inner loop drains it before
    	// clear makes room for the next read.
    	while (src.read(buffer) != -1) {
    		buffer.flip();
    		while (buffer.hasRemaining()) {
    			dest.write(buffer);
    		}
    		buffer.clear();
    	}
    }

}
