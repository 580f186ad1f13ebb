package common.util;

import com.perforce.api.Change;
import com.perforce.api.Env;
import com.perforce.api.FileEntry;
import com.perforce.api.PerforceException;
import com.perforce.api.SubmitException;
import com.perforce.api.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import shared.logging.SFDCLog;
import shared.util.TextUtil;

public class Perforce {
    private static final Logger logger = SFDCLog.open(Perforce.class);

    /**
     * Fields are set once in the static initializer, so a failure there makes this class unusable.
     */
    private static final boolean doCheckout;
    private static final Env ENV;
    private static boolean ALREADY_VALIDATED = false;

    static {
        Env tmpEnv = new Env();

        String buildHomeString = System.getProperty("build.home");
        String userPath = System.getProperty("build.home") + File.separator + "user.properties";
        Properties p = new Properties();
        FileInputStream fis = null;
        try {
            // A missing or unreadable user.properties is only logged, and defaults are used.
            p.load(fis = new FileInputStream(userPath));
        } catch (Throwable t) {
            logger.log(Level.INFO, "", t);
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (IOException x) { }
            }
        }
        String port = p.getProperty("p4.port", "perforce.example:1666");
        String user = p.getProperty("p4.user", null);
        String client = p.getProperty("p4.client", null);
        String password = p.getProperty("p4.password", null);
        String executable = p.getProperty("p4.executable", Utils.isWindows() ? "c:\\Program Files\\Perforce\\P4.EXE" : "p4");
        String sysdrive = p.getProperty("p4.sysdrive", "C:");
        String sysroot = p.getProperty("p4.sysroot", "C:\\windows");

        //  this can be overridden to true in user.properties on Linux to allow checkout to succeed
        doCheckout = !System.getProperty("os.name").equalsIgnoreCase("Linux") || "true".equals(p.getProperty("sfdc.ftest.autocheckout", null));

        // If any one of the user, client or password is missing, all four, including the port, are
        // replaced by environment values, which may be null.
        if (user == null || client == null || password == null) {
            port = System.getenv("P4PORT");
            user = System.getenv("P4USER");
            client = System.getenv("P4CLIENT");
            password = System.getenv("P4PASSWD");
        }

        /*
         * Honor P4CONFIG: any values found in the file it names, searched for upwards from
         * build.home, override the ones obtained above.
         */
        String p4ConfigFileName = System.getenv("P4CONFIG");
        // With no P4CONFIG the file name is null and no search takes place.
        P4ConfigReader p4ConfigReader = new P4ConfigReader(new File(buildHomeString), p4ConfigFileName);
        if (p4ConfigReader.hasConfigFile()) {
	    if (p4ConfigReader.getPort() != null) {
	        port = p4ConfigReader.getPort();
	    }
	    if (p4ConfigReader.getUser() != null) {
	        user = p4ConfigReader.getUser();
	    }
	    if (p4ConfigReader.getClient() != null) {
	        client = p4ConfigReader.getClient();
	    }
	    if (p4ConfigReader.getPassword() != null) {
	        password = p4ConfigReader.getPassword();
	    }
        }

        

        // Trimming comes after all sources are merged, so stray whitespace from any source is
        // removed.
        if (null != client) {
        	client = client.trim();
        }
        
        if (null != user) {
        	user = user.trim();
        }
        
        if (null != password) {
        	password = password.trim();
        }
        
        tmpEnv.setPort(port);
        tmpEnv.setUser(user);
        tmpEnv.setClient(client);
        tmpEnv.setPassword(password);
        tmpEnv.setExecutable(executable);
        // The system drive and root are only set on Windows.
        if (Utils.isWindows()) {
            tmpEnv.setSystemDrive(sysdrive);
            tmpEnv.setSystemRoot(sysroot);
        }

