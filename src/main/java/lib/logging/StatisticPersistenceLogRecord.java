/*
 * Builds log records with event code "s" that each carry one persisted statistic window. A record
 * holds a start-of-window string, a one-character statistic type and a category-qualified name,
 * then twelve numbers: count, max, total, four max-for-bucket values and five count-for-bucket
 * values. Callers either build a record with make_s and log it later, or call log_s, which builds
 * the record and hands it to BaseLogRecord.log in one step. The constructor wraps every argument
 * in a field-type object. getLogFields and getRawLogFields append those fields after the base
 * fields in one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.CharacterLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record object used to log fields for Statistic Persistence.
 *
 */
public class StatisticPersistenceLogRecord extends BaseLogRecord {

    /**
    * A log field constant representing Start of window GMT
    */
    public static final LogRecordFieldEnum<String> STARTOFWINDOWGMT_s = LogRecordFieldEnum.startOfWindowGMT_s;
   	/**
    * A log field constant representing Statistic Type
    */
    public static final LogRecordFieldEnum<Character> STATISTICTYPE_s = LogRecordFieldEnum.statisticType_s;
   	/**
    * A log field constant representing Name With Category
    */
    public static final LogRecordFieldEnum<String> NAMEWITHCATEGORY_s = LogRecordFieldEnum.nameWithCategory_s;
   	/**
    * A log field constant representing Count
    */
    public static final LogRecordFieldEnum<Number> COUNT_s = LogRecordFieldEnum.count_s;
   	/**
    * A log field constant representing Max
    */
    public static final LogRecordFieldEnum<Number> MAX_s = LogRecordFieldEnum.max_s;
   	/**
    * A log field constant representing Total
    */
    public static final LogRecordFieldEnum<Number> TOTAL_s = LogRecordFieldEnum.total_s;
   	/**
    * A log field constant representing Max For Lowest
    */
    public static final LogRecordFieldEnum<Number> MAXFORLOWEST_s = LogRecordFieldEnum.maxForLowest_s;
   	/**
    * A log field constant representing Max For Low
    */
    public static final LogRecordFieldEnum<Number> MAXFORLOW_s = LogRecordFieldEnum.maxForLow_s;
   	/**
    * A log field constant representing Max For Middle
    */
    public static final LogRecordFieldEnum<Number> MAXFORMIDDLE_s = LogRecordFieldEnum.maxForMiddle_s;
   	/**
    * A log field constant representing Max For High
    */
    public static final LogRecordFieldEnum<Number> MAXFORHIGH_s = LogRecordFieldEnum.maxForHigh_s;
   	/**
    * A log field constant representing Count For Lowest
    */
    public static final LogRecordFieldEnum<Number> COUNTFORLOWEST_s = LogRecordFieldEnum.countForLowest_s;
   	/**
    * A log field constant representing Count For Low
    */
    public static final LogRecordFieldEnum<Number> COUNTFORLOW_s = LogRecordFieldEnum.countForLow_s;
   	/**
    * A log field constant representing Count For Middle
    */
    public static final LogRecordFieldEnum<Number> COUNTFORMIDDLE_s = LogRecordFieldEnum.countForMiddle_s;
   	/**
    * A log field constant representing Count For High
    */
    public static final LogRecordFieldEnum<Number> COUNTFORHIGH_s = LogRecordFieldEnum.countForHigh_s;
   	/**
    * A log field constant representing Count For Highest
    */
    public static final LogRecordFieldEnum<Number> COUNTFORHIGHEST_s = LogRecordFieldEnum.countForHighest_s;

    // Log fields
    private final StringLogFieldType startOfWindowGMT_s;
    /**
     * A Character field, matching the Character type of the STATISTICTYPE_s constant; the other
     * two non-numeric fields are strings.
     */
    private final CharacterLogFieldType statisticType_s;
    private final StringLogFieldType nameWithCategory_s;
    /**
     * Count, max and total lead the numeric fields. The bucket fields follow: four max-for values
     * (lowest to high), then five count-for values (lowest to highest).
     */
    private final NumberLogFieldType count_s;
    private final NumberLogFieldType max_s;
    private final NumberLogFieldType total_s;
    private final NumberLogFieldType maxForLowest_s;
    private final NumberLogFieldType maxForLow_s;
    private final NumberLogFieldType maxForMiddle_s;
    private final NumberLogFieldType maxForHigh_s;
    private final NumberLogFieldType countForLowest_s;
    private final NumberLogFieldType countForLow_s;
    private final NumberLogFieldType countForMiddle_s;
    private final NumberLogFieldType countForHigh_s;
    private final NumberLogFieldType countForHighest_s;

    /**
     * Creates a new <code>StatisticPersistenceLogRecord</code> with the specified event code and log fields.
     */
    protected StatisticPersistenceLogRecord(
        String logRecordCode
        , String startOfWindowGMT_s
        , Character statisticType_s
        , String nameWithCategory_s
        , Number count_s
        , Number max_s
        , Number total_s
        , Number maxForLowest_s
        , Number maxForLow_s
        , Number maxForMiddle_s
        , Number maxForHigh_s
        , Number countForLowest_s
        , Number countForLow_s
        , Number countForMiddle_s
        , Number countForHigh_s
        , Number countForHighest_s
    ) {
        // Only the event code goes to the base record; none of these fields are stored there.
        super(logRecordCode);
        // Each argument is wrapped as given. getLogFields and getRawLogFields read the wrapped
        // values through toString and getValue.
        this.startOfWindowGMT_s = new StringLogFieldType(startOfWindowGMT_s);
        this.statisticType_s = new CharacterLogFieldType(statisticType_s);
        this.nameWithCategory_s = new StringLogFieldType(nameWithCategory_s);
        this.count_s = new NumberLogFieldType(count_s);
        this.max_s = new NumberLogFieldType(max_s);
        this.total_s = new NumberLogFieldType(total_s);
        this.maxForLowest_s = new NumberLogFieldType(maxForLowest_s);
        this.maxForLow_s = new NumberLogFieldType(maxForLow_s);
        this.maxForMiddle_s = new NumberLogFieldType(maxForMiddle_s);
        this.maxForHigh_s = new NumberLogFieldType(maxForHigh_s);
        this.countForLowest_s = new NumberLogFieldType(countForLowest_s);
        this.countForLow_s = new NumberLogFieldType(countForLow_s);
        this.countForMiddle_s = new NumberLogFieldType(countForMiddle_s);
        this.countForHigh_s = new NumberLogFieldType(countForHigh_s);
        this.countForHighest_s = new NumberLogFieldType(countForHighest_s);
    }

