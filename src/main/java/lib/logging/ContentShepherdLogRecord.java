/*
 * Turns five values of an event into a log record: a type, a name, organization and user ids, and
 * a duration. make_njshp builds the record for the caller, while log_njshp builds it and passes it
 * to BaseLogRecord.log at once. getLogFields and getRawLogFields extend the base-class lists with
 * these five values in constructor order, as strings or as raw values.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ContentShepherdLogRecord extends BaseLogRecord {

    public static final LogRecordFieldEnum<String> TYPE_njshp = LogRecordFieldEnum.type_njshp;
    public static final LogRecordFieldEnum<String> NAME_njshp = LogRecordFieldEnum.name_njshp;
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_njshp = LogRecordFieldEnum.organizationId_njshp;
    public static final LogRecordFieldEnum<String> USERID_njshp = LogRecordFieldEnum.userId_njshp;
    public static final LogRecordFieldEnum<Number> DURATION_njshp = LogRecordFieldEnum.duration_njshp;

    /**
     * The ids are held as IdLogFieldType, the duration as NumberLogFieldType and the rest as
     * StringLogFieldType; all are final and set once by the constructor.
     */
    private final StringLogFieldType type_njshp;
    private final StringLogFieldType name_njshp;
    private final IdLogFieldType organizationId_njshp;
    private final IdLogFieldType userId_njshp;
    private final NumberLogFieldType duration_njshp;

    /**
     * Protected; make_njshp and log_njshp both pass the literal 'njshp', which is the fixed
     * argument the suppressed SameParameterValue warning refers to.
     */
    @SuppressWarnings("SameParameterValue")
    protected ContentShepherdLogRecord(
            final String logRecordCode,
            final String type_njshp,
            final String name_njshp,
            final String organizationId_njshp,
            final String userId_njshp,
            final Number duration_njshp
    ) {
        super(logRecordCode);

        this.type_njshp = new StringLogFieldType(type_njshp);
        this.name_njshp = new StringLogFieldType(name_njshp);
        this.organizationId_njshp = new IdLogFieldType(organizationId_njshp);
        this.userId_njshp = new IdLogFieldType(userId_njshp);
        this.duration_njshp = new NumberLogFieldType(duration_njshp);
    }

    public static ContentShepherdLogRecord make_njshp(
            final String type_njshp,
            final String name_njshp,
            final String organizationId_njshp,
            final String userId_njshp,
            final Number duration_njshp
    ){
        final String logRecordCode = "njshp";

        ContentShepherdLogRecord logRecord = new ContentShepherdLogRecord(logRecordCode, type_njshp, name_njshp, organizationId_njshp, userId_njshp, duration_njshp);

        return logRecord;
    }

    public static void log_njshp(
            final java.util.logging.Logger logger,
            final String type_njshp,
            final String name_njshp,
            final String organizationId_njshp,
            final String userId_njshp,
            final Number duration_njshp
    ){
        final String logRecordCode = "njshp";

        BaseLogRecord logRecord = new ContentShepherdLogRecord(logRecordCode, type_njshp, name_njshp, organizationId_njshp, userId_njshp, duration_njshp);

        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields(){
        // Base entries come first, then these five in a fixed order that getRawLogFields repeats.
        // With a base list of size 2, for example, the duration string lands at zero-based index 2
        // + 4 = 6.
        List<String> fields = super.getLogFields();

        fields.add(type_njshp.toString());
        fields.add(name_njshp.toString());
        fields.add(organizationId_njshp.toString());
        fields.add(userId_njshp.toString());
        fields.add(duration_njshp.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields(){
        List<Object> fields = super.getRawLogFields();

        fields.add(type_njshp.getValue());
        fields.add(name_njshp.getValue());
        fields.add(organizationId_njshp.getValue());
        fields.add(userId_njshp.getValue());
        fields.add(duration_njshp.getValue());

        return fields;
    }
}
