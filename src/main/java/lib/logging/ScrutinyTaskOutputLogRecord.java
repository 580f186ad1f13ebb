/*
 * Log record type with code "1" that carries twelve typed fields on top of BaseLogRecord. make_1
 * builds a record and returns it, while log_1 builds the same record and passes it straight to
 * BaseLogRecord.log. getLogFields and getRawLogFields add these fields after the superclass's
 * fields, as text and as raw values, in the order the constructor takes them. The static constants
 * expose the matching LogRecordFieldEnum keys in that same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ScrutinyTaskOutputLogRecord extends BaseLogRecord {
    /**
     * Keys for the twelve fields, in the same order the constructor takes them and both field
     * lists emit them.
     */
    public static final LogRecordFieldEnum<String> MD5HASH_1 = LogRecordFieldEnum.md5Hash_1;
    public static final LogRecordFieldEnum<String> NAME_1 = LogRecordFieldEnum.name_1;
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_1 = LogRecordFieldEnum.OrganizationId_1;
    public static final LogRecordFieldEnum<Number> STARTTIME_1 = LogRecordFieldEnum.startTime_1;
    public static final LogRecordFieldEnum<Number> RUNTIME_1 = LogRecordFieldEnum.runTime_1;
    public static final LogRecordFieldEnum<Boolean> FIXERENABLED_1 = LogRecordFieldEnum.fixerEnabled_1;
    public static final LogRecordFieldEnum<Boolean> DIDFIX_1 = LogRecordFieldEnum.didFix_1;
    public static final LogRecordFieldEnum<Number> NUMROWSFIXED_1 = LogRecordFieldEnum.numRowsFixed_1;
    public static final LogRecordFieldEnum<Number> NUMBADROWSAFTERFIX_1 = LogRecordFieldEnum.numBadRowsAfterFix_1;
    public static final LogRecordFieldEnum<Boolean> DIDCOMMIT_1 = LogRecordFieldEnum.didCommit_1;
    public static final LogRecordFieldEnum<Boolean> SENTMAIL_1 = LogRecordFieldEnum.sentMail_1;
    public static final LogRecordFieldEnum<String> SQL_1 = LogRecordFieldEnum.sql_1;

    /**
     * Each value sits in a typed wrapper whose toString gives the text column and whose getValue
     * gives the raw value; OrganizationId_1 uses the Id wrapper instead of the String one.
     */
    private final StringLogFieldType md5Hash_1;
    private final StringLogFieldType name_1;
    private final IdLogFieldType OrganizationId_1;
    private final NumberLogFieldType startTime_1;
    private final NumberLogFieldType runTime_1;
    private final BooleanLogFieldType fixerEnabled_1;
    private final BooleanLogFieldType didFix_1;
    private final NumberLogFieldType numRowsFixed_1;
    private final NumberLogFieldType numBadRowsAfterFix_1;
    private final BooleanLogFieldType didCommit_1;
    private final BooleanLogFieldType sentMail_1;
    private final StringLogFieldType sql_1;

    protected ScrutinyTaskOutputLogRecord(
            String logRecordCode, // Template member variable is required for all log records
            String md5Hash_1,
            String name_1,
            String OrganizationId_1,
            Number startTime_1,
            Number runTime_1,
            Boolean fixerEnabled_1,
            Boolean didFix_1,
            Number numRowsFixed_1,
            Number numBadRowsAfterFix_1,
            Boolean didCommit_1,
            Boolean sentMail_1,
            String sql_1) {
        // Every instance gets code "1" from make_1 or log_1; the constructor is protected, so
        // outside callers go through those two.
        super(logRecordCode);
        this.md5Hash_1 = new StringLogFieldType(md5Hash_1);
        this.name_1 = new StringLogFieldType(name_1);
        this.OrganizationId_1 = new IdLogFieldType(OrganizationId_1);
        this.startTime_1 = new NumberLogFieldType(startTime_1);
        this.runTime_1 = new NumberLogFieldType(runTime_1);
        this.fixerEnabled_1 = new BooleanLogFieldType(fixerEnabled_1);
        this.didFix_1 = new BooleanLogFieldType(didFix_1);
        this.numRowsFixed_1 = new NumberLogFieldType(numRowsFixed_1);
        this.numBadRowsAfterFix_1 = new NumberLogFieldType(numBadRowsAfterFix_1);
        this.didCommit_1 = new BooleanLogFieldType(didCommit_1);
        this.sentMail_1 = new BooleanLogFieldType(sentMail_1);
        this.sql_1 = new StringLogFieldType(sql_1);
    }

    /**
     * Builds the record without logging it. Parameters are positional and several share a type, so
     * swapping two Numbers or two Booleans still compiles and silently moves values into the wrong
     * columns.
     */
    public static ScrutinyTaskOutputLogRecord make_1(
            String md5Hash_1,
            String name_1,
            String OrganizationId_1,
            Number startTime_1,
            Number runTime_1,
            Boolean fixerEnabled_1,
            Boolean didFix_1,
            Number numRowsFixed_1,
            Number numBadRowsAfterFix_1,
            Boolean didCommit_1,
            Boolean sentMail_1,
            String sql_1,
            String extendedMessage) {
        // All field arguments must be supplied, in the correct order
        ScrutinyTaskOutputLogRecord logRecord =
            new ScrutinyTaskOutputLogRecord(
                "1", // Template member variable is required for all log records
                md5Hash_1,
                name_1,
                OrganizationId_1,
                startTime_1,
                runTime_1,
                fixerEnabled_1,
                didFix_1,
                numRowsFixed_1,
                numBadRowsAfterFix_1,
                didCommit_1,
                sentMail_1,
                sql_1);
        // The extended message is not a constructor argument, so it is set on the record
        // afterwards.
        logRecord.setExtendedMessage(extendedMessage);
        return logRecord;
   }

    /**
     * Same construction as make_1, but the record goes to BaseLogRecord.log with the given logger
     * instead of being returned.
     */
    public static void log_1(
            Logger logger,
            String md5Hash_1,
            String name_1,
            String OrganizationId_1,
            Number startTime_1,
            Number runTime_1,
            Boolean fixerEnabled_1,
            Boolean didFix_1,
            Number numRowsFixed_1,
            Number numBadRowsAfterFix_1,
            Boolean didCommit_1,
            Boolean sentMail_1,
            String sql_1,
            String extendedMessage) {
        // All field arguments must be supplied, in the correct order
        BaseLogRecord logRecord =
            new ScrutinyTaskOutputLogRecord(
                "1", // Template member variable is required for all log records
                md5Hash_1,
                name_1,
                OrganizationId_1,
                startTime_1,
                runTime_1,
                fixerEnabled_1,
                didFix_1,
                numRowsFixed_1,
                numBadRowsAfterFix_1,
                didCommit_1,
                sentMail_1,
                sql_1);
        logRecord.setExtendedMessage(extendedMessage);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // Adds to the list that super returns, so that list must accept add; each field's position
        // is the superclass's field count plus its place in this sequence.
        List<String> fields = super.getLogFields();
        fields.add(md5Hash_1.toString());
        fields.add(name_1.toString());
        fields.add(OrganizationId_1.toString());
        fields.add(startTime_1.toString());
        fields.add(runTime_1.toString());
        fields.add(fixerEnabled_1.toString());
        fields.add(didFix_1.toString());
        fields.add(numRowsFixed_1.toString());
        fields.add(numBadRowsAfterFix_1.toString());
        fields.add(didCommit_1.toString());
        fields.add(sentMail_1.toString());
        fields.add(sql_1.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Must list the same fields in the same order as getLogFields, so text and raw positions
        // line up.
        List<Object> fields = super.getRawLogFields();
        fields.add(md5Hash_1.getValue());
        fields.add(name_1.getValue());
        fields.add(OrganizationId_1.getValue());
        fields.add(startTime_1.getValue());
        fields.add(runTime_1.getValue());
        fields.add(fixerEnabled_1.getValue());
        fields.add(didFix_1.getValue());
        fields.add(numRowsFixed_1.getValue());
        fields.add(numBadRowsAfterFix_1.getValue());
        fields.add(didCommit_1.getValue());
        fields.add(sentMail_1.getValue());
        fields.add(sql_1.getValue());
        return fields;
    }
}
