/*
 * Log record with code "refvu" that holds no fields of its own. Both make_refvu and log_refvu set
 * an extended message on it after construction, and log_refvu then passes the record to
 * BaseLogRecord.log.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

public class FeatureVectorUpdateLogRecord
    extends BaseLogRecord
{

    protected FeatureVectorUpdateLogRecord(String logRecordCode) {
        super(logRecordCode);
    }

    public static FeatureVectorUpdateLogRecord make_refvu(String extendedMessage) {
        FeatureVectorUpdateLogRecord logRecord = new FeatureVectorUpdateLogRecord("refvu");
        logRecord.setExtendedMessage(extendedMessage);
        return logRecord;
    }

    public static void log_refvu(Logger logger, String extendedMessage) {
        BaseLogRecord logRecord = new FeatureVectorUpdateLogRecord("refvu");
        logRecord.setExtendedMessage(extendedMessage);
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Adds nothing, so both field lists are the superclass lists unchanged.
     */
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        return fields;
    }

    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        return fields;
    }

}
