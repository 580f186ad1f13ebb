package lib.gack;

/** 
 * Indicates the action to perform for  an encountered {@link BaseGack}.  
 */
public enum ActionStatus
{
    /** Prevents a Gack node from sending the Gack.  Note that this 
        will not affect other nodes which have already sent the 
        gack. */
    BLOCK,
    
    /** Allow the Gack, but continue running in case another listener 
        sees it */
    ALLOW,

    /** Inherit the value of the parent node or manager */
    NEXT
}
