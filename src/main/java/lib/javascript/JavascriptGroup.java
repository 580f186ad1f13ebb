package lib.javascript;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * JavaScript group.
 */
public interface JavascriptGroup {
	/**
	 * Returns the name of the group.
	 * 
	 * @return name of the group
	 */
	public String getName();

	/**
	 * Returns the time of the last modification of this group.
	 * 
	 * @return the last modification date (in milliseconds)
	 */
	public long getLastMod();

	/**
	 * Adds a file to this group.
	 * 
	 * @param filename path of the file to add
	 * @return descriptor for the added file
	 * @throws IOException (file doesn't exist, can't read file, etc)
	 */
	public File addFile(String filename) throws IOException;

	/**
	 * Same contract as addFile, for a directory.
	 */
	public File addDirectory(String dirname) throws IOException;
	
	/**
	 * The files added so far.
	 */
	public Set<File> getFiles();
	
	/**
	 * Checks whether the group needs to be regenerated.
	 * 
	 * @return <code>true</code> if the group is out of date
	 */
	public boolean isStale();

	/**
	 * Parses the JavaScript source files
	 * 
	 * @throws IOException
	 */
	public void parse() throws IOException;

	/**
	 * Generates the group output, optionally compressed.
	 * 
	 * @throws IOException
	 */
	public void generate(File inDir, boolean compress) throws IOException;
	
	/**
	 * Allows user to perform custom operation on generated group
	 */
	public void postProcess();
	
	/**
	 * group isn't up to date so refresh it
	 * 
	 * @param inDir
	 * @throws IOException
	 */
	public void regenerate(File inDir) throws IOException;

}
