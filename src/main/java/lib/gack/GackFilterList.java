/*
 * Filter list carrying an action, a count and a time; GackFile builds one per filterlist element.
 */
package lib.gack;

public class GackFilterList extends FilterList {
    public static enum GackActionType {
        ALLOW, BLOCK, FIRSTOF, LASTOF, RATEOF
    }

    protected final GackActionType actionType;
    protected final int rateCount;
    protected final int pauseTime;

    /**
     * Count comes before time in the arguments.
     */
    public GackFilterList(GackActionType actionType, int rateCount, int pauseTime) {
        this.actionType = actionType;
        this.rateCount = rateCount;
        this.pauseTime = pauseTime;
    }
}
