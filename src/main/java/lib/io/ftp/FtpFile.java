package lib.io.ftp;

/**
 * One entry of a directory listing: name, size in bytes and whether it is a file, a directory or a
 * link.
 */
public class FtpFile {
	public enum FtpFileType {
		FILE, DIRECTORY, LINK;

		/**
		 * Maps the ftp4j type constants 0 (file), 1 (directory) and 2 (link).
		 */
		public static FtpFileType fromIntValue(int value) {
			switch(value) {
			case 0: return FILE;
			case 1: return DIRECTORY;
			case 2: return LINK;
			// Any other value fails at once rather than mapping to a guessed type.
			default: throw new IllegalArgumentException("Unknown FTP file type: " + value);
			}
		}
	}

	private final String name;
	private final long size;
	private final FtpFileType type;

	/**
	 * All fields are final, so an entry never changes after construction.
	 */
	public FtpFile(String name, long size, FtpFileType type) {
		this.name = name;
		this.size = size;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public FtpFileType getType() {
		return type;
	}
}
