/*
 * Holds one GackType per id plus the shared map of direct subtypes, and creates them on first
 * request. Both maps keep insertion order, which sets the order in which gacks are matched against
 * types and subtypes.
 */
package lib.gack;

import java.util.LinkedHashMap;

import shared.util.TestAccessible;

public class GackTypeManager
{
    private final LinkedHashMap<GackTypeID, GackType> types=new LinkedHashMap<GackTypeID, GackType>();
    private final LinkedHashMap<String, GackSubtype> directSubTypes= new LinkedHashMap<String, GackSubtype>();

    /**
     * Resets the counters and trackers of all types and direct subtypes, but keeps them
     * registered.
     */
    @TestAccessible
    void clearForTest()
    {
        for(GackType gt : types.values())
        {
            gt.reset();
        }

        for(GackSubtype gs: directSubTypes.values())
        {
            gs.reset();
        }
    }

    GackTypeManager()
    {

    }

    /**
     * Returns the existing type when there is one, so doRegister only takes effect on first
     * creation.
     */
    protected GackType createGackType(GackTypeID id, boolean doRegister)
    {
        GackType g=types.get(id);
        if(g==null)
        {
            g=new GackType(id, doRegister);
            types.put(id,g);
        }
        return g;
    }

    public GackType findGackType(GackTypeID id)
    {
        return types.get(id);
    }

    /**
     * The assignDirect flag picks the map for both the lookup and the store, so a subtype stored
     * directly is not found by a non-direct request.
     */
    protected GackSubtype getGackSubtype(GackTypeID id, String subType, boolean assignDirect, boolean doRegister)
    {
        GackType t = createGackType(id, doRegister);
        GackSubtype s=t.findGackSubtype(subType, directSubTypes, assignDirect);
        if(s==null)
            s=new GackSubtype(t,subType,directSubTypes,assignDirect, doRegister);

        return s;
    }

    public GackSubtype lookupDirectGackSubtype(BaseGack gack)
    {
        return GackType.doLookupGackSubtype(directSubTypes,gack);
    }

    /**
     * The first type in insertion order whose identification filters match becomes the gack's
     * filter node.
     */
    public GackType lookupGackType(BaseGack gack)
    {
        for(GackType gt : types.values())
        {
            if(gt.matchIdentification(gack))
            {
                gack.setFilterNode(gt);
                return gt;
            }
        }
        return null;
    }
}
