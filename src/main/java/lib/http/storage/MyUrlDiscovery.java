/*
 * Finds which server in a list stores files in the local directory root. It PUTs a uniquely named
 * marker to each server in turn and checks whether that file appears under root. The first server
 * whose marker shows up locally is returned, and otherServers filters a list by URL.
 */
package lib.http.storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyUrlDiscovery {

    public static <S extends HttpServerInfo<S>> String discoverMyUrl(String baseUri, File root, List<S> servers) {
        final S s = discoverMyServer(baseUri, root, servers);
        return s == null ? null : s.getUrl();
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public static <S extends HttpServerInfo<S>> S discoverMyServer(String baseUri, File root, List<S> servers) {
        S myHost = null;
        // The hex of the current nanoTime keeps marker names from colliding between calls.
        final String filename = baseUri + "/getMyUrl." + Long.toHexString(Math.abs(System.nanoTime()));
        final byte[] data = getCheckSummedMarkerData();
        final File file = new File(root, filename);
        for (S host : servers) {
            try {
                host.put(filename, data);

                // If the file is absent locally, the marker is deleted on that host. Any exception
                // from put or delete skips the host.
                if (!file.exists()) {
                    host.delete(filename, false, null);
                } else {
                    file.delete();
                    myHost = host;
                    break;
                }
            } catch (Exception ex) {
                // Default is to assume it's not a match
                continue;
            }
        }
        return myHost;
    }

    private static byte[] getCheckSummedMarkerData() {
        final byte[] data = new byte[17];
        data[data.length-1] = 'a';
        final CheckSum cs = new CheckSum();
        cs.update(data, data.length - 1, 1);
        // The checksum of the final byte fills the first 16 bytes, so getStringBytes must return
        // at least 16 bytes.
        System.arraycopy(cs.getStringBytes(), 0, data, 0, data.length - 1);
        return data;
    }

    public static <S extends HttpServerInfo<S>> List<S> otherServers(List<S> servers, String urlToExclude) {
        // The capacity allows for one excluded server, and Math.max keeps it at 0 for an empty
        // list.
        final List<S> others = new ArrayList<>(Math.max(0, servers.size() - 1));
        for (S server : servers) {
            if (!server.getUrl().equals(urlToExclude)) {
                others.add(server);
            }
        }
        return others;
    }

    private MyUrlDiscovery() {}
}
