/*
 * Builds log records tagged with the code "V" that carry seventeen values handed up to
 * CommonLogRecord plus fifteen values of their own, each wrapped in a typed field object when the
 * record is built. Callers either take a record from make_V or pass the same arguments to log_V,
 * which builds the record and hands it to BaseLogRecord.log. Both pass the fixed code "V" to the
 * protected constructor. When the record is read, getLogFields and getRawLogFields take the
 * parent's list and append this class's fields in one fixed order, so the text list and the raw
 * list line up position by position.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class VisualForceLogRecord extends CommonLogRecord
{
	/**
	 * Public aliases for the LogRecordFieldEnum entries this record carries. The type argument of
	 * each alias matches the Java type of its value in the constructor: String, Number or Boolean.
	 * The aliases from here through TIMETRACKER_common name the seventeen values that go to the
	 * parent constructor.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic= LogRecordFieldEnum.userId_basic;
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
	/**
	 * From here on, the aliases name the fifteen values this class stores itself, in the same
	 * order that the constructor assigns them and both getters append them.
	 */
	public static final LogRecordFieldEnum<String> PAGENAME_V = LogRecordFieldEnum.pageName_V;
	public static final LogRecordFieldEnum<String> REQUESTTYPE_V = LogRecordFieldEnum.requestType_V;
	public static final LogRecordFieldEnum<Number> EXECTIME_V = LogRecordFieldEnum.execTime_V;
	public static final LogRecordFieldEnum<Boolean> ISFIRSTREQUEST_V = LogRecordFieldEnum.isFirstRequest_V;
	public static final LogRecordFieldEnum<String> QUERYSTRING_V = LogRecordFieldEnum.queryString_V;
	public static final LogRecordFieldEnum<String> HTTPMETHOD_V = LogRecordFieldEnum.httpMethod_V;
	public static final LogRecordFieldEnum<Number> USERAGENT_V = LogRecordFieldEnum.userAgent_V;
	public static final LogRecordFieldEnum<Number> REQUESTSIZE_V = LogRecordFieldEnum.requestSize_V;
	public static final LogRecordFieldEnum<Number> RESPONSESIZE_V = LogRecordFieldEnum.responseSize_V;
	public static final LogRecordFieldEnum<Number> VIEWSTATESIZE_V = LogRecordFieldEnum.viewStateSize_V;
	public static final LogRecordFieldEnum<Number> REQUESTSTARTTIME_V = LogRecordFieldEnum.requestStartTime_V;
	public static final LogRecordFieldEnum<Number> REQUESTENDTIME_V = LogRecordFieldEnum.requestEndTime_V;
	public static final LogRecordFieldEnum<Number> CONTROLLERTYPE_V = LogRecordFieldEnum.controllerType_V;
	public static final LogRecordFieldEnum<String> MANAGEDPACKAGENAMESPACE_V = LogRecordFieldEnum.managedPackageNamespace_V;
	public static final LogRecordFieldEnum<Boolean> ISAJAXREQUEST_V = LogRecordFieldEnum.isAjaxRequest_V;


	// Note that this general constructor is not public;
	// outside code goes through the static factory methods.
	protected VisualForceLogRecord(String logRecordCode, 
		String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic,
		String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common,
		Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common,
		Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
		String pageName_V, String requestType_V, Number execTime_V,
		Boolean isFirstRequest_V, String queryString_V, String httpMethod_V, Number userAgent_V,
		Number requestSize_V, Number responseSize_V, Number viewStateSize_V, Number requestStartTime_V,
		Number requestEndTime_V, Number controllerType_V, String managedPackageNamespace_V, Boolean isAjaxRequest_V)
	{
		// The parent receives the code and the first seventeen values in this order. Many
		// neighbouring parameters share a type, such as the run of Number timings, so swapping two
		// of them here still compiles and silently files a value under the wrong field.
		super(logRecordCode, 
			organizationId_basic, userId_basic, runTime_basic, cpuTime_basic,
		remoteAddr_basic,logName_basic, cacheTime_common, searchTime_common, requestStatus_common,
			apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common,
			dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common);
		// Each of the fifteen values is wrapped in the field object for its declared type. Later,
		// getLogFields reads these wrappers through toString and getRawLogFields reads them
		// through getValue, never the raw arguments.
		this.pageName_V = new StringLogFieldType(pageName_V);
		this.requestType_V = new StringLogFieldType(requestType_V);
		this.execTime_V = new NumberLogFieldType(execTime_V);
		this.isFirstRequest_V = new BooleanLogFieldType(isFirstRequest_V);
		this.queryString_V = new StringLogFieldType(queryString_V);
		this.httpMethod_V = new StringLogFieldType(httpMethod_V);
		this.userAgent_V = new NumberLogFieldType(userAgent_V);
		this.requestSize_V = new NumberLogFieldType(requestSize_V);
		this.responseSize_V = new NumberLogFieldType(responseSize_V);
		this.viewStateSize_V = new NumberLogFieldType(viewStateSize_V);
		this.requestStartTime_V = new NumberLogFieldType(requestStartTime_V);
		this.requestEndTime_V = new NumberLogFieldType(requestEndTime_V);
		this.controllerType_V = new NumberLogFieldType(controllerType_V);
		this.managedPackageNamespace_V = new StringLogFieldType(managedPackageNamespace_V);
		this.isAjaxRequest_V = new BooleanLogFieldType(isAjaxRequest_V);
	}

	// This is the only public way to make a log record object.
	public static VisualForceLogRecord make_V(
			String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic,
		String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common,
		Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common,
		Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
			String pageName_V, String requestType_V, Number execTime_V,
			Boolean isFirstRequest_V, String queryString_V, String httpMethod_V, Number userAgent_V,
			Number requestSize_V, Number responseSize_V, Number viewStateSize_V, Number requestStartTime_V,
			Number requestEndTime_V, Number controllerType_V, String managedPackageNamespace_V, Boolean isAjaxRequest_V)
	{
		// Takes the same argument list as log_V and forwards it in the same order with the fixed
		// code "V". Adding, removing or reordering a field means changing the constructor, this
		// call, the call in log_V and both getter lists together.
		VisualForceLogRecord logRecord =
				new VisualForceLogRecord("V",
				organizationId_basic, userId_basic, runTime_basic, cpuTime_basic,
					remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common,
					apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common,
					dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common,
								pageName_V, requestType_V, execTime_V,
								isFirstRequest_V, queryString_V, httpMethod_V, userAgent_V,
								requestSize_V, responseSize_V, viewStateSize_V, requestStartTime_V,
								requestEndTime_V, controllerType_V, managedPackageNamespace_V, isAjaxRequest_V);
		// The record is returned without passing through BaseLogRecord.log, unlike in log_V, so
		// building and logging stay separate steps for callers of make_V.
		return logRecord;
	}

	// This is the only public way to log an object of this log record type.
	public static void log_V(Logger logger,
			String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic,
		String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common,
		Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common,
		Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
			String pageName_V, String requestType_V, Number execTime_V,
			Boolean isFirstRequest_V, String queryString_V, String httpMethod_V, Number userAgent_V,
			Number requestSize_V, Number responseSize_V, Number viewStateSize_V, Number requestStartTime_V,
			Number requestEndTime_V, Number controllerType_V, String managedPackageNamespace_V, Boolean isAjaxRequest_V)
	{
		// Declared as BaseLogRecord because the record's only use is the hand-off to
		// BaseLogRecord.log. Apart from that, construction is the same as in make_V, with the same
		// code "V" and argument order.
		BaseLogRecord logRecord =
				new VisualForceLogRecord("V",
				organizationId_basic, userId_basic, runTime_basic, cpuTime_basic,
					remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common,
					apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common,
					dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common,
								pageName_V, requestType_V, execTime_V,
								isFirstRequest_V, queryString_V, httpMethod_V, userAgent_V,
								requestSize_V, responseSize_V, viewStateSize_V, requestStartTime_V,
								requestEndTime_V, controllerType_V, managedPackageNamespace_V, isAjaxRequest_V);
		// Nothing is returned, so the caller keeps no reference to the record built here.
		BaseLogRecord.log(logger, logRecord);
	}

	//////////////////////
	// INSTANCE MEMBERS //
	//////////////////////

	private final StringLogFieldType pageName_V;
	/**
	 * Like pageName_V, each of these wrapper fields is final and is written only by the
	 * constructor, once per record.
	 */
	private final StringLogFieldType requestType_V;
	private final NumberLogFieldType execTime_V;
	private final BooleanLogFieldType isFirstRequest_V;
	private final StringLogFieldType queryString_V;
	private final StringLogFieldType httpMethod_V;
	private final NumberLogFieldType userAgent_V;
	private final NumberLogFieldType requestSize_V;
	private final NumberLogFieldType responseSize_V;
	private final NumberLogFieldType viewStateSize_V;
	private final NumberLogFieldType requestStartTime_V;
	private final NumberLogFieldType requestEndTime_V;
	private final NumberLogFieldType controllerType_V;
	private final StringLogFieldType managedPackageNamespace_V;
	private final BooleanLogFieldType isAjaxRequest_V;

	///////////////////////
	// Class Inheritance //
	///////////////////////

    @Override
    public List<String> getLogFields()
    {
        // Starts from the parent's string list and appends to it, so the parent's entries come
        // first and the list it returns must accept additions. The append order below must stay
        // the same as in getRawLogFields, so that any index names the same field in both lists.
        List<String> fields = super.getLogFields();
				// Example: if the parent list holds n entries, pageName_V's string lands at index
				// n and isAjaxRequest_V's lands at index n + 14, the last of the fifteen appended
				// here.
				fields.add(this.pageName_V.toString());
				fields.add(this.requestType_V.toString());
				fields.add(this.execTime_V.toString());
				fields.add(this.isFirstRequest_V.toString());
				fields.add(this.queryString_V.toString());
				fields.add(this.httpMethod_V.toString());
				// userAgent_V is a NumberLogFieldType like the timing and size fields around it,
				// so its text comes from that wrapper's toString, the same as theirs.
				fields.add(this.userAgent_V.toString());
				fields.add(this.requestSize_V.toString());
				fields.add(this.responseSize_V.toString());
				fields.add(this.viewStateSize_V.toString());
				fields.add(this.requestStartTime_V.toString());
				fields.add(this.requestEndTime_V.toString());
				fields.add(this.controllerType_V.toString());
				fields.add(this.managedPackageNamespace_V.toString());
				fields.add(this.isAjaxRequest_V.toString());
        // The same list object that came from the parent is returned, now extended by fifteen
        // entries.
        return fields;
    }

    /**
     * Raw counterpart of getLogFields. It keeps the same positions but adds each wrapper's
     * getValue result instead of its string form, so Number and Boolean values keep their own
     * types.
     */
    @Override
    public List<Object> getRawLogFields()
    {
        // Starts from the parent's raw list for the same reason as in getLogFields. Each entry
        // appended below must take the same position as its string twin there, or readers that
        // pair the two lists by index will mismatch.
        List<Object> fields = super.getRawLogFields();
				fields.add(this.pageName_V.getValue());
				fields.add(this.requestType_V.getValue());
				fields.add(this.execTime_V.getValue());
				// isFirstRequest_V comes fourth among this class's fields here and in
				// getLogFields. Its value is whatever Boolean the constructor wrapped,
				// unconverted.
				fields.add(this.isFirstRequest_V.getValue());
				fields.add(this.queryString_V.getValue());
				fields.add(this.httpMethod_V.getValue());
				fields.add(this.userAgent_V.getValue());
				fields.add(this.requestSize_V.getValue());
				fields.add(this.responseSize_V.getValue());
				fields.add(this.viewStateSize_V.getValue());
				fields.add(this.requestStartTime_V.getValue());
				fields.add(this.requestEndTime_V.getValue());
				fields.add(this.controllerType_V.getValue());
				fields.add(this.managedPackageNamespace_V.getValue());
				// isAjaxRequest_V is appended last, matching both its place in the constructor and
				// its last place among the aliases.
				fields.add(this.isAjaxRequest_V.getValue());
        return fields;
    }

}
