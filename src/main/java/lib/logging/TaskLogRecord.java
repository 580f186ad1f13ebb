package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Task log record (record code "T").
 */
public class TaskLogRecord extends BasicLogRecord
{
	/**
	 * The id of the organization.
	 */
	public static final LogRecordFieldEnum<String> 	ORGANIZATIONID_basic 	= LogRecordFieldEnum.organizationId_basic;
	/**
	 * The id of the user.
	 */
	public static final LogRecordFieldEnum<String> 	USERID_basic 	= LogRecordFieldEnum.userId_basic;
	/**
	 * Run time.
	 */
	public static final LogRecordFieldEnum<Number> 	RUNTIME_basic 	= LogRecordFieldEnum.runTime_basic;
	/**
	 * Cpu time.
	 */
	public static final LogRecordFieldEnum<Number> 	CPUTIME_basic 	= LogRecordFieldEnum.cpuTime_basic;
	/**
	 * The remote address of the requester.
	 */
	public static final LogRecordFieldEnum<String> 	REMOTEADDR_basic 	= LogRecordFieldEnum.remoteAddr_basic;
	/**
	 * The name of the log.
	 */
	public static final LogRecordFieldEnum<String> 	LOGNAME_basic 	= LogRecordFieldEnum.logName_basic;
	/**
	 * Name of task.
	 */
	public static final LogRecordFieldEnum<String> 	TASKNAME_T 		= LogRecordFieldEnum.taskName_T;
	/**
	 * Type of message.
	 */
	public static final LogRecordFieldEnum<String> 	MESSAGETYPE_T 	= LogRecordFieldEnum.messageType_T;
	/**
	 * Task message.
	 */
	public static final LogRecordFieldEnum<String> 	MESSAGE_T 		= LogRecordFieldEnum.message_T;
	
	/**
	 * Only the three task fields live here. BasicLogRecord receives organization, user, run time,
	 * CPU time, remote address and log name through the constructor.
	 */
	private final StringLogFieldType taskName_T;
	private final StringLogFieldType messageType_T;
	private final StringLogFieldType message_T;
	
	protected TaskLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, 
			Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
			String taskName_T, String messageType_T, String message_T)
	{
		// The six basic values pass straight through in BasicLogRecord's parameter order. Swapping
		// two of the same type still compiles but logs them under the wrong field, for example
		// runTime and cpuTime, which are both Number.
		super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,
				logName_basic);
		this.taskName_T = new StringLogFieldType(taskName_T);
		this.messageType_T = new StringLogFieldType(messageType_T);
		this.message_T = new StringLogFieldType(message_T);
	}
	
	/**
	 * Creates a TaskLogRecord.
	 * @param organizationId_basic - The id of the organization
	 * @param userId_basic - The id of the user
	 * @param runTime_basic - Run time
	 * @param cpuTime_basic - Cpu time
	 * @param remoteAddr_basic - The remote address of the requester
	 * @param logName_basic - The name of the log
	 * @param taskName_T - Name of task
	 * @param messageType_T - Type of message
	 * @param message_T - Task message
	 * @return a TaskLogRecord
	 */
	public static TaskLogRecord make_T(String organizationId_basic, String userId_basic, Number runTime_basic, 
			Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
			String taskName_T, String messageType_T, String message_T)
	{
		// "T" is this record's code. log_T passes the same literal and the same nine values in the
		// same order.
		TaskLogRecord logRecord = new TaskLogRecord("T", organizationId_basic, userId_basic, runTime_basic,
				cpuTime_basic, remoteAddr_basic, logName_basic,
				taskName_T, messageType_T, message_T);
		return logRecord;
	}
	
	/**
	 * Logs a TaskLogRecord.
	 * @param logger - The logger to log the record.
	 * @param organizationId_basic - The id of the organization
	 * @param userId_basic - The id of the user
	 * @param runTime_basic - Run time
	 * @param cpuTime_basic - Cpu time
	 * @param remoteAddr_basic - The remote address of the requester
	 * @param logName_basic - The name of the log
	 * @param taskName_T - Name of task
	 * @param messageType_T - Type of message
	 * @param message_T - Task message
	 */
	public static void log_T(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic,
			Number cpuTime_basic, String remoteAddr_basic, String logName_basic, 
			String taskName_T, String messageType_T, String message_T)
	{
		BaseLogRecord logRecord;
		
		// Built exactly as in make_T, then handed to BaseLogRecord.log. A new parameter has to be
		// added to both methods.
		logRecord = new TaskLogRecord("T", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic,
				remoteAddr_basic, logName_basic, taskName_T, messageType_T, message_T);
		BaseLogRecord.log(logger, logRecord);
	}
	
	@Override
	public List<String> getLogFields()
	{
		// Appended after the basic fields returned by the superclass. Position identifies the
		// field, so new fields go at the end and getRawLogFields must mirror them.
		List<String> fields = super.getLogFields();
		
		fields.add(taskName_T.toString());
		fields.add(messageType_T.toString());
		fields.add(message_T.toString());
		
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// Raw counterpart of getLogFields, with the same positions.
		List<Object> fields = super.getRawLogFields();
		
		fields.add(taskName_T.getValue());
		fields.add(messageType_T.getValue());
		fields.add(message_T.getValue());
		
		return fields;
	}
}
