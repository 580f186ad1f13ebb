/*
 * Creates log records with record code "kbcon" holding four string values: organizationId, userId,
 * sourceType and sourceId. The constructor wraps the organization, user and source ids in
 * IdLogFieldType and sourceType in StringLogFieldType. make_kbcon returns the record, while
 * log_kbcon builds one and passes it with the given Logger to BaseLogRecord.log. getLogFields and
 * getRawLogFields append the four fields in that order to the base class's lists, as text and as
 * raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class KnowledgeArticleContributionLogRecord extends BaseLogRecord
{
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_kbcon = LogRecordFieldEnum.organizationId_kbcon;
    public static final LogRecordFieldEnum<String> USERID_kbcon = LogRecordFieldEnum.userId_kbcon;
    public static final LogRecordFieldEnum<String> SOURCETYPE_kbcon = LogRecordFieldEnum.sourceType_kbcon;
    public static final LogRecordFieldEnum<String> SOURCEID_kbcon = LogRecordFieldEnum.sourceId_kbcon;

    /**
     * Three of the four values use the id wrapper; sourceType alone is a plain string.
     */
    private final IdLogFieldType organizationId_kbcon;
    private final IdLogFieldType userId_kbcon;
    private final StringLogFieldType sourceType_kbcon;
    private final IdLogFieldType sourceId_kbcon;

    protected KnowledgeArticleContributionLogRecord(String logRecordCode, String organizationId_kbcon, String userId_kbcon, String sourceType_kbcon, String sourceId_kbcon)
    {
        super(logRecordCode);
        this.organizationId_kbcon = new IdLogFieldType(organizationId_kbcon);
        this.userId_kbcon = new IdLogFieldType(userId_kbcon);
        this.sourceType_kbcon = new StringLogFieldType(sourceType_kbcon);
        this.sourceId_kbcon = new IdLogFieldType(sourceId_kbcon);
    }

    public static KnowledgeArticleContributionLogRecord make_kbcon(String organizationId_kbcon, String userId_kbcon, String sourceType_kbcon, String sourceId_kbcon)
    {
        KnowledgeArticleContributionLogRecord logRecord = new KnowledgeArticleContributionLogRecord("kbcon", organizationId_kbcon, userId_kbcon, sourceType_kbcon, sourceId_kbcon);
        return logRecord;
    }

    /**
     * Builds and logs in one call; no reference to the record survives it.
     */
    public static void log_kbcon(Logger logger, String organizationId_kbcon, String userId_kbcon, String sourceType_kbcon, String sourceId_kbcon)
    {
        BaseLogRecord logRecord = new KnowledgeArticleContributionLogRecord("kbcon", organizationId_kbcon, userId_kbcon, sourceType_kbcon, sourceId_kbcon);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields()
    {
        // These four entries follow the base class's entries. getRawLogFields appends the same
        // fields in the same order, so index i refers to one field in both lists.
        List<String> fields = super.getLogFields();
        fields.add(this.organizationId_kbcon.toString());
        fields.add(this.userId_kbcon.toString());
        fields.add(this.sourceType_kbcon.toString());
        fields.add(this.sourceId_kbcon.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields()
    {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.organizationId_kbcon.getValue());
        fields.add(this.userId_kbcon.getValue());
        fields.add(this.sourceType_kbcon.getValue());
        fields.add(this.sourceId_kbcon.getValue());

        return fields;
    }
}
