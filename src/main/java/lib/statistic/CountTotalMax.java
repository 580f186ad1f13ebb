package lib.statistic;

/**
 * A consistent snapshot of a statistic's count, total and maximum.
 */
public class CountTotalMax {

    private final long count;
    private final long total;
    private final long max;

    public CountTotalMax(long count, long total, long max) {
        this.count = count;
        this.total = total;
        this.max = max;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public long getMax() {
        return max;
    }

    /**
     * @return total divided by count, or 0 when nothing was counted
     */
    public float getAverage() {
        // The cast before dividing keeps the fraction: total 7 over count 2 gives 3.5, not 3.
        return count == 0 ? 0 : (float) total / count;
    }
}
