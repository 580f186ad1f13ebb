/*
 * Builds log records for dashboard work by adding ten dashboard fields to the basic fields that
 * the BasicLogRecord constructor takes. These are component, dashboard and report ids, report
 * type, wait time, queue name, a success flag, a retry count, a dashboard type and an enqueue
 * time. make_D returns an unlogged record and log_D builds one and passes it to BaseLogRecord.log,
 * with both fixing the record code to "D". getLogFields and getRawLogFields extend the parent's
 * list with the ten fields in one shared order. That order matches the constructor's parameters.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * An individual log record class for dashboards
 */
public class DashBoardLogRecord extends BasicLogRecord {

    /** logRecord fields **/
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	/**
	 * Constants ending in _D name the fields this class adds; the _basic ones above point at
	 * parent fields and are repeated so all fields can be addressed through this class.
	 */
	public static final LogRecordFieldEnum<String> DASHBOARDCOMPONENTID_D = LogRecordFieldEnum.dashboardComponentId_D;
	public static final LogRecordFieldEnum<String> REPORTTYPE_D = LogRecordFieldEnum.reportType_D;
	public static final LogRecordFieldEnum<Number> WAITTIME_D = LogRecordFieldEnum.waitTime_D;
	public static final LogRecordFieldEnum<String> DASHBOARDID_D = LogRecordFieldEnum.dashboardId_D;
	public static final LogRecordFieldEnum<String> REPORTID_D = LogRecordFieldEnum.reportId_D;
	public static final LogRecordFieldEnum<String> QUEUENAME_D = LogRecordFieldEnum.queueName_D;
	public static final LogRecordFieldEnum<Boolean> ISSUCCESS_D = LogRecordFieldEnum.isSuccess_D;
	public static final LogRecordFieldEnum<Number> RETRYCOUNT_D = LogRecordFieldEnum.retryCount_D;
	public static final LogRecordFieldEnum<String> DASHBOARDTYPE_D = LogRecordFieldEnum.dashboardType_D;
	/**
	 * The enqueue time is typed as a String field, not a Number like waitTime_D, so it carries
	 * whatever text the caller passes in.
	 */
	public static final LogRecordFieldEnum<String> DASHENQTIME_D = LogRecordFieldEnum.dashEnqTime_D;


    /** logRecord field definitions **/
    private final IdLogFieldType dashboardComponentId_D;
    /**
     * The three id fields are declared as IdLogFieldType rather than StringLogFieldType, although
     * their constructor arguments are plain Strings; the wrapper type is the only thing that sets
     * them apart from the other string fields.
     */
    private final StringLogFieldType reportType_D;
    private final NumberLogFieldType waitTime_D;
    private final IdLogFieldType dashboardId_D;
    private final IdLogFieldType reportId_D;
    private final StringLogFieldType queueName_D;
    private final BooleanLogFieldType isSuccess_D;
    private final NumberLogFieldType retryCount_D;
    private final StringLogFieldType dashboardType_D;
    private final StringLogFieldType dashEnqTime_D;
	

    /** protected constructor **/
    protected DashBoardLogRecord(String logRecordCode,
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		String dashboardComponentId_D,
		String reportType_D,
		Number waitTime_D,
		String dashboardId_D,
		String reportId_D,
		String queueName_D,
		Boolean isSuccess_D,
		Number retryCount_D,
		String dashboardType_D,
		String dashEnqTime_D 	) {
        // Parent fields are set through super before any dashboard field is wrapped; the record
        // code comes from the factories as "D".
        super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);

