/*
 * A named subtype under a GackType; it counts statistics as the parent's id name, a dot and its
 * own name, and its constructor adds it to the parent.
 */
package lib.gack;

import java.util.Map;

public class GackSubtype extends IdentifyableType
{
    private final String name;
    private final GackType gackType;

    GackSubtype(GackType type, String name, Map<String,GackSubtype> directSubTypes, boolean assignDirect, boolean doRegister)
    {
        super(type.getId().name() + "." + name, doRegister);
        gackType = type;
        this.name = name;
        type.addGackSubtype(name,this,directSubTypes,assignDirect);
    }

    public GackType getGackType()
    {
        return gackType;
    }

    public String getGackTitleName()
    {
        String ret=gackType.getGackTitleName();
        // If the parent has no title (the DEFAULT type), only the subtype name is returned.
        return ret!=null ? ret + "." + name : name;
    }
}
