/*
 * Adapts the ftp4j FTPClient to the FtpClient interface: each method forwards to one shared client
 * and rethrows failures as the unchecked FtpException. Calls act on the session that connect and
 * then login open on that client, and relative names in later calls resolve against the server
 * directory left by changeDirectory.
 */
package lib.io.ftp;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FtpClientImpl implements FtpClient {
	protected FTPClient client = new FTPClient();

	public FtpClientImpl() { }
	
	/**
	 * Sends the connections through an HTTP proxy tunnel; setting the connector in the constructor
	 * puts it in place before connect can be called.
	 */
	public FtpClientImpl(String proxyHost, int proxyPort) {
		HTTPTunnelConnector connector = new HTTPTunnelConnector(proxyHost, proxyPort);
		client.setConnector(connector);
	}
	
	@Override
	public void connect(String url) {
		try {
			client.connect(url);
		} catch(FTPException e) {
			// FTP reply errors keep the server's reply code, such as 550, so callers can read it
			// through getStatusCode.
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			// Other failures, such as I/O errors, become the cause and leave the status code at 0.
			throw new FtpException(e);
		}
	}
	
	@Override
	public void login(String username, String pw) {
		try {
			client.login(username, pw);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void changeDirectory(String dir) {
		try {
			client.changeDirectory(dir);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void createDirectory(String path) {
		try {
			client.createDirectory(path);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public String currentDirectory() {
		try {
			return client.currentDirectory();
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void deleteDirectory(String path) {
		try {
			client.deleteDirectory(path);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}

	@Override
	public void rename(String oldName, String newName) {
		try {
			client.rename(oldName, newName);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void sendSiteCommand(String cmd) {
		try {
			// Every failure here is wrapped as a cause, so getStatusCode is 0, and the server
			// reply returned by ftp4j is not examined.
			client.sendSiteCommand(cmd);
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public List<FtpFile> list() {
		List<FtpFile> fileNames = new ArrayList<FtpFile>();
		try {
			FTPFile[] files = client.list();
			// A null or empty listing yields an empty list, never null.
			if(files != null && files.length > 0) {
				for(FTPFile file : files) {
					// Only the name, the size and the type code mapped through FtpFileType are
					// kept from each entry.
					fileNames.add(new FtpFile(file.getName(), file.getSize(), FtpFile.FtpFileType.fromIntValue(file.getType())));
				}
			}
			return fileNames;
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void delete(String fileName) {
		try {
			client.deleteFile(fileName);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void upload(String fileName, InputStream stream) {
		try {
			// Uploads the stream from offset 0 with no restart position and no transfer listener.
			client.upload(fileName, stream, 0, 0, null);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
	
	@Override
	public void disconnect() {
		try {
			// Passing true sends QUIT to the server before the connection is closed.
			client.disconnect(true);
		} catch(FTPException e) {
			throw new FtpException(e.getCode(), e.getMessage());
		} catch(Exception e) {
			throw new FtpException(e);
		}
	}
}
