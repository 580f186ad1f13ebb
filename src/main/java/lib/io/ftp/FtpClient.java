/*
 * Declares the FTP operations the program uses: connecting, logging in, creating, changing,
 * renaming and deleting remote directories and files, listing, uploading and disconnecting.
 */
package lib.io.ftp;

import java.io.InputStream;
import java.util.List;

public interface FtpClient {
	void connect(String url);
	void login(String username, String pw);
	void createDirectory(String path);
	void deleteDirectory(String path);
	void delete(String fileName);
	void changeDirectory(String dir);
	void rename(String oldName, String newName);
	void sendSiteCommand(String cmd);
	List<FtpFile> list();
	void upload(String fileName, InputStream stream);
	void disconnect();
	String currentDirectory();
}
