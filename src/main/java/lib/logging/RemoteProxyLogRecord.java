/*
 * Builds a record for the code "p" describing a proxied remote call. It extends CommonLogRecord,
 * passing it six basic values and eleven common timing and status values. It holds five more
 * itself: the endpoint address, proxy status, remote response status, execution time and an oracle
 * stats string. Each of these is wrapped in a field type during construction and never changes.
 * Both getters append them in that order after the parent's entries, so the text and raw lists
 * line up by position. make_p returns the built record, while log_p builds one and passes it at
 * once to BaseLogRecord.log with the given logger.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/*
[ LogRecord Code ]
 	p
 */
public class RemoteProxyLogRecord
	extends CommonLogRecord
{
	/**
	 * Keys for all twenty-two fields, each bound to the LogRecordFieldEnum entry of the same name.
	 * The type parameter matches the argument kind the factories take for that field.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	public static final LogRecordFieldEnum<Number> CACHETIME_common = LogRecordFieldEnum.cacheTime_common;
	public static final LogRecordFieldEnum<Number> SEARCHTIME_common = LogRecordFieldEnum.searchTime_common;
	public static final LogRecordFieldEnum<String> REQUESTSTATUS_common = LogRecordFieldEnum.requestStatus_common;
	public static final LogRecordFieldEnum<Number> APEXEXECUTIONTIME_common = LogRecordFieldEnum.apexExecutionTime_common;
	public static final LogRecordFieldEnum<Number> APEXCALLOUTTIME_common = LogRecordFieldEnum.apexCalloutTime_common;
	public static final LogRecordFieldEnum<Number> DBGETCONNECTION_common = LogRecordFieldEnum.dbGetConnection_common;
	public static final LogRecordFieldEnum<Number> DBCONNECTIONCHECKOUTTIME_common = LogRecordFieldEnum.dbConnectionCheckoutTime_common;
	public static final LogRecordFieldEnum<Number> MEMCACHED_common = LogRecordFieldEnum.memcached_common;
	public static final LogRecordFieldEnum<Number> TRANSACTIONALCACHE_common = LogRecordFieldEnum.transactionalCache_common;
	public static final LogRecordFieldEnum<Number> MEMCACHEDGETS_common = LogRecordFieldEnum.memcachedGets_common;
	public static final LogRecordFieldEnum<String> TIMETRACKER_common = LogRecordFieldEnum.timeTracker_common;
	public static final LogRecordFieldEnum<String> ENDPOINTADDRESS_p = LogRecordFieldEnum.endpointAddress_p;
	public static final LogRecordFieldEnum<String> PROXYSTATUS_p = LogRecordFieldEnum.proxyStatus_p;
	public static final LogRecordFieldEnum<String> REMOTERESPONSESTATUS_p = LogRecordFieldEnum.remoteResponseStatus_p;
	public static final LogRecordFieldEnum<Number> EXECTIME_p = LogRecordFieldEnum.execTime_p;
	/**
	 * Despite its _common suffix, this key belongs to a value stored in this class, not in
	 * CommonLogRecord; it is listed last because it is appended last.
	 */
	public static final LogRecordFieldEnum<String> ORACLESTATS_common = LogRecordFieldEnum.oracleStats_common;

	/*ip*/
	private final IPLogFieldType endpointAddress_p;
	private final StringLogFieldType proxyStatus_p;
	private final StringLogFieldType remoteResponseStatus_p;
	private final NumberLogFieldType execTime_p;
	/**
	 * Received as the constructor's final argument, after the _p values, and kept here rather than
	 * passed to the parent.
	 */
	private final StringLogFieldType oracleStats_common;

	/** Constructed by calling static methods only */
	@SuppressWarnings("hiding")
	protected RemoteProxyLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, /*ip*/ String endpointAddress_p, String proxyStatus_p, String remoteResponseStatus_p, Number execTime_p, String oracleStats_common)
	{
		// All seventeen basic and common values go to CommonLogRecord first, in its constructor's
		// order; only the last five arguments are kept in this class.
		super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common);
		// The endpoint address is wrapped as an IPLogFieldType, unlike the other text values here,
		// which use StringLogFieldType.
		this.endpointAddress_p = new IPLogFieldType(endpointAddress_p);
		this.proxyStatus_p = new StringLogFieldType(proxyStatus_p);
		this.remoteResponseStatus_p = new StringLogFieldType(remoteResponseStatus_p);
		this.execTime_p = new NumberLogFieldType(execTime_p);
		this.oracleStats_common = new StringLogFieldType(oracleStats_common);
	}

	public static RemoteProxyLogRecord make_p(String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, /*ip*/ String endpointAddress_p, String proxyStatus_p, String remoteResponseStatus_p, Number execTime_p, String oracleStats_common)
	{
		// The code is fixed to "p". With twenty-two positional arguments, many of the same type,
		// swapping two Numbers or two Strings still compiles but files values under the wrong
		// fields, so callers must follow the parameter order exactly.
		RemoteProxyLogRecord logRecord = new RemoteProxyLogRecord("p", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, endpointAddress_p, proxyStatus_p, remoteResponseStatus_p, execTime_p, oracleStats_common);
		return logRecord;
	}

	public static void log_p(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, /*ip*/ String endpointAddress_p, String proxyStatus_p, String remoteResponseStatus_p, Number execTime_p, String oracleStats_common)
	{
		// Same construction as make_p, but the record goes straight to BaseLogRecord.log and is
		// not returned to the caller.
		BaseLogRecord logRecord = new RemoteProxyLogRecord("p", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, endpointAddress_p, proxyStatus_p, remoteResponseStatus_p, execTime_p, oracleStats_common);
		BaseLogRecord.log(logger, logRecord);
	}

	@Override
	public List<String> getLogFields()
	{
		// add our field values to the parent's list
		List<String> fields = super.getLogFields();
		// These five always follow the parent's entries. Reordering them here without the same
		// change in getRawLogFields would make positions in the two lists disagree.
		fields.add(endpointAddress_p.toString());
		fields.add(proxyStatus_p.toString());
		fields.add(remoteResponseStatus_p.toString());
		fields.add(execTime_p.toString());
		fields.add(oracleStats_common.toString());
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// add our field values to the parent's list
		List<Object> fields = super.getRawLogFields();
		// Raw values from getValue in the same order as getLogFields; for example, execTime_p is
		// the fourth entry after the parent's in both lists.
		fields.add(endpointAddress_p.getValue());
		fields.add(proxyStatus_p.getValue());
		fields.add(remoteResponseStatus_p.getValue());
		fields.add(execTime_p.getValue());
		fields.add(oracleStats_common.getValue());
		return fields;
	}
}
