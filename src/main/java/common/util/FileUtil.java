package common.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lib.io.InputStreamUtil;
import lib.util.OperatingSystem;

import shared.logging.SFDCLog;
import shared.util.TestAccessible;

/**
 * This class has some general purpose utilities for checking
 * disk space, computing and manipulating directory sizes,
 * and doing various things with files.
 */
public final class FileUtil {

    private static final Logger logger = SFDCLog.open(FileUtil.class);
    
    /** Deletes the given directory recursively.*/
    public static boolean delete(File file) {
        return delete(file, null, null);
    }
    
    /** Deletes the given directory recursively.*/
    public static boolean delete(File file, List<File> notdeleted) {
        return delete(file, notdeleted, null);
    }
    
    public static boolean delete(File file, List<File> notdeleted, DeleteStats deleteStats) {
        // A null or already absent file counts as successfully deleted.
        if(file==null || !file.exists()) return true;
        
        boolean success = true;
        if(file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null if the directory cannot be listed, which makes this loop
            // throw.
            for (File f : files) {
                // Recursion continues past a failed child so as many files as possible are
                // removed; any failure makes the overall result false.
                boolean result = delete(f, notdeleted, deleteStats);                
                success = success && result;
            }
        }
        
        long fileLength = 0;
        if (deleteStats != null) {
            // The length is read before deletion because it cannot be read afterwards; for a
            // directory it is platform dependent.
            fileLength = file.length();
        }
            
        // A directory whose children could not all be deleted is not empty, so its own delete
        // fails too and it is also reported.
        boolean result = file.delete();
        if (!result && notdeleted != null) {
            notdeleted.add(file);
        }

        if (deleteStats != null) {
            if (result) {
                deleteStats.addDelete(fileLength);
            } else {
                deleteStats.failedDelete(fileLength);
            }
        }
        return success && result;
    }

    public static class DeleteStats {
        private int filesDeleted;
        private long bytesDeleted;
        private int failedDeletes;

        private void addDelete(long fileLength) {
            ++filesDeleted;
            bytesDeleted += fileLength;
        }

        /**
         * The length is accepted but not accumulated; failures are only counted.
         */
        private void failedDelete(long fileLength) {
            ++failedDeletes;
        }

        public long getBytesDeleted() {
            return bytesDeleted;
        }

        public int getFilesDeleted() {
            return filesDeleted;
        }

        public int getFailedDeletes() {
            return failedDeletes;
        }
    }
    
    /**
     * Compares two files for equality.
     * The {@link InputStream}s opened by this method will be automatically closed.
     */
    public static boolean equals(File file1, File file2) throws IOException {
        // If opening the second file throws, the first stream is never closed.
        return equals(new FileInputStream(file1), new FileInputStream(file2));
    }
    
    public static boolean equals(InputStream in1, InputStream in2) throws IOException {
        byte[] buf1 = new byte[8192];
        byte[] buf2 = new byte[8192];
        try {
            while (true) {
                int len1 = readAsMuchAsPossible(in1, buf1);
                int len2 = readAsMuchAsPossible(in2, buf2);
                // readAsMuchAsPossible only returns short at end of stream, so unequal lengths
                // mean unequal content.
                if (len1 != len2)
                    return false; // These streams can be considered equal only if they contain the equal number of bytes (which means they must end simultaneously.)
                if (len1 ==0)
                    return true; // We've reached the end of both streams
                for (int i=0; i<len1; ++i)
                    if (buf1[i] != buf2[i]) 
                        return false; // Note that len1 == len2 at this point
            }
        } finally {
            in1.close();
            in2.close();
        }
    }

    /**
     * Tries to fill the given buffer as much as possible,
     * but stop when the whole stream is consumed.
     * Useful when you can't rely on {@link InputStream#read(byte[])} reading as much
     * as it can.
     */
    public static int readAsMuchAsPossible(InputStream in, byte[] buf) throws IOException {
        int totalLen = 0;
        int len;
        // Partial reads are accumulated at offset totalLen until the buffer is full or the stream
        // ends. A return value below buf.length means the stream is exhausted.
        while ((len = in.read(buf, totalLen, buf.length - totalLen)) != -1) {
            totalLen += len;
            assert totalLen <= buf.length;
            if (totalLen== buf.length)
                break;
        }
        return totalLen;
    }

