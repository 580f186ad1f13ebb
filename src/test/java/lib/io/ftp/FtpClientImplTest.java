/*
 * Runs FtpClientImpl against an in-process fake FTP server that listens only on the loopback
 * address. Before each test, startServer builds a Unix-style fake filesystem holding /home and
 * adds one account, "user" with password "pw", whose home is /home. After each test, stopServer
 * shuts the server down, so every test gets a fresh filesystem. One test takes a directory and a
 * file through their whole lifecycle. The other checks which server reply codes reach
 * FtpException.
 */
package lib.io.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.core.command.StaticReplyCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * FtpClientImpl against an FTP server on 127.0.0.1 port 21.
 */
public class FtpClientImplTest {
	private FakeFtpServer server;

	@Before
	public void startServer() {
		server = new FakeFtpServer() {
			{
				// The instance initializer swaps the socket factory so the listener binds to the
				// loopback address with a backlog of 50.
				serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}
		};
		server.setServerControlPort(21);
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		// The account's home directory must exist in the fake filesystem for the login to land in
		// it.
		fs.add(new DirectoryEntry("/home"));
		server.setFileSystem(fs);
		server.addUserAccount(new UserAccount("user", "pw", "/home"));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uploadListRenameDelete() {
		FtpClient ftp = new FtpClientImpl();
		ftp.connect("127.0.0.1");
		ftp.login("user", "pw");
		ftp.createDirectory("out");
		// "out" is the only entry in /home, so index 0 is that new directory.
		assertEquals(FtpFile.FtpFileType.DIRECTORY, ftp.list().get(0).getType());
		ftp.changeDirectory("out");
		assertEquals("/home/out", ftp.currentDirectory());
		ftp.upload("a.txt", new ByteArrayInputStream("hello".getBytes()));
		ftp.rename("a.txt", "b.txt");
		List<FtpFile> files = ftp.list();
		assertEquals(1, files.size());
		assertEquals("b.txt", files.get(0).getName());
		// 5 is the byte count of "hello".
		assertEquals(5, files.get(0).getSize());
		assertEquals(FtpFile.FtpFileType.FILE, files.get(0).getType());
		ftp.delete("b.txt");
		assertEquals(new ArrayList<FtpFile>(), ftp.list());
		try {
			// A second delete of the same file must fail, and the server's 550 reply code is
			// carried on the exception.
			ftp.delete("b.txt");
			fail();
		} catch (FtpException e) {
			assertEquals(550, e.getStatusCode());
		}
		ftp.changeDirectory("/home");
		ftp.deleteDirectory("out");
		assertEquals(0, ftp.list().size());
		ftp.disconnect();
	}

	@Test
	public void serverRepliesKeepTheirCodeExceptSite() {
		FtpClient ftp = new FtpClientImpl();
		ftp.connect("127.0.0.1");
		try {
			ftp.login("user", "wrong");
			fail();
		} catch (FtpException e) {
			assertEquals(530, e.getStatusCode());
		}
		ftp.login("user", "pw");
		// From here on, any SITE command gets a fixed 500 reply.
		server.setCommandHandler("SITE", new StaticReplyCommandHandler(500));
		try {
			ftp.sendSiteCommand("NOSUCH");
			fail();
		} catch (FtpException e) {
			// For SITE the status code is 0 and the library's own FTPException is kept as the
			// cause, unlike the 530 login failure above.
			assertEquals(0, e.getStatusCode());
			assertTrue(e.getCause() instanceof it.sauronsoftware.ftp4j.FTPException);
		}
		ftp.disconnect();
	}
}
