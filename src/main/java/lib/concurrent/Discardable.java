package lib.concurrent;

/**
 * Implemented by Runnables that can be discarded. Allows
 * discarding logic to notify user threads efficiently.
 */
public interface Discardable {
    /**
     * Called when the task is dropped instead of run.
     */
    void onDiscard();
}
