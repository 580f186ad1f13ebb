package storeserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the HTTP file store server that lib.http.storage talks to. It keeps every file under a
 * root folder, at the path after /storageserver/, exactly as sent (checksum header included), and
 * answers PUT (201), GET (200, or 206 for a Range), HEAD, DELETE (202 or 404) and COPY with a
 * Destination header (201), with X-FreeSpace on every answer.
 *
 * Start: java -cp target/classes storeserver.StoreServer &lt;port&gt; &lt;rootFolder&gt; (binds 127.0.0.1).
 */
public class StoreServer implements HttpHandler {

    private static final String PREFIX = "/storageserver/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

    private final File root;
    private final HttpServer server;

    public StoreServer(int port, File root) throws IOException {
        this.root = root;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this);
        server.start();
    }

    /** @return the port the server listens on (useful when started on port 0) */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private File fileFor(String path) throws IOException {
        if (!path.startsWith(PREFIX) || path.contains("..")) {
            throw new IOException("bad path " + path);
        }
        return new File(root, path.substring(PREFIX.length()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            File file = fileFor(ex.getRequestURI().getPath());
            ex.getResponseHeaders().add("X-FreeSpace", Long.toString(root.getUsableSpace()));
            String method = ex.getRequestMethod();
            if ("PUT".equals(method)) {
                file.getParentFile().mkdirs();
                try (InputStream in = ex.getRequestBody()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                send(ex, 201, null, 0, 0);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                if (!file.isFile()) {
                    send(ex, 404, null, 0, 0);
                    return;
                }
                Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (range.matches()) {
                    long from = Long.parseLong(range.group(1));
                    long to = Math.min(Long.parseLong(range.group(2)), file.length() - 1);
                    send(ex, 206, "GET".equals(method) ? file : null, from, to - from + 1);
                } else {
                    send(ex, 200, "GET".equals(method) ? file : null, 0, file.length());
                }
            } else if ("DELETE".equals(method)) {
                send(ex, file.delete() ? 202 : 404, null, 0, 0);
            } else if ("COPY".equals(method)) {
                File dest = fileFor(ex.getRequestHeaders().getFirst("Destination"));
                if (!file.isFile()) {
                    send(ex, 404, null, 0, 0);
                    return;
                }
                dest.getParentFile().mkdirs();
                Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                send(ex, 201, null, 0, 0);
            } else {
                send(ex, 405, null, 0, 0);
            }
        } catch (IOException e) {
            send(ex, 400, null, 0, 0);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, File body, long offset, long length) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (InputStream in = new FileInputStream(body); OutputStream out = ex.getResponseBody()) {
            in.skip(offset);
            byte[] buf = new byte[8192];
            long left = length;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = new StoreServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("store server on 127.0.0.1:" + s.getPort() + ", files under " + args[1]);
    }
}