        ENV = tmpEnv;
    }

    public static Env getEnv() {
        return ENV;
    }

    public static boolean canCheckout() {
        return doCheckout;
    }

    /**
     * Checks out the given file from P4.
     * <p>
     * If P4 is unable to checkout the file then it only prints out a warning message.  It prints an exception
     * with the stack trace still.
     *
     * @param f the file to be checked out
     * @throws IOException
     */
    public static void checkout(File f) throws IOException {
        try {
            checkoutWithThrow(f);
        } catch (Exception ex) {
            logger.log(Level.WARNING, ex.toString() + "\n\n" + getEnv() + "\n", ex);
        }
    }

    /**
     * Checks out the given file from P4.
     * <p>
     * If P4 is unable to checkout the file then this call throws an exception.
     *
     * @param f the file to be checked out
     * @throws Exception
     */
    public static void checkoutWithThrow(File f) throws Exception {
        // A missing file, or one that is already writable, is left alone; a read-only file is
        // taken as not yet opened for edit.
        if (f.exists() && !f.canWrite()) {
		try {
		    FileEntry fileEntry = Perforce.getFileEntry(f);
		    fileEntry.openForEdit(false);
		} finally {
		    // Runs whether the edit succeeds or fails, so each call cleans up the library's state.
		    Utils.cleanUp();
		}
		// Success is judged by the file becoming writable, not by the library call returning.
		if (!f.canWrite()) {
		    throw new RuntimeException("Checkout didn't leave file:" + f.getCanonicalPath() + " canWrite=true");
		}
        }
    }

    public static void reopenInDefaultChangelist(File f) throws IOException {
        if (f.exists() && f.canWrite()) {
            try {
                // The command runs to completion; its exit status is not checked.
                exec("reopen -c default " + f.getCanonicalPath()).waitFor();
            } catch (Exception ex) {
                throw new RuntimeException("Failed to reopen " + f.getCanonicalPath() + " in default changlist: " + ex.getMessage());
            }
        }
    }

    public static int newChangelist(List<String> files, String description) throws PerforceException, IOException {
    	Change change = new Change(getEnv());
        change.setDescription(description);	
        
        if (files != null) {
            for (String path : files) {
                change.addFile(getFileEntry(new File(path)));
            }
        }

        // The number comes from the Change after its files are added; the library decides when it
        // gets one.
        return change.getNumber();
    }

    /**
     * Checks in the change list.
     *
     * @param changelist the change's ID number
     * @return the error message, if applicable
     * @throws com.perforce.api.PerforceException
     *          on errors
     * @throws java.io.IOException           on errors
     * @throws java.lang.InterruptedException
     *                             on errors
     */
    public static String checkIn(int changelist) throws PerforceException, InterruptedException, IOException {
        try {
            checkValidity();
            Change change = new Change(getEnv());
            change.setNumber(changelist);
            change.submit();
        } catch (SubmitException se) {
            // A submit failure is returned as a message rather than thrown; null means success.
            return se.getMessage();
        } finally {
            Utils.cleanUp();
        }
        return null;
    }

    public static void deleteEmptyChangelist(int change) throws InterruptedException, IOException {
        exec("change -d " + change).waitFor();
    }

    /**
     * Returns the file to the state it was in when it was checked out.
     *
     * @param f file to be reverted
     * @throws PerforceException
     * @throws IOException
     */
    public static void revert(File f) throws PerforceException, IOException {
        revert(f, false, false);
    }

    /**
     * Returns the file to the state it was in when it was checked out.
     *
     * @param f                      file to be reverted
     * @param throwExceptionOnRevertFail throw a RuntimeException if a revert was not successful?
     * @throws PerforceException
     * @throws IOException
     */
    public static void revert(File f, boolean throwExceptionOnRevertFail, boolean force) throws PerforceException, IOException {
        // Without force, only writable, i.e. opened, files are reverted. The file is synced before
        // reverting.
        if (force || f.exists() && f.canWrite()) {
            try {
            	FileEntry fileEntry = getFileEntry(f);
	        fileEntry.sync();
                fileEntry.revert();
            } finally {
                Utils.cleanUp();
            }
            if (throwExceptionOnRevertFail) {
                if (f.canWrite()) {
                    throw new RuntimeException("Revert didn't revert file:" + f.getCanonicalPath() + " canWrite=true");
                }
            }
        }
    }

    public static boolean revertIfUnchanged(File f) throws PerforceException, InterruptedException, IOException {
    	if (f.exists() && f.canWrite()) {
			try {
				checkValidity();
				// "revert -a" only reverts unchanged files; a file still writable afterwards was
				// changed and stays open.
				exec("revert -a " + f.getCanonicalPath()).waitFor();
				
				if (f.canWrite()) {
					return false;
				}
			} finally {
				Utils.cleanUp();
			}
		}
		return true;
    }

    /**
     * Function simply adds the generated file to the P4 changelist.
     * If adding fails, only a warning is logged.
     *
     * @param f file to be added
     * @throws IOException
     */
    public static void add(File f) throws IOException {
        if (f.exists() && f.canWrite()) {
            try {
                FileEntry fileEntry = Perforce.getFileEntry(f);
                fileEntry.openForAdd();
            } catch (Exception ex) {
                logger.log(Level.WARNING, getEnv() + "\n", ex);
            }
        }
    }

    public static void openForDelete(File f) throws Exception {
        // Only read-only files, i.e. not yet opened, are opened for delete; success means the file
        // is gone.
        if (f.exists() && !f.canWrite()) {
            try {
                FileEntry fileEntry = Perforce.getFileEntry(f);
                fileEntry.openForDelete(null);
            } finally {
                Utils.cleanUp();
            }
            if (f.exists()) {
                throw new RuntimeException("Checkout didn't remove file:" + f.getCanonicalPath() + " exists=true");
            }
        }
    }

    /**
     * Sync's a file to the latest snapshot from P4.
     *
     * @param f the file to be revised
     * @throws PerforceException
     * @throws IOException
     * @throws java.lang.InterruptedException
     *                          on errors
     */
    public static void syncToLatest(File f) throws PerforceException, IOException, InterruptedException {
        try {
            FileEntry fileEntry = getFileEntry(f);
            fileEntry.sync();
            // The entry is synced first, so its head revision is current before the file syncs to
            // it.
            syncToRevision(f, fileEntry.getHeadRev());
        } finally {
            Utils.cleanUp();
        }
    }

    /**
     * Sync's a file to the rev number the user specifies
     *
     * @param f   the file to be revised
     * @param rev the target revision
     * @throws InterruptedException on errors
     * @throws IOException          on errors
     */
    public static void syncToRevision(File f, int rev) throws InterruptedException, IOException {
        try {
            // Revision syntax "path#rev", e.g. "/src/A.java#7".
            exec("sync " + f.getCanonicalPath() + "#" + rev).waitFor();
        } finally {
            Utils.cleanUp();
        }
    }

    /**
     * gets the P4 File Entry associated with the file f
     *
     * @param f the file from which to obtain the File Entry
     * @return a file entry, if any found
     * @throws PerforceException on errors
     * @throws IOException       on errors
     */
    public static FileEntry getFileEntry(File f) throws PerforceException, IOException {
        // Validation of the environment runs once per JVM run; see checkValidity.
        checkValidity();
        
        String canonicalPath = f.getCanonicalPath();

        FileEntry fileEntry = new FileEntry(getEnv(), canonicalPath);

        //  set the depot path if we're not on Windows
        if (!Utils.isWindows()) {
            // Off Windows, the local canonical path is also used as the depot path.
            fileEntry.setDepotPath(canonicalPath);
        }

        return fileEntry;
    }

    /**
     * Loads the given change from the depot and returns its file entries.  This method also calls sync
     * on the change and on each entry.
     *
     * @param changelist the change's ID number
     * @return the file entries of the change
     */
    public static Vector<FileEntry> getChangelistFromDepot(final int changelist) {
        Change change = new Change(getEnv());
        change.setNumber(changelist);
        change.sync();

        Vector<FileEntry> entries = change.getFileEntries();

        for (FileEntry fe : entries) {
            fe.sync();
        }

        return entries;
    }

    private static void checkValidity() throws PerforceException {
        // The flag is not synchronized, so concurrent first calls may validate more than once,
        // which is harmless; a failure leaves it false, so the next call retries.
        if (!ALREADY_VALIDATED) {
            getEnv().checkValidity();
            ALREADY_VALIDATED = true;
        }
    }

    public static Process exec(String command) throws IOException {
        final Env env = getEnv();
        // The command is split on whitespace by Runtime.exec, so paths containing spaces break
        // into separate arguments.
        return Runtime.getRuntime().exec(env.getExecutable() + " " + command, env.getEnvp());
    }

    public static String where(String perforcePath) throws IOException, InterruptedException {
        Process child = Perforce.exec("where " + perforcePath);
        InputStream stdIn = child.getInputStream();
        try {
            BufferedReader errReader = new BufferedReader(new InputStreamReader(child.getErrorStream()));
            try {
                boolean hasError = false;
                String line;
                // ready only reports output already buffered, so errors that arrive later are
                // missed and the error check can pass.
                if (errReader.ready()) {
                    line = errReader.readLine();
                    while (line != null) {
                        hasError = true;
                        System.err.println(line);
                        line = errReader.readLine();
                    }
                }

                if (hasError) {
                    return null;
                }
            } finally {
                errReader.close();
            }


            // The third item is the local path
            BufferedReader reader = new BufferedReader(new InputStreamReader(child.getInputStream()));
            // Output is "depotPath clientPath localPath"; the third field is the local path, and a
            // space in any path shifts the fields.
            String first = reader.readLine();
            if (first == null) {
                reader.close();
                return null;
            }
            String localPath = TextUtil.splitSimple(" ", first).get(2);

            reader.close();

            return localPath;
        } finally {
            stdIn.close();
            child.waitFor();
        }
    }

    public static Set<File> opened() throws IOException, InterruptedException {
        return Perforce.opened(null);
    }

    public static Set<File> opened(String path) throws IOException, InterruptedException {
        Set<File> returnValue = new HashSet<File>();

        String command = "opened" + (null == path ? "" : (" " + path));

        Process child = Perforce.exec(command);

        BufferedReader reader = new BufferedReader(new InputStreamReader(child.getErrorStream()));
        try {
            String line;
            boolean hasError = false;
            if (reader.ready()) {
                line = reader.readLine();
                // This message means no files are open, which is an empty result rather than an
                // error.
                if (line != null && line.trim().toLowerCase(Locale.ROOT).endsWith("file(s) not opened on this client.")) {
                    return Collections.emptySet();
                }
                while (line != null) {
                    hasError = true;
                    System.err.println(line);
                    line = reader.readLine();
                }
            }

            if (hasError) {
                reader.close();
                // Any other error output fails this call.
                throw new IOException("Perforce command failed: " + command);
            }
        } finally {
            reader.close();
        }

        reader = new BufferedReader(new InputStreamReader(child.getInputStream()));
        try {
            String line = reader.readLine();
            while (line != null) {
                // Each line starts with the depot path followed by "#rev", so the first token is
                // the depot path.
                StringTokenizer tokenizer = new StringTokenizer(line, "#");

                String perforcePath = tokenizer.nextToken();

                // Starts one "where" process per opened file.
                String localPath = Perforce.where(perforcePath);

                returnValue.add(new File(localPath).getCanonicalFile());

                line = reader.readLine();
            }
        } finally {
            reader.close();
        }

        child.waitFor();

        return returnValue;
    }
}
