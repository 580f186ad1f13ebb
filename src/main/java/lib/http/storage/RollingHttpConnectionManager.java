package lib.http.storage;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * Hands out a connection manager that is replaced by a fresh one once it has
 * reached its maximum age.  The replaced manager is shut down at the
 * following rollover.
 */
public class RollingHttpConnectionManager {

    /** After this time, we will stop using the original pool */
    private final long maxPoolAgeInMs;
    /** The timestamp after which we will stop using the original pool. */
    private long poolExpiresAt;

    /** The current connection manager used by the http client */
    private MultiThreadedHttpConnectionManager currentCm;
    /** The previous connection manager that we are waiting to flush.  If all goes well, we should never have two */
    private MultiThreadedHttpConnectionManager previousCm;

    public RollingHttpConnectionManager(int maxPoolAgeInMinutes) {
        this(2, 20, maxPoolAgeInMinutes);
    }

    public RollingHttpConnectionManager(int maxConnectionsPerHost, int maxConnectionsTotal, int maxPoolAgeInMinutes) {
        // Minutes are converted to milliseconds with long arithmetic, so large values do not
        // overflow int.
        maxPoolAgeInMs = maxPoolAgeInMinutes * 60L * 1000L;
        initializeNewConnectionManager(maxConnectionsPerHost, maxConnectionsTotal);
    }

    private void initializeNewConnectionManager(int maxConnectionsPerHost, int maxConnectionsTotal) {
        currentCm = new MultiThreadedHttpConnectionManager();
        currentCm.getParams().setDefaultMaxConnectionsPerHost(maxConnectionsPerHost);
        currentCm.getParams().setMaxTotalConnections(maxConnectionsTotal);
        poolExpiresAt = System.currentTimeMillis() + maxPoolAgeInMs;
    }

    // NOTE: this is synchronized since theoretically there might be collisions if this gets called after the cm expires but before the new cm is created
    public synchronized MultiThreadedHttpConnectionManager getConnectionManager() {
        if (isExpired()) {
            // Only one retired manager is kept. It is shut down one rollover later so its
            // in-flight connections can finish first.
            if (previousCm != null) {
                previousCm.shutdown();
            }
            previousCm = currentCm;

            // The new manager copies the old limits, so the sizes given at construction persist
            // across every rollover.
            initializeNewConnectionManager(currentCm.getParams().getDefaultMaxConnectionsPerHost(), currentCm.getParams().getMaxTotalConnections());
        }
        return currentCm;
    }

    private boolean isExpired() {
        return System.currentTimeMillis() > poolExpiresAt;
    }
}
