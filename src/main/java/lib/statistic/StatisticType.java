package lib.statistic;

/** The type of a statistic, identified by a single character code.
 */
public enum StatisticType { 
    /**
     * Each code is one character; COUNT 'c' and CACHE_HIT_RATE 'C' differ only by case, as do
     * STANDARD 'S' and SIZE 's'.
     */
    RATE('R'), 
    CACHE_HIT_RATE('C'),
    COUNT('c'), 
    HISTOGRAM('h'), 
    SIZE('s'), 
    STANDARD('S'),
    PERCENTILE('p'), 
    NOT_PERSISTED('n');
    private final char type;
    private StatisticType(char type) {
        this.type = type;
    }
    
    public char getType() {
        return type;
    }
}
