package lib.settings;

/**
 * Holds a scope together with the holder of its base scope. The significance
 * of a holder is the sum of the significances along the chain.
 */
public class ScopeHolder implements Comparable<ScopeHolder> {

    private final ScopeHolder baseScopeHolder;
    private final Scope thisScope;

    public ScopeHolder(Scope thisScope) {
        this(null, thisScope);
    }

    /**
     * @param baseScopeHolder holder of the base scope; may only be null for level 0 scopes.
     * @param thisScope the scope held; must not be null.
     */
    public ScopeHolder(ScopeHolder baseScopeHolder, Scope thisScope) {

        if (thisScope == null) {
            throw new NullPointerException("thisScope cannot be null " + baseScopeHolder);
        }
        // Only BASE has significance 0, so every other scope needs a base holder to form a chain.
        if ((baseScopeHolder == null) && (thisScope.getSignificance() != 0)) {
            throw new IllegalArgumentException("Can only have null base scope for level 0 scopes " + thisScope.getFolderName());
        }
        this.baseScopeHolder = baseScopeHolder;
        this.thisScope = thisScope;
    }

    public Scope getThisScope() {
        return thisScope;
    }
    /**
     * Returns the summed significance of this scope and its base scopes.
     * Does not check if this is a duplicate scope.
     */
    public int getSignificance() {
        if (baseScopeHolder == null) {
            assert thisScope.getSignificance() == 0;
            return thisScope.getSignificance();
        }
        return baseScopeHolder.getSignificance() + thisScope.getSignificance();
    }

    /**
     * Returns the absolute folder path of this scope.
     */
    public String getAbsoluteFolderPath() {
        return thisScope.getAbsoluteFolderPath();
    }


    /**
     * Compares holders by their significance. This allows you to use Collections.sort() on a list of ScopeHolder objects.
     */
    @Override
    public int compareTo(ScopeHolder o) {

        // Significances are at most 31 with the current enum, so the subtraction cannot overflow.
        return getSignificance() - o.getSignificance();      // no need to handle overflow since significance is a small number
    }

    @Override
    public boolean equals(Object o) {
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        // Equality is by significance alone, so two chains with the same types but different scope
        // names are equal and hash alike.
        return this.getSignificance() == ((ScopeHolder)o).getSignificance();
    }

    @Override
    public int hashCode() {
        return getSignificance();
    }

    @Override
    public String toString() {
        if (baseScopeHolder == null) {
            return thisScope.getFolderName();
        }
        return baseScopeHolder.toString() + " " + thisScope.getFolderName();
    }
}
