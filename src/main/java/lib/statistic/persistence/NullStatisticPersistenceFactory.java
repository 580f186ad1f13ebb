/*
 * A singleton factory whose getStatisticPerstistence always returns the shared
 * NullStatisticPersistence. Every caller gets the same object, which discards whatever it is
 * given.
 */
package lib.statistic.persistence;

public class NullStatisticPersistenceFactory implements StatisticPersistenceFactory {

    private static final NullStatisticPersistenceFactory FACTORY = new NullStatisticPersistenceFactory();

    public static StatisticPersistenceFactory get() {
        return FACTORY;
    }

    private NullStatisticPersistenceFactory() {
    }

    @Override
    public StatisticPersistence getStatisticPerstistence() {
        return NullStatisticPersistence.get();
    }

}
