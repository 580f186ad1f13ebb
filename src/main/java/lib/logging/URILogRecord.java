package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.CharacterLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * URI log record (record code "U").
 */
public class URILogRecord extends CommonLogRecord
{
	/**
	 * These constants re-expose the inherited basic and common field enums, so every field of a
	 * "U" record can be named through this class.
	 */
	public static final LogRecordFieldEnum<String> 		ORGANIZATIONID_basic 		= LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> 		USERID_basic 				= LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> 		RUNTIME_basic 				= LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> 		CPUTIME_basic 				= LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> 		REMOTEADDR_basic 			= LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> 		LOGNAME_basic 				= LogRecordFieldEnum.logName_basic;
	public static final LogRecordFieldEnum<Number> 		CACHETIME_common 			= LogRecordFieldEnum.cacheTime_common;
	public static final LogRecordFieldEnum<Number> 		SEARCHTIME_common 			= LogRecordFieldEnum.searchTime_common;
	public static final LogRecordFieldEnum<String> 		REQUESTSTATUS_common 		= LogRecordFieldEnum.requestStatus_common;
	public static final LogRecordFieldEnum<Number> 		APEXEXECUTIONTIME_common 	= LogRecordFieldEnum.apexExecutionTime_common;
	public static final LogRecordFieldEnum<Number> 		APEXCALLOUTTIME_common 		= LogRecordFieldEnum.apexCalloutTime_common;
	public static final LogRecordFieldEnum<Number> 		DBGETCONNECTION_common 		= LogRecordFieldEnum.dbGetConnection_common;
	public static final LogRecordFieldEnum<Number> 		DBCONNECTIONCHECKOUTTIME_common = LogRecordFieldEnum.dbConnectionCheckoutTime_common;
	public static final LogRecordFieldEnum<Number> 		MEMCACHED_common 			= LogRecordFieldEnum.memcached_common;
	public static final LogRecordFieldEnum<Number> 		TRANSACTIONALCACHE_common 	= LogRecordFieldEnum.transactionalCache_common;
	public static final LogRecordFieldEnum<Number> 		MEMCACHEDGETS_common 		= LogRecordFieldEnum.memcachedGets_common;
	public static final LogRecordFieldEnum<String> 		TIMETRACKER_common 			= LogRecordFieldEnum.timeTracker_common;
	/**
	 * Is super surf user.
	 */
	public static final LogRecordFieldEnum<Boolean> 	ISSSUSER_U 					= LogRecordFieldEnum.isSSUser_U;
	/**
	 * Oracle stats.
	 */
	public static final LogRecordFieldEnum<String> 		ORACLESTATS_common 			= LogRecordFieldEnum.oracleStats_common;
	/**
	 * Reason csrf has failed.
	 */
	public static final LogRecordFieldEnum<Character> 	REASONCSRFFAILED_U 			= LogRecordFieldEnum.reasonCSRFFailed_U;
	/**
	 * cross site request forgery token.
	 */
	public static final LogRecordFieldEnum<String> 		CSRFTOKEN_U 				= LogRecordFieldEnum.CSRFToken_U;
	
	/**
	 * oracleStats_common has the "_common" suffix but is not passed to CommonLogRecord. It is held
	 * and appended here, after isSSUser_U.
	 */
	private final BooleanLogFieldType isSSUser_U;
	private final StringLogFieldType oracleStats_common;
	private final CharacterLogFieldType reasonCSRFFailed_U;
	private final StringLogFieldType CSRFToken_U;
	
