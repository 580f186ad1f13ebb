/*
 * Finds a named properties file in a starting directory or its ancestors, loads it, and serves the
 * P4PORT, P4USER, P4CLIENT and P4PASSWD values from it. The file constructor searches first and
 * loads only on a hit; otherwise each getter returns null.
 */
package common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class P4ConfigReader {	
	private File startingPath;
	private String fileName;
	private File configFile;
	private Properties properties = new Properties();
	
	public P4ConfigReader(File path, String fileName) {
		this.startingPath = path;
		this.fileName = fileName;
		this.configFile = findConfigFile();
		if (hasConfigFile()) {
			this.properties = readPropertiesFromFile();
		}
	}
	
	/**
	 * Creates a reader over the given properties, without a config file.
	 */
	public P4ConfigReader(Properties properties) {
		// configFile stays null here, so hasConfigFile returns false even when the getters return
		// values.
		this.properties = properties;
	}
	
	/**
	 * Checks at most ten directories, the start and nine ancestors; from /a/b it tries /a/b/name,
	 * /a/name, /name, stopping early when getParentFile returns null.
	 */
	private File findConfigFile() {
		int maximumDirectoriesToSearch = 10;
		if (fileName == null) {
			return null;
		}
		File foundConfigFile = null;
		File path = this.startingPath;
		while (path != null) {
			File p4ConfigFile = new File(path, fileName);
			if (p4ConfigFile.exists()) {
				foundConfigFile = p4ConfigFile;
				break;
			}
			maximumDirectoriesToSearch = maximumDirectoriesToSearch - 1;
			if (maximumDirectoriesToSearch == 0) {
				break;
			}
			path = path.getParentFile();
		}
		return foundConfigFile;
	}
	
	/**
	 * A found but unreadable file makes the constructor throw a RuntimeException.
	 */
	private Properties readPropertiesFromFile() {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(this.configFile)) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return properties;
	}
	
	public boolean hasConfigFile() {
		return this.configFile != null;
	}
	
	public String getPort() {
		return this.properties.getProperty("P4PORT");
	}
	
	public String getUser() {
		return this.properties.getProperty("P4USER");
	}
	
	public String getClient() {
		return this.properties.getProperty("P4CLIENT");
	}
	
	public String getPassword() {
		return this.properties.getProperty("P4PASSWD");
	}
}