    /**
     * Returns the contents of a <tt>UTF-8 encoded</tt> text file as a String.
     * <p>
     * This function is unsuitable for reading large files.  It is typically
     * used for reading <tt>XML</tt> documents and etcetera.
     * 
     * @param f the text file to read.
     * @return the content of the text file as a String.
     * @throws IOException
     */
    public static String readTextFile(File f) throws IOException {
        final int READ_BUFFER = 4096;
        Reader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        char[] buff = new char[READ_BUFFER];
        StringBuffer sb = new StringBuffer(READ_BUFFER);
        int read;            	

        while ((read = br.read(buff, 0, READ_BUFFER)) != -1) {
            sb.append(buff, 0, read);
        }
        br.close();

        return sb.toString();
    }
    
    
    public static long dirLastModified(File dir)
    {
        return dirLastModified(dir, true, true);
    }
    
    public static long dirLastModified(File dir, boolean includeSubDirs)
    {
    	return dirLastModified(dir, includeSubDirs, false);
    }
    
    public static long dirLastModified(File dir, boolean includeSubDirs, boolean checkDirectoryTimestampAsWell)
    {
    	// -1 stands for no timestamp seen; an empty directory without its own timestamp returns
    	// -1.
    	long lastModified = checkDirectoryTimestampAsWell ? dir.lastModified() : -1;

        // Throws NullPointerException if dir is not a directory or cannot be listed.
        File listOfFiles[] = dir.listFiles();

        for (File currentFile : listOfFiles)
        {
            long childLastMod;

            if(currentFile.isDirectory())
            {
                if(includeSubDirs)
                {
                    childLastMod = dirLastModified(currentFile, includeSubDirs,checkDirectoryTimestampAsWell);
                }
                else
                {
                    // Subdirectories are skipped entirely, including their own timestamps, when
                    // not recursing.
                    continue;
                }
            }
            else
            {
                childLastMod = currentFile.lastModified();
            }

            if(childLastMod > lastModified)
            {
                lastModified = childLastMod;
            }
        }

        return lastModified;
    }
    
    
    /**
     * Gets the name of the Java tmp dir.
     * 
     * @return the file to the java temp dir.
     */
    public static File getTempDir() {
        return new File(System.getProperty("java.io.tmpdir")); //Properties always has tmp
    }
    
    /**
     * Creates a temporary dir with the given basename in the java tmp dir.
     * <p>
     * If the tmp dir already exists, then this method will try to delete it
     * and create it again, so that it is empty.
     * Otherwise, the method fails and is terminated by throwing the {@link IOException}.
     * 
     * @param baseName the dir basename
     * @return a file pointing to the tmp dir.
     * @throws IOException if not possible to create tmp dir, or to delete it when it exists
     */
    public static File createTempDir(String baseName) throws IOException {
        File dir = new File(getTempDir(), baseName);
        // mkdirs returns false when the directory already exists. The existing directory is then
        // deleted and recreated so the caller always gets an empty one.
        boolean created = dir.mkdirs();
        if(!created) {
            if(!dir.exists())   //Create failed, but no dir to help (security perhaps?)
                throw new IOException("Unable to create dir: " + dir);

            if (!FileUtil.delete(dir))
                throw new IOException("Unable to delete dir: " + dir);

            created = dir.mkdirs();
            if(!created)
                throw new IOException("Unable to create dir: " + dir);
        }

        return dir;
    }
    /**
     * Enables the user to write to the file.
     * @param file the file to be affected.
     * @throws FileNotFoundException if the specified file does not exist.
     * @throws UnsupportedOperationException if the underlying platform is not supported.
     * @throws IOException if an I/O error occurs.
     */
    public static void setReadWrite(File file) throws IOException {
        
        if (!file.exists())
            throw new FileNotFoundException();

        String command;
        switch (OperatingSystem.getOperatingSystem()) {
            // Canonical path in quotes so spaces survive on Windows; the Unix command is split on
            // whitespace by exec, so paths with spaces break there.
            case WINDOWS: command = "attrib -r \"" + file.getCanonicalFile() + "\""; break;
            case LINUX:
            case SOLARIS: command = "chmod u+w " + file.getCanonicalFile(); break;
            default: throw new UnsupportedOperationException();
        }

        Process process = Runtime.getRuntime().exec(command);
        // Both output streams are drained so the child process cannot block on a full pipe; the
        // exit code is not checked.
        consume(process.getInputStream());
        consume(process.getErrorStream());
    }
    
