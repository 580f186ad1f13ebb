/*
 * Decorates the JDK default thread factory: each thread gets the prefix prepended to its default
 * name, daemon status if requested, and a GackingUncaughtExceptionHandler. For prefix "worker",
 * "pool-1-thread-1" becomes "worker-pool-1-thread-1".
 */
package lib.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate = Executors.defaultThreadFactory();
    private final String namePrefix;
    private final boolean isDaemon;

    public NamedThreadFactory(String namePrefix) {
        this(namePrefix, true);
    }

    public NamedThreadFactory(String namePrefix, boolean isDaemon) {
        if (namePrefix == null) {
            throw new IllegalArgumentException("namePrefix cannot be null");
        }
        this.namePrefix = namePrefix;
        this.isDaemon = isDaemon;
    }

    public Thread newThread(Runnable r) {
        Thread t = delegate.newThread(r);
        t.setName(namePrefix + "-" + t.getName());
        // With isDaemon false nothing is changed, so the thread keeps the default factory's daemon
        // setting.
        if (isDaemon) {
            t.setDaemon(true);
        }
        t.setUncaughtExceptionHandler(new GackingUncaughtExceptionHandler());
        return t;
    }
}
