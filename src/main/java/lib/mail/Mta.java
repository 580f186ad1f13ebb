package lib.mail;

import java.util.concurrent.atomic.AtomicInteger;

import org.xbill.DNS.ARecord;

/**
 * One message transfer agent that MailTransport may connect to: an address from a DNS A record and
 * the priority of the MX entry that named it. Lower priority numbers are tried first; MTAs of equal
 * priority are ordered by address, so a sorted set keeps each of them.
 */
public class Mta implements Comparable<Mta> {

    private final String ipAddress;
    private final String hostName;
    /**
     * Volatile so that a priority set by one thread is read by others.
     */
    private volatile int priority;
    /**
     * Atomic counters, so concurrent increments are not lost.
     */
    private final AtomicInteger connectsSucceeded = new AtomicInteger();
    private final AtomicInteger connectsFailed = new AtomicInteger();

    public Mta(ARecord record, int priority) {
        this.ipAddress = record.getAddress().getHostAddress();
        // Host names are shown without the final dot of the absolute DNS name.
        this.hostName = record.getName().toString(true);
        this.priority = priority;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void connectSucceeded() {
        connectsSucceeded.incrementAndGet();
    }

    public void connectFailed() {
        connectsFailed.incrementAndGet();
    }

    /**
     * Called when the MTA leaves the DNS list; this class registers no MBeans, so there is nothing
     * to remove.
     */
    public void unregisterMbeans() {
    }

    @Override
    public int compareTo(Mta other) {
        if (priority != other.priority) {
            // Compared rather than subtracted, so extreme priorities cannot overflow the result.
            return priority < other.priority ? -1 : 1;
        }
        // Two MTAs with the same priority and address compare equal, so a sorted set keeps only
        // one of them.
        return ipAddress.compareTo(other.ipAddress);
    }

    @Override
    public String toString() {
        return hostName + " (" + ipAddress + ") priority " + priority + ", connects succeeded "
                + connectsSucceeded.get() + ", failed " + connectsFailed.get();
    }
}
