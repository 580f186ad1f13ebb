package lib.mail;

import com.sun.mail.smtp.SMTPTransport;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.URLName;

import lib.text.Regexes;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.Options;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

import shared.logging.SFDCLog;

/**
 * An SMTP client that dynamically selects an SMTP server from a list of
 * SMTP hosts based on an MX record. The MX list provides priorities and
 * one or more mta addresses per MX entry. If an address of a given mta
 * fails, e.g. the host is down, the next mta is tried until one's found.
 *
 * To set the name of the MX record or an override IP address for the
 * MTA to connect to:
 *
 * MailTransport.setSalesforceSmtpServer(String mta);
 *
 * The default MX record and override IP address are null, in which case
 * no MTA is known and the connection is made to localhost.
 */
public class MailTransport extends SMTPTransport
{
    // The Logger.
    //
    private static final Logger logger = SFDCLog.open(MailTransport.class);

    // If set, the DNS record (mxRecord) to get to obtain one or more SMTP servers.
    //
    private static String salesforceMxDnsName = null;

    // If set (instead of mxRecord), the IP address (mtaIp) to be used to
    // connect directly to a message transfer agent (mta).
    //
    private static Mta fixedSmtpMta = null;

    // Smart hosts.
    //
    private static final Map<Record, Mta> smartHosts = new HashMap<Record, Mta>(11);

    // Next query time for DNS update.
    //
    private static volatile long nextQueryTime = 0;

    private static volatile boolean disableAllEmail = false;

    private static String localHostIpAddress;

    static {
        try {
            // Resolved once per class load; if it fails, a localhost fallback connection reports a
            // null IP address.
            localHostIpAddress = InetAddress.getByName("localhost").getHostAddress();
        } catch (Exception e) {
            localHostIpAddress = null;
        }
    }

    // IP address and host name of the connected/last connected SMTP server.
    //
    private String connectedSmtpServerIpAddress = null;
    private String connectedSmtpServerName = null;

    public MailTransport (Session session, URLName urlname) {
        super(session, urlname);
    }

    /**
     * Sends the message, unless sending email is disabled on this server,
     * in which case the message is discarded with a warning.
     */
    public synchronized void sendMessage (Message message, Address[] recipients) throws MessagingException {
        if (disableAllEmail) {
            logger.log(Level.WARNING, "EMAIL DISCARDED. SENDING EMAIL IS DISABLED ON THIS SERVER");
        } else {
            super.sendMessage(message, recipients);
        }
    }

    /**
     * The URLName is used as part of the key to cache Transports in a
     * javax.mail.Store (javax.mail.Transport extends javax.mail.Service).
     *
     * This method returns a URLName with the protocol of sfsmtp as a
     * descriptive convenience, the IP address of the connected SMTP server
     * and port 25.
     */
    public URLName getURLName () {
        // The URL is built from the current connection, so before any connect the host is null.
        return new URLName("sfsmtp", connectedSmtpServerIpAddress, 25, null, null, null);
    }

    /**
     * Connects to the given MTA by its IP address. When sending email is
     * disabled, no connection is made and success is reported.
     * @param mta
     * @param port
     * @param user
     * @param pass
     * @return true if the connection was successful
     * @throws MessagingException
     */
    protected boolean doConnect (Mta mta, int port, String user, String pass) throws MessagingException {
        // Reports success without any network I/O, so protocolConnect treats the first MTA as
        // connected.
        if (disableAllEmail) {
            return true;
        } else {
            return super.protocolConnect(mta.getIpAddress(), port, user, pass);
        }
    }

