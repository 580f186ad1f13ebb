/*
 * Returns a new FileStatisticPersistence on every call, so callers never share an instance.
 */
package lib.statistic.persistence;

public class FileStatisticPersistenceFactory implements StatisticPersistenceFactory {

    @Override
    public StatisticPersistence getStatisticPerstistence() {
        return new FileStatisticPersistence();
    }
}
