/*
 * A persistence that does nothing, held as one shared instance. The private constructor leaves
 * get() as the only way to obtain it. persist ignores both arguments, including null ones, and
 * never throws.
 */
package lib.statistic.persistence;

import java.util.Date;
import java.util.List;

import lib.statistic.PersistableStatisticData;

public class NullStatisticPersistence implements StatisticPersistence {

    private static final NullStatisticPersistence PERSISTENCE = new NullStatisticPersistence();

    public static NullStatisticPersistence get() {
        return PERSISTENCE;
    }

    private NullStatisticPersistence() {
    }

    @Override
    public void persist(List<PersistableStatisticData> collectedData, Date startOfWindowGMT) {
    }
}
