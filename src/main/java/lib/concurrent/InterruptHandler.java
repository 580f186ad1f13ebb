/*
 * Hook asked for a message when a caller's thread is already interrupted.
 */
package lib.concurrent;

public interface InterruptHandler {
    public String threadIsInterrupted() throws InterruptedException;
}
