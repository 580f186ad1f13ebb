/*
 * Supplies a StatisticPersistence. Depending on the implementation, this is either a new instance
 * or a shared one.
 */
package lib.statistic.persistence;

public interface StatisticPersistenceFactory {

    public StatisticPersistence getStatisticPerstistence();
}