	/**
	 * Parameters come in three groups: six basic values, eleven common values, then the four URI
	 * values. Ten of them are Number, eight within the common group. Swapping two neighbours of
	 * the same type compiles silently but puts the value in the wrong column.
	 */
	protected URILogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, 
			Number cpuTime_basic, String remoteAddr_basic, String logName_basic, 
			Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, 
			Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, 
			Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, 
			String timeTracker_common, Boolean isSSUser_U, String oracleStats_common, 
			Character reasonCSRFFailed_U, String CSRFToken_U)
	{
		// The six basic and eleven common values go to CommonLogRecord unchanged. Only the four
		// values below are wrapped here.
		super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,
				logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common,
				apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common,
				transactionalCache_common, memcachedGets_common, timeTracker_common);
		// Boolean and Character are boxed, so callers may pass null. Nothing here checks for it;
		// handling is left to the wrapper types.
		this.isSSUser_U = new BooleanLogFieldType(isSSUser_U);
		this.oracleStats_common = new StringLogFieldType(oracleStats_common);
		this.reasonCSRFFailed_U = new CharacterLogFieldType(reasonCSRFFailed_U);
		this.CSRFToken_U = new StringLogFieldType(CSRFToken_U);
	}
	
	/**
	 * Creates a URILogRecord.
	 * @param organizationId_basic - The id of the organization.
	 * @param userId_basic - The id of the user.
	 * @param runTime_basic - Run time.
	 * @param cpuTime_basic - Cpu time.
	 * @param remoteAddr_basic - The remote address of the requester.
	 * @param logName_basic - The name of the log.
	 * @param cacheTime_common - Time spent checking cache level.
	 * @param searchTime_common - Time spent on search.
	 * @param requestStatus_common - Status of the request.
	 * @param apexExecutionTime_common - Total runtime of Apex.
	 * @param apexCalloutTime_common - Total runtime of external calls.
	 * @param dbGetConnection_common - Total number of times DB connection was obtained.
	 * @param dbConnectionCheckoutTime_common - Total time spent on DB connection.
	 * @param memcached_common - Total number of times memcache was hit.
	 * @param transactionalCache_common - Total number of times tran cache was hit.
	 * @param memcachedGets_common - Total number of times memcache retrieved.
	 * @param timeTracker_common - Custom action timing.
	 * @param isSSUser_U - Is super surf user.
	 * @param oracleStats_common - Oracle stats.
	 * @param reasonCSRFFailed_U - Reason csrf has failed.
	 * @param CSRFToken_U - cross site request forgery token.
	 * @return a URILogRecord
	 */
	public static URILogRecord make_U(String organizationId_basic, String userId_basic, Number runTime_basic, 
			Number cpuTime_basic, String remoteAddr_basic, String logName_basic, 
			Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, 
			Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, 
			Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, 
			String timeTracker_common, Boolean isSSUser_U, String oracleStats_common, 
			Character reasonCSRFFailed_U, String CSRFToken_U)
	{
		// Record code "U" is upper case. "u" belongs to UiConcurrentLimitLogRecord. log_U passes
		// the same literal and the same 21 values (6 basic, 11 common, 4 URI) in the same order.
		URILogRecord logRecord = new URILogRecord("U", organizationId_basic, userId_basic, runTime_basic,
				cpuTime_basic, remoteAddr_basic, logName_basic,
				cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common,
				dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common,
				memcachedGets_common, timeTracker_common, isSSUser_U, oracleStats_common, reasonCSRFFailed_U, CSRFToken_U);
		return logRecord;
	}

	
	/**
	 * Logs a URILogRecord.
	 * @param logger - The logger to log the record.
	 * @param organizationId_basic - The id of the organization.
	 * @param userId_basic - The id of the user.
	 * @param runTime_basic - Run time.
	 * @param cpuTime_basic - Cpu time.
	 * @param remoteAddr_basic - The remote address of the requester.
	 * @param logName_basic - The name of the log.
	 * @param cacheTime_common - Time spent checking cache level.
	 * @param searchTime_common - Time spent on search.
	 * @param requestStatus_common - Status of the request.
	 * @param apexExecutionTime_common - Total runtime of Apex.
	 * @param apexCalloutTime_common - Total runtime of external calls.
	 * @param dbGetConnection_common - Total number of times DB connection was obtained.
	 * @param dbConnectionCheckoutTime_common - Total time spent on DB connection.
	 * @param memcached_common - Total number of times memcache was hit.
	 * @param transactionalCache_common - Total number of times tran cache was hit.
	 * @param memcachedGets_common - Total number of times memcache retrieved.
	 * @param timeTracker_common - Custom action timing.
	 * @param isSSUser_U - Is super surf user.
	 * @param oracleStats_common - Oracle stats.
	 * @param reasonCSRFFailed_U - Reason csrf has failed.
	 * @param CSRFToken_U - cross site request forgery token.
	 */
	public static void log_U(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic,
			Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
			Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common,
			Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
			Number memcached_common, Number transactionalCache_common, Number memcachedGets_common,
			String timeTracker_common, Boolean isSSUser_U, String oracleStats_common,
			Character reasonCSRFFailed_U, String CSRFToken_U)
	{
		BaseLogRecord logRecord;
		
		// Built exactly as in make_U, then handed to BaseLogRecord.log. A new parameter has to be
		// added to both methods and to the constructor in the same position.
		logRecord = new URILogRecord("U", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic,
				remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common,
				apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common,
				transactionalCache_common, memcachedGets_common, timeTracker_common, isSSUser_U, oracleStats_common, reasonCSRFFailed_U,
				CSRFToken_U);
		BaseLogRecord.log(logger, logRecord);
	}
	
	@Override
	public List<String> getLogFields()
	{
		// Appended after the basic and common fields from CommonLogRecord, in this order:
		// isSSUser, oracleStats, reasonCSRFFailed, CSRFToken. getRawLogFields must keep the same
		// positions, or string and raw output would disagree on what each index holds.
		List<String> fields = super.getLogFields();
		
		fields.add(isSSUser_U.toString());
		fields.add(oracleStats_common.toString());
		fields.add(reasonCSRFFailed_U.toString());
		fields.add(CSRFToken_U.toString());
		
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// Raw values in the same four positions as getLogFields.
		List<Object> fields = super.getRawLogFields();
		
		fields.add(isSSUser_U.getValue());
		fields.add(oracleStats_common.getValue());
		fields.add(reasonCSRFFailed_U.getValue());
		fields.add(CSRFToken_U.getValue());
		
		return fields;
	}
}
