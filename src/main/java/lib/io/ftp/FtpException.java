/*
 * Unchecked FTP failure with an optional server reply code; getStatusCode returns 0 unless the
 * code-taking constructor was used.
 */
package lib.io.ftp;

public class FtpException extends RuntimeException {
	private int code;
	
	public FtpException(String msg) {
		super(msg);
	}
	
	public FtpException(Throwable t) {
		super(t);
	}
	
	public FtpException(int code, String msg) {
		super(msg);
		this.code = code;
	}
	
	public FtpException(String msg, Throwable t) {
		super(msg, t);
	}

	public int getStatusCode() {
		return code;
	}
}
