/*
 * A top-level gack category that holds named subtypes in insertion order and counts statistics
 * under the enum constant's name. A subtype is stored either here or in a map shared across types,
 * keyed by the type name joined to the subtype name.
 */
package lib.gack;

import java.util.LinkedHashMap;
import java.util.Map;

public class GackType extends IdentifyableType
{
    private final GackTypeID id;
    private final LinkedHashMap<String, GackSubtype> subTypes= new LinkedHashMap<String, GackSubtype>();

    protected void reset()
    {
        super.reset();
        for(GackSubtype gs: subTypes.values())
            gs.reset();
    }

    GackType(GackTypeID id, boolean doRegister)
    {
        super(id.name(), doRegister);
        this.id = id;
    }

    public GackTypeID getId()
    {
        return id;
    }

    protected void addGackSubtype(String subTypeName, GackSubtype subtype, Map<String,GackSubtype> directSubTypes, boolean assignDirect)
    {
        // The shared-map key has no separator. For example, JAVA with subtype "io" gives "JAVAio".
        if(assignDirect)
            directSubTypes.put(id.name() + subTypeName,subtype);
        else
            subTypes.put(subTypeName,subtype);
    }

    protected GackSubtype findGackSubtype(String subtype, Map<String,GackSubtype> directSubTypes, boolean direct)
    {
        if(direct)
            return directSubTypes.get(id.name() + subtype);
        else
            return subTypes.get(subtype);
    }

    public GackSubtype lookupGackSubtype(BaseGack gack)
    {
        return doLookupGackSubtype(subTypes,gack);
    }

    /**
     * Checks subtypes in insertion order. The first whose identification filters match is returned
     * and set as the gack's filter node. Returns null if none match.
     */
    static GackSubtype doLookupGackSubtype(LinkedHashMap<String, GackSubtype> st, BaseGack gack)
    {
        for(GackSubtype gs: st.values())
        {
            if(gs.matchIdentification(gack))
            {
                gack.setFilterNode(gs);
                return gs;
            }
        }
        return null;
    }

    public String getGackTitleName()
    {
        // DEFAULT has no title, so subtype titles under it are not prefixed.
        return id != GackTypeID.DEFAULT ? id.name() : null;
    }
}