    /**
     * Consumes all data from the stream until it is completely consumed.
     * The stream and all resources that it references is disposed.
     * <p>
     * When {@code in} is null, this method returns immediately.
     * @param in the stream to consume.
     * @throws IOException if an I/O error occurs.
     */
    public static void consume(InputStream in) throws IOException {
        if (in == null)
            return;
        while (in.read() != -1) {
            //do nothing
        }
        in.close();
    }
    
    /**
     * Gets the number of bytes of free disk space on the
     * partition referenced by the {@link File}.
     * The file must exist physically at the time this method is called.
     * <p>
     * This method first calls {@link File#getUsableSpace()}.  If that reports
     * no space, it falls back to launching shell commands on Windows, Linux,
     * Mac and Solaris.
     * <p>
     * The actual free disk space might be smaller than the reported value,
     * should the user have chosen to reserve some space on the partition for himself/herself.  Use this
     * method only as general guidelines as to the real space remaining.
     * 
     * @param path a reference to a File on the partition that should be checked for free space.
     * @return an approximation of the number of free bytes on the disk partition.
     * @throws NullPointerException is thrown if <i>path</i> is null.
     * @throws FileNotFoundException if the file could not be found.
     * @throws UnsupportedOperationException is thrown if the operating system is unknown.
     * @throws IOException throws exception on I/O error.
     */
    public static long getFreeSpace(File path) throws IOException {

        if (!path.exists()) {
            throw new FileNotFoundException();
        }

        long free = path.getUsableSpace();
        // Zero is treated as unknown and triggers the shell fallback, so a really full disk also
        // runs the fallback.
        if (free != 0)
            return free; //We'll trust the user platforms getUsableSpace...
        
        switch (OperatingSystem.getOperatingSystem()) {
            case WINDOWS: free = getFreeSpace_Windows(path); break;
            case LINUX:
            case MAC:
                free = getFreeSpace_Linux(path); break;
            case SOLARIS: free = getFreeSpace_Solaris(path); break;
            case UNKNOWN: throw new UnsupportedOperationException(
                                    "Unknown operating system encountered!");
        }
        // Parse failures (-1) and an OS value not listed in the switch both end up as 0.
        return free > 0 ? free : 0;
    }

    private static long getFreeSpace_Windows(File path) throws IOException {
        
        String line = getLineAtEnd( //Run dir command without thousand separators; the last output line holds the free bytes:
                Runtime.getRuntime().exec("cmd /C dir /-C /A:D /W \"" + path.getCanonicalPath() + '"'), 1);
        // Parsing relies on the dir summary line format: the text after ')' starts with the free
        // byte count.
        line = line.substring(line.indexOf(')') + 1);   //Parse last line for available bytes
        line = line.trim();
        line = line.substring(0, line.indexOf(' '));    //End before space

        return tryParse(line, 1);                       //Its number-like enough
    }

    private static long getFreeSpace_Linux(File path) throws IOException {
        
        String line = getLineAtEnd(
                Runtime.getRuntime().exec("df -k " + path.getAbsolutePath()), 1);
        
        // df -k columns are filesystem, size, used, available; dropping three leaves available
        // first.
        for (int i = 0; i < 3; ++i) {                   //skip the first three columns
            line = line.trim();
            line = line.substring(line.indexOf(' ') + 1);
        }
        line = line.trim();
        line = line.substring(0, line.indexOf(' '));    //End before space 

        // df -k reports 1024-byte blocks, so the value is multiplied into bytes.
        return tryParse(line, 1024);                    //is reported in kiloBlocks.
    }

    private static long getFreeSpace_Solaris(File path) throws IOException {
        
        String line = getLineAtEnd(
                Runtime.getRuntime().exec("/usr/bin/df -b " + path.getAbsolutePath()), 1);
        
        line = line.trim();
        // The substring keeps the leading space; tryParse trims it.
        line = line.substring(line.lastIndexOf(' '));   //Last column

        return tryParse(line, 1024);                    //is reported in kilobytes.
    }
    
