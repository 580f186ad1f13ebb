/*
 * Wraps either a GackIDProvider or a gack class as a named type, passing the key's string form and
 * the register flag to the parent.
 */
package lib.gack;

/** A gack node is how a filter node interacts with the gack
 *
 */
public class GackNode extends IdentifyableType {

    @Deprecated
    private final GackIDProvider id;

    private final Class<? extends BaseGack> gackClass;
        
    GackNode(GackIDProvider id, boolean doRegister) {
        super(id.toString(), doRegister);
        this.id = id;
        this.gackClass = null;
    }

    GackNode(Class<? extends BaseGack> clazz, boolean doRegister) {
        super(clazz.getName(), doRegister);
        this.gackClass = clazz;
        this.id = null;
    }

    
    @Override
    public String getGackTitleName() {
        // Each constructor sets exactly one of id and gackClass from a non-null argument, so this
        // fallback never reads a null class.
        if (id != null) { return id.toString(); }
        return gackClass.getName();
    }
}
