/*
 * Persists one window of collected statistics by writing one log record per entry through a logger
 * from SFDCLog. Each record carries the window start time. No state is kept between calls. The
 * persist method loops over the list and turns each entry's fields into the arguments of
 * StatisticPersistenceLogRecord.log_s.
 */
package lib.statistic.persistence;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import lib.logging.SFDCLog;
import lib.logging.StatisticPersistenceLogRecord;
import lib.statistic.PersistableStatisticData;

import shared.util.TextUtil;

public class FileStatisticPersistence implements StatisticPersistence {

    /**
     * Created once when the class loads and shared by every instance, so each persist call writes
     * through the same logger.
     */
    private static final Logger logger = SFDCLog.open(FileStatisticPersistence.class);

    @Override
    public void persist(List<PersistableStatisticData> collectedData, Date startOfWindowGMT) throws SQLException, IOException {
        // An empty list writes nothing, and the date is never read in that case. A null list fails
        // here with a NullPointerException before anything is logged.
        for (PersistableStatisticData data : collectedData) {
            // Colons in the category name become hyphens, so "a:b" is logged as "a-b". For each
            // numeric field, Long.MIN_VALUE means no value and is passed as null. A count of
            // Long.MIN_VALUE therefore appears as an empty field rather than as that number.
            StatisticPersistenceLogRecord.log_s(logger,
                                                              SFDCLog.formatTimestamp(startOfWindowGMT.getTime()),
                                                              data.getStatisticType().getType(),
                                                              TextUtil.replaceSimple(data.getNameWithCategory(), ":", "-"),
                                                              Long.MIN_VALUE != data.getCount() ? data.getCount() : null,
                                                              Long.MIN_VALUE != data.getMax() ? data.getMax() : null,
                                                              Long.MIN_VALUE != data.getTotal() ? data.getTotal() : null,
                                                              Long.MIN_VALUE != data.getMaxForLowest() ? data.getMaxForLowest() : null,
                                                              Long.MIN_VALUE != data.getMaxForLow() ? data.getMaxForLow() : null,
                                                              Long.MIN_VALUE != data.getMaxForMiddle() ? data.getMaxForMiddle() : null,
                                                              Long.MIN_VALUE != data.getMaxForHigh() ? data.getMaxForHigh() : null,
                                                              Long.MIN_VALUE != data.getCountForLowest() ? data.getCountForLowest() : null,
                                                              Long.MIN_VALUE != data.getCountForLow() ? data.getCountForLow() : null,
                                                              Long.MIN_VALUE != data.getCountForMiddle() ? data.getCountForMiddle() : null,
                                                              Long.MIN_VALUE != data.getCountForHigh() ? data.getCountForHigh() : null,
                                                              Long.MIN_VALUE != data.getCountForHighest() ? data.getCountForHighest() : null);
        }
    }
}
