package lib.statistic;

/** A value class that holds the two bounds for a statistic, giving it a notion
 * of a logical boundary where a statistic should be considered to be in a 
 * state of alert (likely failure) or in a state of warning (likely degradation
 * of performance)
 */
public class StatisticThreshold {
    
    private final Number alertThreshold;
    private final Number warningThreshold;
    private final boolean isLowAnAlert;

    /**
     * Creates a new threshold breakdown for the boundaries of a requirement 
     * against which a statistic can operate.
     * 
     * @param alertThreshold The number which when passed indicates that the 
     * statistic is indeed in an alert state.
     * @param warningThreshold The number which when passed indicates that the 
     * statistic is moving closer to the alert state and has reached a warning 
     * state.
     */
    public StatisticThreshold(Number alertThreshold, Number warningThreshold) {
        // Both bounds are required, because the direction of comparison is derived from them.
        if (alertThreshold == null || warningThreshold == null) {
            throw new IllegalArgumentException("Thresholds cannot be null. "
                    + "Alert=" + alertThreshold + ", Warning=" + warningThreshold);
        }
        this.alertThreshold = alertThreshold;
        this.warningThreshold = warningThreshold;
        // When alert lies below warning, low values are bad. For example alert 10 and warning 20
        // means a reading of 5 is ALERT and 15 is WARNING. Equal bounds count as high-is-bad.
        this.isLowAnAlert = this.alertThreshold.doubleValue() < 
                this.warningThreshold.doubleValue();
    }
    
    /**
     * Returns the state indicated by the passed value.
     * 
     * @param value The statistic value to pair up with a state
     * 
     * @return The state indicating the statistic should be in an ALERT, 
     * WARNING or OKAY state given the passed values.
     */
    public StatisticState getState(double value) {
        // Bounds are inclusive, and alert is tested first, so a value at or past both bounds
        // reports ALERT.
        if (isLowAnAlert) {
            if (value <= alertThreshold.doubleValue()) {
                return StatisticState.ALERT;
            }
            if (value <= warningThreshold.doubleValue()) {
                return StatisticState.WARNING;
            }            
        } else {
            // With alert 100 and warning 80, a value of 90 is WARNING, 100 is ALERT and 79 is
            // OKAY.
            if (value >= alertThreshold.doubleValue()) {
                return StatisticState.ALERT;
            }
            if (value >= warningThreshold.doubleValue()) {
                return StatisticState.WARNING;
            }            
        }
        return StatisticState.OKAY;
    }
}
