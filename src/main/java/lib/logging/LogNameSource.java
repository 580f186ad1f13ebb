package lib.logging;

/**
 * Supplies a name for logging.
 */
public interface LogNameSource
{
    /**
     * This is the name under which the implementing object is logged.
     */
    String getName();
}
