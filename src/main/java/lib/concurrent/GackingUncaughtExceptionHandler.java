/*
 * Reports any exception escaping a thread as an INFO-level BaseGack that names the thread and
 * carries the throwable.
 */
package lib.concurrent;

import lib.gack.BaseGack;
import lib.gack.GackLevel;

public class GackingUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        new BaseGack(GackLevel.INFO, "Uncaught exception in thread \"" + t.getName()
                + "\"", e).send();
    }

}