    /**
     * Creates a new <code>StatisticPersistenceLogRecord</code> with the specified event code and log fields.
     */
    public static StatisticPersistenceLogRecord make_s(
         String startOfWindowGMT_s
        , Character statisticType_s
        , String nameWithCategory_s
        , Number count_s
        , Number max_s
        , Number total_s
        , Number maxForLowest_s
        , Number maxForLow_s
        , Number maxForMiddle_s
        , Number maxForHigh_s
        , Number countForLowest_s
        , Number countForLow_s
        , Number countForMiddle_s
        , Number countForHigh_s
        , Number countForHighest_s
    ) {
        // Uses the same "s" code as log_s, so a record built here and one logged directly carry
        // the same code.
        StatisticPersistenceLogRecord logRecord = new StatisticPersistenceLogRecord(
        "s"
        , startOfWindowGMT_s
        , statisticType_s
        , nameWithCategory_s
        , count_s
        , max_s
        , total_s
        , maxForLowest_s
        , maxForLow_s
        , maxForMiddle_s
        , maxForHigh_s
        , countForLowest_s
        , countForLow_s
        , countForMiddle_s
        , countForHigh_s
        , countForHighest_s
        );

        // The record is returned without being logged; the caller decides when and where to log
        // it.
        return logRecord;
    }

    /**
     * Logs a <code>StatisticPersistenceLogRecord</code> with the specified event code and log fields.
     */
    public static void log_s(Logger logger
        , String startOfWindowGMT_s
        , Character statisticType_s
        , String nameWithCategory_s
        , Number count_s
        , Number max_s
        , Number total_s
        , Number maxForLowest_s
        , Number maxForLow_s
        , Number maxForMiddle_s
        , Number maxForHigh_s
        , Number countForLowest_s
        , Number countForLow_s
        , Number countForMiddle_s
        , Number countForHigh_s
        , Number countForHighest_s
    ) {
        // Typed as BaseLogRecord because only the base log method is called on it.
        BaseLogRecord logRecord = new StatisticPersistenceLogRecord(
        "s"
        , startOfWindowGMT_s
        , statisticType_s
        , nameWithCategory_s
        , count_s
        , max_s
        , total_s
        , maxForLowest_s
        , maxForLow_s
        , maxForMiddle_s
        , maxForHigh_s
        , countForLowest_s
        , countForLow_s
        , countForMiddle_s
        , countForHigh_s
        , countForHighest_s
        );

        // The record is built and handed over in one call; it is not kept anywhere after this.
        BaseLogRecord.log(logger, logRecord);
    }
    
    @Override
    public List<String> getLogFields() {
        // The base list is appended to in place, so super.getLogFields must return a mutable list.
        // Otherwise the add calls below fail with UnsupportedOperationException.
        List<String> fields = super.getLogFields();
        
        // The order here is the column order of the output. It must stay the same as in
        // getRawLogFields so that index n means the same field in both lists.
        fields.add(startOfWindowGMT_s.toString());
        fields.add(statisticType_s.toString());
        fields.add(nameWithCategory_s.toString());
        fields.add(count_s.toString());
        fields.add(max_s.toString());
        fields.add(total_s.toString());
        // The bucket values follow the same order as the fields: four max-for entries, then five
        // count-for entries.
        fields.add(maxForLowest_s.toString());
        fields.add(maxForLow_s.toString());
        fields.add(maxForMiddle_s.toString());
        fields.add(maxForHigh_s.toString());
        fields.add(countForLowest_s.toString());
        fields.add(countForLow_s.toString());
        fields.add(countForMiddle_s.toString());
        fields.add(countForHigh_s.toString());
        fields.add(countForHighest_s.toString());
        
        // The list holds the base fields followed by these fifteen strings.
        return fields;
    }
    
   @Override
    public List<Object> getRawLogFields() {
        // As in getLogFields, the base list is extended in place rather than copied.
        List<Object> fields = super.getRawLogFields();
        
        // Values are added without conversion, so a caller gets the String, Character or Number
        // stored by the field type rather than its text form.
        fields.add(startOfWindowGMT_s.getValue());
        fields.add(statisticType_s.getValue());
        fields.add(nameWithCategory_s.getValue());
        fields.add(count_s.getValue());
        fields.add(max_s.getValue());
        fields.add(total_s.getValue());
        fields.add(maxForLowest_s.getValue());
        fields.add(maxForLow_s.getValue());
        fields.add(maxForMiddle_s.getValue());
        fields.add(maxForHigh_s.getValue());
        fields.add(countForLowest_s.getValue());
        fields.add(countForLow_s.getValue());
        fields.add(countForMiddle_s.getValue());
        fields.add(countForHigh_s.getValue());
        fields.add(countForHighest_s.getValue());
        
        // The list has the same length and field order as the one getLogFields returns.
        return fields;
    }
}
