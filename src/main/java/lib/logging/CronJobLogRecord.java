/*
 * Builds log records for cron jobs by adding four job fields (job type, CPU time, execution time
 * and success flag) to the basic fields that the BasicLogRecord constructor takes. Callers either
 * get an unlogged record from make_crjob, or let log_crjob build one and pass it with their Logger
 * to BaseLogRecord.log. Both factories fix the record code to "crjob". Both field-list overrides
 * take the parent's list first and then append the job fields in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * An individual log record class for cron jobs
 */
public class CronJobLogRecord extends BasicLogRecord {

    /** logRecord fields **/
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	/**
	 * The _crjob handles name the fields this class adds, while the _basic handles above point at
	 * the parent's fields, so callers can reach every field of this record through one class.
	 */
	public static final LogRecordFieldEnum<String> JOBTYPE_crjob = LogRecordFieldEnum.jobType_crjob;
	public static final LogRecordFieldEnum<Number> CPUTIME_crjob = LogRecordFieldEnum.cpuTime_crjob;
	public static final LogRecordFieldEnum<Number> EXECUTIONTIME_crjob = LogRecordFieldEnum.executionTime_crjob;
	public static final LogRecordFieldEnum<Boolean> SUCCESS_crjob = LogRecordFieldEnum.success_crjob;

    /** logRecord field definitions **/
    private final StringLogFieldType jobType_crjob;
    /**
     * Each value is wrapped in its field-type object once, in the constructor, and the fields are
     * final, so a built record keeps the same wrappers.
     */
    private final NumberLogFieldType cpuTime_crjob;
    private final NumberLogFieldType executionTime_crjob;
    private final BooleanLogFieldType success_crjob;
	

    /** protected constructor **/
    protected CronJobLogRecord(String logRecordCode,
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		String jobType_crjob,
		Number cpuTime_crjob,
		Number executionTime_crjob,
		Boolean success_crjob 	) {
        // The parent fields go through super before the job fields are wrapped; the record code
        // arrives from the factories below as "crjob".
        super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);

        this.jobType_crjob = new StringLogFieldType(jobType_crjob);
        this.cpuTime_crjob = new NumberLogFieldType(cpuTime_crjob);
        this.executionTime_crjob = new NumberLogFieldType(executionTime_crjob);
        this.success_crjob = new BooleanLogFieldType(success_crjob);
        
    }

    /** make logRecord with supplied parameters without actually logging the record, logRecordCode is "crjob" **/
    public static CronJobLogRecord make_crjob(
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		String jobType_crjob,
		Number cpuTime_crjob,
		Number executionTime_crjob,
		Boolean success_crjob ) {
        // Builds the record exactly as log_crjob does but hands it back unlogged, so the caller
        // chooses when, or whether, to log it.
        CronJobLogRecord logRecord = new CronJobLogRecord("crjob", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,  logName_basic, jobType_crjob, cpuTime_crjob, executionTime_crjob, success_crjob);
        return logRecord;
    }

	/** use this static method to create and log a record with required data, logRecordCode is "crjob" **/
	public static void log_crjob(Logger logger, 
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		String jobType_crjob,
		Number cpuTime_crjob,
		Number executionTime_crjob,
		Boolean success_crjob 	) {
	        BaseLogRecord logRecord = new CronJobLogRecord("crjob", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,  logName_basic, jobType_crjob, cpuTime_crjob, executionTime_crjob, success_crjob);
	        // Logging goes to BaseLogRecord.log; the record is not returned, so the caller keeps
	        // no reference to it.
	        BaseLogRecord.log(logger, logRecord);
	}


	/**
     * Override superclass method to add child fields
     */
    @Override
    public List<String> getLogFields() {
        // Adds to the list the parent returns instead of making a new one, so that list must
        // accept add; the job fields always come after the parent's entries.
        List<String> fields = super.getLogFields();
        // Append order is jobType, cpuTime, executionTime, success, the same as the constructor
        // and getRawLogFields; change all three together.
        fields.add(this.jobType_crjob.toString());
		fields.add(this.cpuTime_crjob.toString());
		fields.add(this.executionTime_crjob.toString());
		fields.add(this.success_crjob.toString());
		


        return fields;
    }

	/**
     * Override superclass method to add child fields
     */
    @Override
    public List<Object> getRawLogFields() {
        // Mirrors getLogFields, but appends the unformatted getValue results in the same order
        // instead of the toString forms.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.jobType_crjob.getValue());
		fields.add(this.cpuTime_crjob.getValue());
		fields.add(this.executionTime_crjob.getValue());
		fields.add(this.success_crjob.getValue());
		


        return fields;
    }

}
