package lib.statistic;

/**
 * Methods here must match public methods of CacheHitRateStatistic, since the StandardMBean is
 * built against this interface.
 */
public interface CacheHitRateStatisticMBean {
  /**
   * Get the number of executions since the last persistence tick.
   */
  public long getExecutionCount();
  
  /**
   * Get the number of executions since server start.
   */
  public long getExecutionCount_Lifetime();
  
  /**
   * Get the number of hits since the last persistence tick.
   */
  public long getCacheHits();
  
  /**
   * Get the number of hits since server start.
   */
  public long getCacheHits_Lifetime();
  
  /**
   * Get the hit rate since the last persistence tick. Returns 0 if there
   * were no hits over the window.
   */
  public double getHitRate();
  
  /**
   * Get the hit rate since the server start.
   */
  public double getHitRate_Lifetime();
  
  /** 
   * Get the hit rate since the last time this method was called or the
   * statistic was created.
   * 
   * @return
   *   The hit rate. 0 if there were no executions.
   */
  public double getIntervalHitRateThenClear();
}