    public static String getDocumentFileNameWithExtension(String fn, String ex) {
        // Extension check ignores case, so "a.PDF" with "pdf" is returned unchanged.
        if (fn != null && ex != null && ex.length() > 0 && !fn.toLowerCase().endsWith("." + ex.toLowerCase())) {
            return fn + "." + ex;
        } else {
            return fn;
        }
    }
    
    /**
     * Write the contents of the stream to a temporary file
     */
    public static File streamToFile(InputStream in) throws IOException {
        return streamToFile(in, File.createTempFile("FileUtil",".tmp"));
    }
    
    /**
     * Write the contents of the stream to the given file
     */
    public static File streamToFile(InputStream in, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // copyStream(in, out) closes the input by default; the output is closed here even when
            // copying fails.
            FileUtil.copyStream(in, out);
        } finally {
            out.close();
        }
        return file;
    
    }
    
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return copyStream(in, out, new byte[8192]);
    }
    
    public static long copyStream(InputStream in, OutputStream out, byte[] buf) throws IOException {
        return copyStream(in, out, buf, null, null);
    }
    
    public static long copyStream(InputStream in, OutputStream out, byte[] buf, Logger logger, Level level) throws IOException {
        return copyStream(in, out, buf, logger, level, true);
    }
    
    /**
     * Delegates to lib.io.InputStreamUtil.copyStream().
     */
    public static long copyStream(InputStream in, OutputStream out, byte[] buf, Logger logger, Level level, boolean closeStream) throws IOException {
        return InputStreamUtil.copyStream(in, out, buf, closeStream, logger, level);
    }
    
    
    /**
     * Copies all characters from the reader to the writer.
     * The reader is closed, the writer is only flushed.
     */
    public static void copyStream(Reader in, Writer out) throws IOException {
        char[] buf = new char[8192];
        try {
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            out.flush();
        } finally {
            in.close();
        }
    }

    
    
    /**
     * Splits the contents of the zip file into multiple zip files.
     * Uses a simple algorithm to decide which entry goes into which zip file so that the entries are not too distributed.
     * If one of the entries is too big for an unsplit file to hold it, it is put into its own zip file. 
     * @param zip the zip file
     * @param filePrefix the prefix that should be used for naming the generated files
     * @param fileSuffix the suffix the should be used for naming the generated files 
     * @param maxSizeBytes the maximum size in bytes a file should contain
     * @return the list of generated files.
     * @throws IOException
     */ 
    public static List<File> splitZipFile(File zip, String filePrefix, String fileSuffix, long maxSizeBytes) throws IOException {
        ZipOutputStream currentOut = null;
        long currentSize = 0;
        
        // Initial capacity guess of 1.25 times the zip length over the part size, e.g. 10 MB split
        // at 4 MB gives 3. Integer division can give 0, which ArrayList accepts; maxSizeBytes of 0
        // throws ArithmeticException.
        List<File> result = new ArrayList<File>((int)(zip.length()*5/4/maxSizeBytes));
        
        ZipFile zipFile = new ZipFile(zip);
        byte[] buf = new byte[8192];
        Enumeration<? extends ZipEntry> e =  zipFile.entries();
        while (e.hasMoreElements()) {
            
            ZipEntry entry = e.nextElement();
            // A new part starts when the entry's compressed size would push the running total past
            // the limit. An entry larger than the limit still goes into a part of its own, because
            // a fresh part has currentSize 0 and is written to anyway.
            if (currentOut == null || entry.getCompressedSize() + currentSize > maxSizeBytes) {
                // Current outputstream is full, start a new one.
                if (currentOut != null)
                    currentOut.close();
                File file = File.createTempFile(filePrefix, fileSuffix);
                result.add(file);
                currentOut = new ZipOutputStream(new FileOutputStream(file));
                currentSize = 0;
            }
            
            // The original ZipEntry is reused, so its recorded sizes and method carry into the new
            // zip while the data is recompressed by the output stream.
            currentOut.putNextEntry(entry);
            // The running size counts the source's compressed sizes, not the bytes actually
            // written, so the output parts are only approximately bounded.
            currentSize += entry.getCompressedSize();
            InputStream in = zipFile.getInputStream(entry);
            try {
                int len;
                while ((len = in.read(buf)) != -1)
                    currentOut.write(buf, 0, len);
            } finally {
                in.close();
                currentOut.closeEntry();
            }
        }
        
        // An empty source zip creates no parts and returns an empty list.
        if (currentOut != null)
            currentOut.close();

        return result;
    }
    
    public static boolean isBrowserDisplayableImage(String contentType) {
        if (contentType == null) {
            return false;
        }
        
        // Any type starting with "image" passes except those starting with "image/vsd.".
        return (contentType.indexOf("image") == 0) && (contentType.indexOf("image/vsd.") != 0);
    }
    
    @SuppressWarnings("null")
    public static boolean isBrowserDisplayableResource(String contentType) {
        if (contentType == null) {
            return false;
        }
        
        return ((contentType.indexOf("image") == 0) && (contentType.indexOf("image/vsd.") != 0)) || contentType.indexOf("text/css") == 0 || contentType.indexOf("application/x-javascript") == 0;
    }
    
    public static final FilenameFilter ALWAYS_ACCEPT_FILTER = new FilenameFilter() {
        @Override @SuppressWarnings("null")
        public boolean accept(File dir, String name) {
            return true;
        }
    };
    
    /**
     * Compares the entries of two zip files.
     * Both zip files are closed when this method returns.
     * @param file1
     * @param file2
     * @param filter only entries whose names are accepted by this filter are compared; {@code null} accepts all entries
     * @return {@code true} if the zip files have the same number of entries and all compared entries are equal
     * @throws IOException
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RR_NOT_CHECKED")
    public static boolean zipFilesAreEqual(ZipFile file1, ZipFile file2, FilenameFilter filter) throws IOException {
        byte[] buf1 = new byte[8192];
        byte[] buf2 = new byte[8192];

        if (filter == null)
            filter = ALWAYS_ACCEPT_FILTER;

        try {

            // Entry counts are compared before the filter is applied, so entries the filter
            // rejects still have to match in number.
            if (file1.size() != file2.size()) {
                return false;
            }
            
            Enumeration<? extends ZipEntry> e =  file1.entries();
            while (e.hasMoreElements()) {
                BufferedInputStream in1 = null;
                BufferedInputStream in2 = null;
                try {
                    ZipEntry entry1 = e.nextElement();

                    // The filter is given a null directory; only the entry name is meaningful
                    // here.
                    if (!filter.accept(null, entry1.getName()))
                        continue;

                    ZipEntry entry2 = file2.getEntry(entry1.getName());
                    
                    // file doesn't exist in file2
                    if (entry2 == null) {
                        logger.info(entry1.getName() + " doesn't exist in file 2");
                        return false;
                    }
                    
                    // if sizes not equal
                    if (entry1.getSize() != entry2.getSize()) {
                        logger.info(entry1.getName() + " differs in size");
                        return false;
                    }
                    
                    in1 = new BufferedInputStream(file1.getInputStream(entry1));
                    in2 = new BufferedInputStream(file2.getInputStream(entry2));
                    // The whole 8192-byte buffers are compared, not just the bytes read, so
                    // leftover bytes from an earlier read take part in the comparison.
                    while (in1.read(buf1) != -1) {
                        
                        in2.read(buf2);
                        // if content not equal
                        if (!Arrays.equals(buf1, buf2)) {
                            logger.info(entry1.getName() + " differs ");
                            return false;
                        }

                    }
                } finally {
                    // make sure the input streams are closed
                    if (in1 != null)
                        in1.close();
                    if (in2 != null)
                        in2.close();
                }
                
            }
        } finally {
            file1.close();
            file2.close();
        }
        
        return true;
    }

    public static void mkdirs(File f) {
        // Only falls back to the recursive path when mkdir fails and nothing exists there yet.
        // Parents are built from the canonical path first, then this level. Failures are silent.
        if (!f.mkdir() && !f.exists()) {
            File canonFile=null;
            try {
                canonFile = f.getCanonicalFile();
            }
            catch (IOException e) {
                return;
            }
            File parent = canonFile.getParentFile();
            if (parent != null) {
                mkdirs(parent);
            }
            canonFile.mkdir();
        }
    }

    /**
     * Moving a file.
     * Will first try to rename it. If not possible, performs a copy, followed by a delete.
     * @param source
     * @param target
     * @throws IOException
     */
    public static void move(File source, File target) throws IOException {
        if (!source.renameTo(target)) {
            // renameTo can fail across file systems; copy then delete is the fallback. A failed
            // delete leaves the source behind without error.
            copy(source, target);
            source.delete();
        }
    }

    /**
     * Copying a file.
     * @param source
     * @param target
     * @throws IOException
     */
    public static void copy(File source, File target) throws IOException {
        FileChannel input = (new FileInputStream(source)).getChannel();
        FileChannel output = (new FileOutputStream(target)).getChannel();
        // A single transferTo call may move fewer bytes than requested, and streams are not closed
        // if it throws.
        input.transferTo(0, source.length(), output);
        input.close();
        output.close();
    }

    /**
     * Copies files from <tt>sourceDir</tt> to <tt>destDir</tt> IF they don't already exist in the destDir
     * or their size is less then the corresponding file in sourceDir. <p/>
     * Note that if <tt>filesAreAppendOnly==false</tt>, then even files in destDir that haven't changed
     * will also be overwritten. Hence, date modified information cannot be used for checking whether
     * copy is needed at all.
     * <p/>
     * Files in dest that aren't in the source are optionally removed.
     *
     * @param log a logger to log stuff to (can be <tt>null</tt>).
     * @param sourceDir source dir.
     * @param srcFilter a file name filter
     * @param destDir destination dir
     * @param removeFilesNotInSource if true, dest files that are not also in source will be removed. 
     * @param filesAreAppendOnly checks to see that the file in destDir is smaller than in srcDir. This can only be true if files in srcDir are appended only anyway. Otherwise, copying is done even when the filesize in srcDir is smaller than that in destDir.
     */
    public static void copy(Logger log, File sourceDir, FilenameFilter srcFilter, File destDir, boolean removeFilesNotInSource, boolean filesAreAppendOnly) throws IOException {

        if (!sourceDir.exists()) throw new FileNotFoundException("source directory " + sourceDir.getAbsolutePath() + " doesn't exist");
        if (!sourceDir.isDirectory()) throw new FileNotFoundException("source direcotry " + sourceDir.getAbsolutePath() + " is not a directory");
        if (!destDir.exists()) {
          FileUtil.mkdirs(destDir);
        }
        if (!destDir.canWrite()) throw new FileNotFoundException("dest directory " + destDir.getAbsolutePath() + " Is not writable");

        // source names, used to remove dest files that don't exist in source
        HashSet<String> srcNames = new HashSet<String>();
        for (String fn : sourceDir.list(srcFilter)) {
            File dstFile = new File(destDir, fn);
            File srcFile = new File(sourceDir, fn);
            // Unless append-only, every matching file is copied. In append-only mode only missing
            // or shorter destination files are copied.
            if (!filesAreAppendOnly || !dstFile.exists() || (dstFile.length() < srcFile.length())) {
                if (log != null) log.fine("Copying " + srcFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath());
                // The old file is deleted first so the copy writes a new file.
                dstFile.delete();
                copy(srcFile, dstFile);
            }
            srcNames.add(fn);
        }

        // Names rejected by srcFilter are not in srcNames, so they are removed from the
        // destination as well.
        if (removeFilesNotInSource) {
            // Clean up files that aren't in source anymore.
            for (String fn : destDir.list()) {
                if (!srcNames.contains(fn)) {
                    File fileToDel = new File(destDir, fn);
                    if (log != null) log.fine("Removing " + fileToDel.getAbsolutePath() + " because its no longer in the source directory");
                    // A delete failure only throws if the file is still present, so a concurrent
                    // removal is not an error.
                    if (!fileToDel.delete() && fileToDel.exists()) {
                        throw new IOException("Unable to delete " + fileToDel.getAbsolutePath() + "'");
                    }
                }

            }
        }
    }

    /**
     * Copies a file or a directory including subdirs to a target, possibly nonexisting dest dir (in which case it will be created).
     *
     * @param sourceLocation
     * @param targetLocation
     * @throws java.io.FileNotFoundException
     * @throws IOException
     */
    public static void dirCopy(File sourceLocation, File targetLocation) throws FileNotFoundException, IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                dirCopy(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
            copy(sourceLocation, targetLocation);
        }
    }

    /**
     * Super simple check for whether a file is an offspring of a parent dir.
     * @param child
     * @param parent
     * @return {@code true} if {@code parent} is one of the ancestors of {@code child}
     */
    public static boolean childOf(File child, File parent) {
        File immediateParent = child.getParentFile();
        if (null==immediateParent) return false;
        // File.equals compares paths, not canonical locations, so relative and absolute forms of
        // the same directory do not match.
        if (parent.equals(immediateParent)) return true;
        else return childOf(immediateParent, parent);
    }
    
    public static class DeleteFileOnCloseFileInputStream extends FilterInputStream {
        private final File file;
        
        public DeleteFileOnCloseFileInputStream(File file) throws FileNotFoundException {
            super(new FileInputStream(file));
            this.file = file;
        }
        
        /* Closes this input stream and the underlying stream and deletes the underlying file if such a file exists. */
        @Override
        public void close() throws IOException {
            // The stream is closed before the delete because an open file cannot be deleted on
            // some platforms. The delete result is ignored.
            super.close();
            file.delete();
        }
    }
    
    /**
     * Returns Adler32 value of the byte content of an {@link InputStream}.
     * The value is returned as a long, with the 32 left-most bits zeroed.
     * This value can be used to determine the integrity of files or
     * to detect modifications.
     * <p>
     * This method efficiently reads the given {@link InputStream} and
     * closes it.
     * 
     * @param in the stream to evaluate.
     * @return an int contained in the long value, signifying the Adler32
     *   value of the stream
     * @throws IOException if an I/O error occurs.
     */
    public static long getAdler32(InputStream in) throws IOException {
        Adler32 adler = new Adler32();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            adler.update(buf, 0, len);
        }
        in.close();
        // Adler32 yields 32 bits, so the long is always non-negative.
        return adler.getValue();
    }//getAdler32
    
    /**
     * A convenient method to get file paths (strings).  This method calls {@link #listFiles(File, boolean, boolean)} method and embed
     * the list of files.
     * 
     * @param rootDir
     * @param excludeDirs set to {@code true} to exclude directories
     * @param recursive set to {@code true} to list sub-directories
     * @param relFilePath set to {@code null} to include the <tt>rootDir</tt> in the file paths (i.e. file path is the result of {@link File#getPath()} on the files), or specifies the base path with which to replace {@code rootDir} in the file paths
     * @return list of file paths
     */
    public static String[] listFilePaths(File rootDir, boolean excludeDirs, boolean recursive, String relFilePath) throws Exception {
        
        File[] files = listFiles(rootDir, excludeDirs, recursive);
        String[] filePaths = new String[files.length];
        
        if (relFilePath != null) {
            
            if (relFilePath.length() > 0 && !relFilePath.endsWith(File.separator)) {
                relFilePath += File.separator;
            }
            
            for (int i = 0; i < files.length; ++i) {
                // Replace acts on every occurrence of root plus separator in the path, not only
                // the prefix.
                filePaths[i] = files[i].getPath().replace(rootDir.getPath() + File.separator, relFilePath);
            }
        } else {
            for (int i = 0; i < files.length; ++i) {
                filePaths[i] = files[i].getPath();
            }
        }
        
        return filePaths;
    }//listFilePaths
    
    /**
     * List the sub-tree files of the given root directory.  This method can be set to exclude the directories from the list and to list the
     * whole sub-tree of the given directory or the direct files/directories children only.  The set of files found in the root directory
     * does not include the directory itself.
     * 
     * @param rootDir
     * @param excludeDirs set to {@code true} to exclude directories from the returned list
     * @param recursive set to {@code true} to list sub-directories
     * @return list of files
     */
    public static File[] listFiles(File rootDir, boolean excludeDirs, boolean recursive) throws Exception {
        
        List<File> files = new ArrayList<File>();
        // Depth 0 lists only direct children; MAX_VALUE effectively means unlimited depth.
        int depth = recursive ? Integer.MAX_VALUE : 0; 
        
        listFiles(rootDir, files, depth);
        
        if (excludeDirs) {
            
            List<File> rf = new ArrayList<File>(files.size());
            for (File f : files) if (!f.isDirectory()) rf.add(f);
            files = rf;
        }
        
        return files.toArray(new File[files.size()]);
    }//listFiles
    
    /**
     * Traverse a directory and build list of all files.
     * 
     * @param at the current directory being traversed
     * @param files the object representing the list of found files instances
     * @param depth the maximum recursion depth relative to the root directory
     */
    private static void listFiles(File at, List<File> files, int depth) {
        
        if (at.isDirectory()) {
            
            final File[] ff = at.listFiles();
            
            // listFiles returns null on an I/O error; such directories are skipped silently.
            if (ff != null) {
            
                for (final File f : ff) {
                    files.add(f);
                    if (depth > 0) listFiles(f, files, depth - 1);
                } //for
            } //if
        } //if
    }//listFiles

    public static long getUsedSpace(File path) throws IOException {

        if (!path.exists()) {
            throw new FileNotFoundException();
        }

        switch (OperatingSystem.getOperatingSystem()) {
            case WINDOWS:
               return getUsedSpace_Windows(path);

            case LINUX: case SOLARIS:
               return getUsedSpace_Unix(path);

            case MAC:
               // -1 signals that used space is not supported; it is also returned for unlisted
               // systems.
               return -1;

        }
        return -1;
    }
 private static long getUsedSpace_Unix(File path) throws IOException {
        
        String line = getLineAtEnd(
                Runtime.getRuntime().exec("du -k -s .", // Run in the given directory
                            new String[0], path), 1);
        line = line.trim();
        // The separator before "." is a tab in du output; indexOf finds the "." and the text
        // before it is the size in KB.
        int end = line.indexOf(	".");

        if (end > -1) {
          line = line.substring(0, end).trim(); // Strip off "."
        } else { assert false: "Error parsing du -sCannot determine disk usage with path: " + path + "\n\nLine: " + line; }
        return tryParse(line, 1024);
    }

    private static long getUsedSpace_Windows(File path) throws IOException {

        String line = getLineAtEnd( //Run dir command without thousand separators; the second last output line holds the total size:
                Runtime.getRuntime().exec("cmd /C dir /-C /S /W \"" + path.getCanonicalPath() + '"'), 2);
        line = line.substring(line.indexOf(')') + 1);   //Skip the file count
        line = line.trim();
        line = line.substring(0, line.indexOf(' '));    //End before space

        return tryParse(line, 1);                       //Its number-like enough
    }

  
    @SuppressWarnings("null")
    private static String getLineAtEnd(Process process, int countFromEnd) throws IOException {
        // The process error stream is not read here; only standard output is parsed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128);
        String result = getLineAtEnd(reader, countFromEnd);
        reader.close();
        return result;
    }

    @TestAccessible
    @SuppressWarnings("null")
    private static String getLineAtEnd(BufferedReader reader, int countFromEnd) throws IOException {

        int index = 0;
        String line;
        // Only countFromEnd lines are kept in memory, however long the output is.
        String[] prevLines = new String[countFromEnd];
        while((line = reader.readLine()) != null) {
            
            if (line.length() > 0) {
                // Empty lines are skipped, so trailing blank output lines do not count toward
                // countFromEnd.
                prevLines[index++ % countFromEnd] = line;
            }
        }
        // Ring buffer of the last countFromEnd non-empty lines; this slot holds the line
        // countFromEnd from the end. Example: countFromEnd 2, five lines give index 5, slot
        // (5-2)%2 = 1, which holds line 4. With fewer non-empty lines than countFromEnd the index
        // is negative and the array access throws.
        return prevLines[(index - countFromEnd) % countFromEnd];
    }
    
     private static long tryParse(String s, int multiplier) {

        try {
            s = s.trim();
            // Returns -1 on unparsable text; an overflowing multiply is not detected.
            return Long.parseLong(s) * multiplier;
        }
        catch (NumberFormatException x) {
            return -1;
        }
    }

      
      public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // A leading dot (hidden file name) or a trailing dot gives no extension.
        if (i > 0 &&  i < s.length() - 1) {
          ext = s.substring(i+1).toLowerCase();
        }
        return ext != null ? ext : ""; //Always !null
      }
}
