/*
 * Both addMBean and removeMBean turn a "domain;type;name" string into an ObjectName through
 * toObjectName and then call the platform MBeanServer. JMException from the server is logged, not
 * thrown. A name that cannot become an ObjectName surfaces as IllegalArgumentException in both
 * methods. unregister is removeMBean with no instance and no logging of a missing name.
 */
package lib.management;

import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.DynamicMBean;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import lib.logging.SFDCLog;

/**
 * Publishes MBeans in the platform MBeanServer. Names such as "Stats;category;name" are turned into
 * ObjectNames of the form "Stats:type=category,name=name".
 */
public class JMXServer {

    private static final Logger logger = SFDCLog.open(JMXServer.class);

    private static MBeanServer server() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    private static ObjectName toObjectName(String name) {
        // The limit of 3 keeps further semicolons in the name part: "Stats;cat;a;b" splits into
        // "Stats", "cat" and "a;b".
        String[] parts = name.split(";", 3);
        // Characters that an ObjectName domain cannot hold become dashes. A name with no semicolon
        // serves as both domain and type, so "Stats" becomes Stats:type="Stats".
        StringBuilder sb = new StringBuilder(parts[0].replaceAll("[:,=*?\"]", "-"));
        sb.append(":type=").append(ObjectName.quote(parts.length > 1 ? parts[1] : parts[0]));
        if (parts.length > 2) {
            sb.append(",name=").append(ObjectName.quote(parts[2]));
        }
        try {
            return new ObjectName(sb.toString());
        } catch (JMException e) {
            throw new IllegalArgumentException("not a valid MBean name: " + name, e);
        }
    }

    /**
     * Registers the MBean under the name, replacing one already there when replace is set.
     */
    public static void addMBean(DynamicMBean mbean, String name, boolean replace) {
        ObjectName objectName = toObjectName(name);
        try {
            // Without replace, a name already taken makes registerMBean throw
            // InstanceAlreadyExistsException, which the catch below logs.
            if (replace && server().isRegistered(objectName)) {
                server().unregisterMBean(objectName);
            }
            server().registerMBean(mbean, objectName);
        } catch (JMException e) {
            logger.log(Level.WARNING, "could not register MBean " + name, e);
        }
    }

    /**
     * Unregisters the MBean registered under the name; quiet about a missing one unless logMissing.
     */
    public static void removeMBean(DynamicMBean mbean, String name, boolean logMissing) {
        try {
            // Only the name selects the MBean; the mbean argument is unused, which is why
            // unregister can pass null.
            server().unregisterMBean(toObjectName(name));
        } catch (InstanceNotFoundException e) {
            if (logMissing) {
                logger.log(Level.WARNING, "no MBean registered as " + name, e);
            }
        } catch (JMException e) {
            logger.log(Level.WARNING, "could not unregister MBean " + name, e);
        }
    }

    public static void unregister(String name) {
        removeMBean(null, name, false);
    }
}
