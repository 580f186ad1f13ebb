package lib.gack;

import java.util.ArrayList;

/**
 * An object that contains a list of GackFilters. The list may also be empty
 * where the find method will succeed.
 */
public class FilterList implements Filter
{
    /*
-------------------------------------------------------------------------------
 Member functions
-------------------------------------------------------------------------------
    */
    protected final ArrayList<GackFilter> filters;


    /**
     * Creates an empty filter list.
     */
    public FilterList()
    {
        filters = new ArrayList<GackFilter>();
    }


    public void addFilter(GackFilter filter)
    {
        filters.add(filter);
    }


    /**
     * Loop through the rules to see if any of them matched the Gack. Return TRUE
     * if a match was found or the list is empty, FALSE otherwise.
     *
     * @param gack The gack to search.
     * @return True if the gack matched a rule, false otherwise.
     */
    @Override
    public boolean find(BaseGack gack)
    {
        // An empty list matches everything, so a node with no filters applies to every Gack.
        if (filters.size() == 0) return true;
        for (GackFilter f : filters)
        {
            if (f.find(gack)) return true;
        }
        return false;
    }


    /**
     * Returns a hash for all filters of this type in order of the list.
     */
    @Override
    public int createHash(BaseGack gack)
    {
        int ret = 0;
        for (GackFilter f : filters)
        {
            // XOR makes the hash independent of list order, and two identical filters cancel each
            // other out.
            ret ^= f.createHash(gack);
        }
        return ret;
    }
}