    /**
     * Overrides the protocolConnect() of javax.mail.Transport. As always:
     *
     * return   true if the connection was successful; false if the MTA they
     *          attempted to connect to rejected the authentication attempt.
     *
     * throws   MessagingException is thrown if the MTA rejected the connection
     *          attempt.
     *
     */
    protected boolean protocolConnect (String host, int port, String user, String pass) throws MessagingException {
        // If there is a list of smart hosts, then try each until one accepts a
        // connection.
        //
        boolean success = false;
        Mta mta = null;

        //  Get the list of valid SMTP servers, refreshing it from DNS if due.
        //
        SortedSet<Mta> possibleMtas = MailTransport.getDnsUpdatedMtaSet();

        if (possibleMtas.size() > 0) {
            // The set is a fresh copy from getDnsUpdatedMtaSet, so removing failed entries does
            // not touch the shared smartHosts map.
            do {
                // Get highest priority MTA from list of possible MTAs.
                //
                Iterator<Mta> i = possibleMtas.iterator();
                mta = i.next();

                // Try the first MTA on the list.
                //
                try {
                    success = doConnect(mta, port, user, pass);
                    if (success) {
                        mta.connectSucceeded();
                    } else {
                        // A false return means authentication was rejected. That MTA is dropped
                        // for this attempt only, and no failure is recorded on it.
                        i.remove();
                        mta = null;
                    }
                } catch (Exception e) {
                    // An exception means the connection was refused or failed. It is recorded on
                    // the MTA and the next entry, by priority order, is tried.
                    mta.connectFailed();
                    i.remove();
                    mta = null;
                }
            } while (!success && possibleMtas.size() > 0);
        } // if

        // mta is non-null only after a successful doConnect, since every failure path resets it.
        // So null here means the list was empty or every MTA failed.
        if (mta == null) {
            logger.log(Level.SEVERE, "MAILTRANSPORT UNABLE TO CONNECT TO ANY MTA; ATTEMPTING LOCALHOST");
            success = disableAllEmail || super.protocolConnect("localhost", port, user, pass);
            if (success) {
                this.connectedSmtpServerIpAddress = localHostIpAddress;
                this.connectedSmtpServerName = "localhost";
            }
        } else {
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, "MailTransport selected MTA: " + mta.toString());
            }
            this.connectedSmtpServerIpAddress = mta.getIpAddress();
            this.connectedSmtpServerName = mta.getHostName();
        }
        return success;
    }

    /**
     * After a connect() this returns the host name of the SMTP server to which
     * we actually managed to connect (or we were already connected).
     */
    public String getConnectedServerName () {
        return this.connectedSmtpServerName;
    }

    /**
     * After a connect() this returns the IP address of the SMTP server to which
     * we actually managed to connect (or we were already connected).
     */
    public String getConnectedServerIpAddress () {
        return this.connectedSmtpServerIpAddress;
    }

    /**
     * Returns a sorted set of mtas with those with lower priority numbers first.
     */
    protected synchronized static SortedSet<Mta> getDnsUpdatedMtaSet () {
        // An MX name and a fixed MTA are mutually exclusive; setSalesforceSmtpServer always clears
        // one when it sets the other.
        if (salesforceMxDnsName != null) {
            // If it's time, update the list of MTAs.
            //
            if (System.currentTimeMillis() > nextQueryTime) {
                try {
                    // Collects every A record seen in this query so that removeExtras can drop
                    // hosts that no longer resolve.
                    Set<Record> queriedNames = new HashSet<Record>(smartHosts.size() + 10);
                    // Query for MX/A records by specifying type parameter to ANY (255).
                    //
                    Lookup lu = new Lookup(salesforceMxDnsName, Type.ANY);
                    // Bypass the cache and resolve the name from the upstream server each time.
                    //
                    lu.setCache(null);
                    // run() returns null when the name does not resolve. The existing smartHosts
                    // are then kept and nextQueryTime is left unchanged.
                    Record[] records = lu.run();
                    if (records != null) {
                        // Name was resolved; add to list.
                        //
                        processQueryResult(records, queriedNames);

                        // Remove any previously registered names that
                        // were not in the latest query results.
                        //
                        removeExtras(queriedNames);

                        // Set next time for another query.
                        //
                        setNextQueryTime(records);
                    } else if (smartHosts.size() == 0) {
                        // If reached this step and there are no servers in the list, try
                        // once to resolve the query string as an A record.
                        //
                        try {
                            // This fallback is used only when no hosts are known yet. Its A record
                            // gets priority 0 and a one-day TTL, and it is not added to
                            // queriedNames.
                            java.net.InetAddress addr = java.net.InetAddress.getByName(salesforceMxDnsName);
                            // 86400 seconds is one day.
                            ARecord ar = new ARecord(new Name(addr.getHostName() + "."), DClass.IN, 86400, addr);
                            addOrUpdate(ar, null, 0);
                        } catch (UnknownHostException e) {
                            // The name isn't resolvable; query again on the next call.
                            //
                            nextQueryTime = System.currentTimeMillis();
                            logger.log(Level.SEVERE, "MailTransport unable to resolve " + salesforceMxDnsName + " due to: " + e);
                        }
                    }
                } catch (TextParseException e) {
                    // The name isn't resolvable; query again on the next call.
                    //
                    nextQueryTime = System.currentTimeMillis();
                    logger.log(Level.SEVERE, "MailTransport unable to resolve " + salesforceMxDnsName + " due to: " + e);
                } catch (RuntimeException e) {
                    // The DNS library may throw runtime exceptions while parsing
                    // responses; query again on the next call.
                    //
                    nextQueryTime = System.currentTimeMillis();
                    logger.log(Level.SEVERE, "MailTransport unable to resolve " + salesforceMxDnsName + " due to: " + e);
                }
            } // if

            // Return a sorted copy of the smart hosts.
            //
            return new TreeSet<Mta>(smartHosts.values());
        } // if

        // The fixed smtp server code of matching "\d{1,3}\.\d{1,3}\.\d{1,3}\.\d{1,3}" will ensure
        // that there is only one entry in the MTA list.
        //
        SortedSet<Mta> ret = new TreeSet<Mta>();
        if (fixedSmtpMta != null) {
            ret.add(fixedSmtpMta);
        }
        return ret;
    }

    private static void processQueryResult (Record[] records, Set<Record> queriedNames) {
        for (Record record : records) {
            // 800 is the priority given to A records returned directly by the query; A records
            // reached through an MX record take that MX priority instead.
            MailTransport.addOrUpdate(record, queriedNames, 800);
        }
    }

    private static void removeExtras (Set<Record> queriedNames) {
        for (Iterator<Record> i = smartHosts.keySet().iterator(); i.hasNext();) {
            Record r = i.next();
            if (!queriedNames.contains(r)) {
                Mta mta = smartHosts.get(r);
                // The MBeans are unregistered before the entry is removed, so an MTA that drops
                // out of DNS leaves no registration behind.
                mta.unregisterMbeans();
                i.remove();
            }
        }
    }

    private static void setNextQueryTime (Record[] records) {
        if (records != null) {
            // Set next query time based on minimum TTL.
            //
            long minTTL = records[0].getTTL();
            for (Record record : records) {
                if (minTTL > record.getTTL()) {
                    minTTL = record.getTTL();
                }
            }
            // Convert from seconds to milliseconds, and set the time
            // of next query.
            //
            nextQueryTime = System.currentTimeMillis() + (minTTL * 1000);
        }
    }

    private static void addOrUpdate (Record record, Set<Record> names, int priority) {
        if (record instanceof MXRecord) {
            // Resolve each MX record target to its A records and add them
            // with the priority of the MX entry.
            //
            MXRecord mx = (MXRecord) record;
            // This is a synchronous DNS lookup made while the class lock is held.
            Lookup lu = new Lookup(mx.getTarget(), Type.A);
            Record[] arecords = lu.run();

            if (arecords != null) {
                for (Record r : arecords) {
                    addOrUpdate(r, names, mx.getPriority());
                }
            }
        } else {
            if (record instanceof ARecord) {
                // A server address was resolved from the query or MX record.
                if (names != null) // only want to use list values for MX-A handling
                {
                    names.add(record);
                }

                ARecord aRecord = (ARecord) record;
                // The map key is the A record itself, so the same address reached by two MX
                // entries keeps a single Mta, and the priority of the last record processed wins.
                Mta mta = smartHosts.get(record);
                if (mta == null) {
                    mta = new Mta(aRecord, priority);
                    smartHosts.put(record, mta);
                } else if (mta.getPriority() != priority) {
                    mta.setPriority(priority);
                }
            }
        }
    }

    /**
     * Clears the SMTP host list and removes all MBeans representing the MTAs.
     */
    synchronized static void clearMtasForTestingOnly () {
        // The MBeans are unregistered before the map is cleared, the same order removeExtras uses.
        Collection<Mta> mtas = smartHosts.values();
        for (Mta mta : mtas) {
            mta.unregisterMbeans();
        }
        getSmartHostsForTestingOnly().clear();
    }

    /**
     * Returns the name to MTA mapping.
     *
     * This method should only be used by classes that need access to this data
     * for testing. DO NOT USE IN NORMAL CODE.
     */
    static Map<Record, Mta> getSmartHostsForTestingOnly () {
        return smartHosts;
    }

    /**
     * Sets the next DNS query time. This will allow testing to
     * logic for a system not wanting to spin on a host name query.
     *
     * This method should only be used by classes that need access to this data
     * for testing. DO NOT USE IN NORMAL CODE.
     */
    static void setNextDnsQueryForTestingOnly (long time) {
        nextQueryTime = time;
    }

    /**
     * If there is a valid IP address as the server string, it is used as the
     * fixed MTA and any MX name is cleared. If not, it is treated as the name
     * of the MX record, which gets resolved elsewhere.
     * 
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="REC_CATCH_EXCEPTION")
    public static void setSalesforceSmtpServer (String smtpServer) {
        if (Regexes.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", smtpServer)) {
            try {
                // The record name is a fixed placeholder; only the address and the priority 0 are
                // used for connecting.
                fixedSmtpMta = new Mta(new ARecord(new Name("smtpserver."), DClass.IN, 86400, InetAddress.getByName(smtpServer)), 0);
                salesforceMxDnsName = null;
            } catch (Exception e) {
                fixedSmtpMta = null;
            }
        } else {
            fixedSmtpMta = null;
            salesforceMxDnsName = smtpServer;
        }
    }

    /**
     * Enables or disables to do verbose DNS logging to stdout.
     *
     * @param newdebug  debug parameter to set (true/false)
     */
    public static void setDnsDebug (boolean newdebug) {
        if (newdebug) {
            // This is a global option of the DNS library, so it affects every lookup in the JVM.
            Options.set("verbose");
        } else {
            Options.unset("verbose");
        }
    }

    public static void setDisableAllEmail (boolean newValue) {
        // Checked on every send and connect; when set, messages are discarded and connects succeed
        // without a server.
        disableAllEmail = newValue;
    }
}
