package it.sauronsoftware.ftp4j;

import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Stand-in for ftp4j's FTPClient (ftp4j is not served), with only the members lib.io.ftp.FtpClientImpl
 * calls. The work is handed on to Apache commons-net: passive mode, binary transfers, port 21, and a
 * negative server reply thrown as FTPException with its reply code.
 */
public class FTPClient {
	private org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

	public FTPClient() { }

	/** Tunnels the control and data connections through the connector's HTTP proxy. */
	public void setConnector(HTTPTunnelConnector connector) {
		ftp = new FTPHTTPClient(connector.getProxyHost(), connector.getProxyPort());
	}

	public void connect(String host) throws IOException, FTPException {
		ftp.connect(host, 21);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			FTPException e = failure();
			ftp.disconnect();
			throw e;
		}
		ftp.enterLocalPassiveMode();
	}

	public void login(String username, String password) throws IOException, FTPException {
		check(ftp.login(username, password));
		// Every transfer is binary in this stub, while ftp4j by default picks textual or binary by
		// file extension.
		check(ftp.setFileType(FTP.BINARY_FILE_TYPE));
	}

	public void changeDirectory(String path) throws IOException, FTPException {
		check(ftp.changeWorkingDirectory(path));
	}

	public void createDirectory(String path) throws IOException, FTPException {
		check(ftp.makeDirectory(path));
	}

	public String currentDirectory() throws IOException, FTPException {
		String path = ftp.printWorkingDirectory();
		check(path != null);
		return path;
	}

	public void deleteDirectory(String path) throws IOException, FTPException {
		check(ftp.removeDirectory(path));
	}

	public void rename(String oldName, String newName) throws IOException, FTPException {
		check(ftp.rename(oldName, newName));
	}

	public void sendSiteCommand(String command) throws IOException, FTPException {
		check(ftp.sendSiteCommand(command));
	}

	public FTPFile[] list() throws IOException, FTPException {
		org.apache.commons.net.ftp.FTPFile[] entries = ftp.listFiles();
		check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
		FTPFile[] files = new FTPFile[entries.length];
		for (int i = 0; i < entries.length; i++) {
			org.apache.commons.net.ftp.FTPFile entry = entries[i];
			int type = entry.isDirectory() ? FTPFile.TYPE_DIRECTORY
					: entry.isSymbolicLink() ? FTPFile.TYPE_LINK : FTPFile.TYPE_FILE;
			files[i] = new FTPFile(entry.getName(), entry.getSize(), type);
		}
		return files;
	}

	public void deleteFile(String path) throws IOException, FTPException {
		check(ftp.deleteFile(path));
	}

	/**
	 * Stores the stream under fileName, the server resuming at restartAt, after skipping
	 * streamOffset bytes of the stream. The stream is not closed; listener is not called.
	 */
	public void upload(String fileName, InputStream stream, long restartAt, long streamOffset,
			FTPDataTransferListener listener) throws IOException, FTPException {
		stream.skipNBytes(streamOffset);
		ftp.setRestartOffset(restartAt);
		check(ftp.storeFile(fileName, stream));
	}

	/** Sends QUIT and reads its reply first when sendQuitCommand is true, then closes. */
	public void disconnect(boolean sendQuitCommand) throws IOException, FTPException {
		try {
			if (sendQuitCommand) {
				check(ftp.logout());
			}
		} finally {
			ftp.disconnect();
		}
	}

	private void check(boolean ok) throws FTPException {
		if (!ok) {
			throw failure();
		}
	}

	private FTPException failure() {
		return new FTPException(ftp.getReplyCode(), ftp.getReplyString().trim());
	}
}
