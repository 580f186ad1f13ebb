package lib.statistic;

/**
 * Possible states that can be associated with each statistic.
 */
public enum StatisticState {
    /** Indicates something may have gone awry  **/
    ALERT ("RED", 3),
    /** Indicates something may be beginning to go awry **/
    WARNING ("YELLOW", 2),
    /** Indicates things are working as expected **/
    OKAY ("GREEN", 0),
    /** Indicates that we can't make a state determination **/
    NOT_AVAILABLE ("BLACK", 1);

    /** The CSS class that indicates the state **/
    private final String cssClass;
    
    /** The severity of this state.  The most severe state will help roll up a 
     * summary.
     */ 
    private final int severity;
    
    /**
     * The CSS class for each state is its display color name.
     */
    private StatisticState(String cssClass, int severity) {
        this.cssClass = cssClass;
        this.severity = severity;
    }
    
    /** 
     * Returns the CSS class associated with this state.
     */
    public String getCssClass() {
        return this.cssClass;
    }
    
    /**
     * Compares the levels of two statistic states, returning the most severe
     * of the two.
     * @param s1 The first state to compare.  <code>null</code> for this argument
     *           will return the second state.
     * @param s2 The second state to compare.  <code>null</code> for this argument
     *           will return the first state.
     * @return The more severe of the two states.
     */
    public static StatisticState mostSevere(StatisticState s1, StatisticState s2) {
        if (s1 == null) {
            return s2;
        }
        if (s2 == null) {
            return s1;
        }
        // Severity is ALERT 3, WARNING 2, NOT_AVAILABLE 1, OKAY 0, so NOT_AVAILABLE outranks OKAY.
        // On equal severity s2 is returned, which is the same state either way.
        return (s1.severity - s2.severity) > 0 ? s1 : s2;
    }
}
