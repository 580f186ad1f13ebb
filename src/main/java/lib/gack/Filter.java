package lib.gack;

/**
 * Gack classes will be able use this interface to filter down the type
 * of gack they can apply to in a hierarchical fashion.
 */
public interface Filter 
{
    /**
     * Searches the Gack for a match to this specifier which could be any order
     * of advanced logic.
     * @param gack The Gack to search
     * @return True if this contains a likely match
     */
    public boolean find(BaseGack gack);

    /**
     * Returns a hash for this filter and used to detect whether the list of filters changes.
     * @return The hash.
     */
    public int createHash(BaseGack gack);
    
}
