package lib.gack;

/**
 * Implemented by classes that perform some action on a Gack.  
 * Returning {@link ActionStatus#NEXT} indicates that no action is to be taken, while 
 * {@link ActionStatus#BLOCK} instructs the Gacker to stop processing.
 */
public interface Action 
{
    /**
     * Returns the status for this Gack; BLOCK stops further processing.
     */
    ActionStatus action(BaseGack gack);
}
