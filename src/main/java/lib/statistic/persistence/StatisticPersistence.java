/*
 * Stores a batch of collected statistics tagged with the start of their window. Implementations
 * may throw SQLException or IOException.
 */
package lib.statistic.persistence;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import lib.statistic.PersistableStatisticData;

public interface StatisticPersistence {
    public void persist(List<PersistableStatisticData> collectedData, Date startOfWindowGMT) throws SQLException, IOException;
}