        // Each argument is wrapped into the matching final field once; the three ids go into
        // IdLogFieldType, the counts and wait time into NumberLogFieldType.
        this.dashboardComponentId_D = new IdLogFieldType(dashboardComponentId_D);
        this.reportType_D = new StringLogFieldType(reportType_D);
        this.waitTime_D = new NumberLogFieldType(waitTime_D);
        this.dashboardId_D = new IdLogFieldType(dashboardId_D);
        this.reportId_D = new IdLogFieldType(reportId_D);
        this.queueName_D = new StringLogFieldType(queueName_D);
        this.isSuccess_D = new BooleanLogFieldType(isSuccess_D);
        this.retryCount_D = new NumberLogFieldType(retryCount_D);
        this.dashboardType_D = new StringLogFieldType(dashboardType_D);
        this.dashEnqTime_D = new StringLogFieldType(dashEnqTime_D);
        
    }

    /** make logRecord with supplied parameters without actually logging the record, logRecordCode is "D" **/
    public static DashBoardLogRecord make_D(
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		String dashboardComponentId_D,
		String reportType_D,
		Number waitTime_D,
		String dashboardId_D,
		String reportId_D,
		String queueName_D,
		Boolean isSuccess_D,
		Number retryCount_D,
		String dashboardType_D,
		String dashEnqTime_D ) {
        // Same construction as log_D, but the record is returned unlogged so the caller can keep
        // it or log it later.
        DashBoardLogRecord logRecord = new DashBoardLogRecord("D", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,  logName_basic, dashboardComponentId_D, reportType_D, waitTime_D, dashboardId_D, reportId_D, queueName_D, isSuccess_D, retryCount_D, dashboardType_D, dashEnqTime_D);
        return logRecord;
    }

	/** use this static method to create and log a record with required data, logRecordCode is "D" **/
	public static void log_D(Logger logger, 
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		String dashboardComponentId_D,
		String reportType_D,
		Number waitTime_D,
		String dashboardId_D,
		String reportId_D,
		String queueName_D,
		Boolean isSuccess_D,
		Number retryCount_D,
		String dashboardType_D,
		String dashEnqTime_D 	) {
	        // The record is typed as BaseLogRecord because it only needs to be passed to
	        // BaseLogRecord.log, which receives the caller's Logger.
	        BaseLogRecord logRecord = new DashBoardLogRecord("D", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,  logName_basic, dashboardComponentId_D, reportType_D, waitTime_D, dashboardId_D, reportId_D, queueName_D, isSuccess_D, retryCount_D, dashboardType_D, dashEnqTime_D);
	        BaseLogRecord.log(logger, logRecord);
	}


	/**
     * Override superclass method to add child fields
     */
    @Override
    public List<String> getLogFields() {
        // Appends to the list the parent built, so that list must accept add; the ten dashboard
        // entries always follow the parent's entries.
        List<String> fields = super.getLogFields();
        // If the parent list has n entries, the component id lands at index n and the enqueue time
        // at n+9; this order must stay the same as in getRawLogFields.
        fields.add(this.dashboardComponentId_D.toString());
		fields.add(this.reportType_D.toString());
		fields.add(this.waitTime_D.toString());
		fields.add(this.dashboardId_D.toString());
		fields.add(this.reportId_D.toString());
		fields.add(this.queueName_D.toString());
		fields.add(this.isSuccess_D.toString());
		fields.add(this.retryCount_D.toString());
		fields.add(this.dashboardType_D.toString());
		fields.add(this.dashEnqTime_D.toString());


        return fields;
    }

	/**
     * Override superclass method to add child fields
     */
    @Override
    public List<Object> getRawLogFields() {
        // Same positions as getLogFields, but holding the getValue results rather than their
        // toString text.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.dashboardComponentId_D.getValue());
		fields.add(this.reportType_D.getValue());
		fields.add(this.waitTime_D.getValue());
		fields.add(this.dashboardId_D.getValue());
		fields.add(this.reportId_D.getValue());
		fields.add(this.queueName_D.getValue());
		fields.add(this.isSuccess_D.getValue());
		fields.add(this.retryCount_D.getValue());
		fields.add(this.dashboardType_D.getValue());
		fields.add(this.dashEnqTime_D.getValue());


        return fields;
    }

}
