package lib.gack;

import java.util.HashMap;

import shared.util.TestAccessible;

/**
 * Keeps one node per id and one per class; HashMap is not synchronized, so callers must serialize
 * access.
 */
public class GackNodeManager {

    private final HashMap<GackIDProvider, GackNode> nodes = new HashMap<GackIDProvider, GackNode>();
    private final HashMap<Class<? extends BaseGack>, GackNode> nodesToGacks = 
        new HashMap<Class<? extends BaseGack>, GackNode>();

    @TestAccessible
    void clearForTest() {
        // Resets only the id-keyed nodes; class-keyed nodes are not touched.
        for (GackNode gn : nodes.values()) {
            gn.reset();
        }
    }
    
    GackNodeManager() {
    }


    /**
     * Create a gack node
     *
     * @param id id of the gack type, to be used in filter definitions
     * @param doRegister if true, then look at filter blocks for this id and attach filters to this node
     * @return a gack node to use with the gack
     */
    @Deprecated
    protected GackNode createGackNode(GackIDProvider id, boolean doRegister) {
        // Returns the existing node for an id already seen, and then ignores doRegister.
        GackNode n = nodes.get(id);
        if (n == null) {
            n = new GackNode(id, doRegister);
            nodes.put(id, n);
        }
        return n;
    }

    /**
     * Create a gack node
     *
     * @param className name of the gack class
     * @param doRegister if true, then look at filter blocks for this id and attach filters to this node
     * @return a gack node to use with the gack
     */
    @SuppressWarnings({ "unchecked", "boxing" })
    protected GackNode createGackNode(String className, boolean doRegister) {
        try {
            // The cast is not checked; a class name that is not a BaseGack still gets a node. A
            // name that cannot be found is rethrown unchecked.
            Class<BaseGack> clazz = (Class<BaseGack>)Class.forName(className);
            GackNode n = nodesToGacks.get(clazz);
            if (n == null) {
                n = new GackNode(clazz, doRegister);
                nodesToGacks.put(clazz, n);
            }
            return n;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Find the gack node based on the gack id. For use with OldGacks
     */
    @Deprecated
    public GackNode findGackNode(BaseGack gack, GackIDProvider gackId) {
        GackNode gn = nodes.get(gackId);
        if (gn != null) {
            gack.setFilterNode(gn);
        }
        return gn;
    }

    /** Find the gack node based on the class
     */
    public GackNode findGackNode(BaseGack gack) {
        GackNode gn;
        // OldGacks are looked up by their id, and all other gacks by their exact runtime class,
        // with no lookup of superclasses.
        if (gack instanceof OldGack) {
            gn = findGackNode(gack, ((OldGack) gack).getGackIDProvider());
        } else {
            gn = nodesToGacks.get(gack.getClass());
            if (gn != null) {
                // Attaches the node to the gack only when one was found, so a miss leaves the
                // gack's filter node as it was.
                gack.setFilterNode(gn);
            }
        }
        return gn;
    }
}
