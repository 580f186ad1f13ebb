package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record with the code "L". CommonLogRecord holds the basic and common fields. This class
 * adds the login fields and oracleStats_common, and appends them after the inherited ones when the
 * record is turned into field lists.
 */
public class LoginLogRecord extends CommonLogRecord {

	// field meta base variables
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;

	/**
	 * Each constant re-exports the LogRecordFieldEnum entry of the same name under this class. The
	 * generic parameter gives the Java type of the value, String or Number, and it matches the
	 * parameter type the constructor takes for that field.
	 */
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;

	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;

	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;

	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;

	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;

	// field meta common variables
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

	// field meta login variables
	public static final LogRecordFieldEnum<String> LOGINTYPE_L = LogRecordFieldEnum.loginType_L;

	public static final LogRecordFieldEnum<Number> LOGINVERSION_L = LogRecordFieldEnum.loginVersion_L;

	public static final LogRecordFieldEnum<Number> RESULTCODE_L = LogRecordFieldEnum.resultCode_L;

	public static final LogRecordFieldEnum<String> SOURCEIP_L = LogRecordFieldEnum.sourceIp_L;

	public static final LogRecordFieldEnum<String> BROWSERTYPE_L = LogRecordFieldEnum.browserType_L;

	public static final LogRecordFieldEnum<Number> PLATFORMTYPE_L = LogRecordFieldEnum.platformType_L;

	public static final LogRecordFieldEnum<Number> RESOLUTIONTYPE_L = LogRecordFieldEnum.resolutionType_L;

	public static final LogRecordFieldEnum<Number> APPLICATIONTYPE_L = LogRecordFieldEnum.applicationType_L;

	public static final LogRecordFieldEnum<Number> CLIENTVERSION_L = LogRecordFieldEnum.clientVersion_L;

	public static final LogRecordFieldEnum<String> APITYPE_L = LogRecordFieldEnum.apiType_L;

	public static final LogRecordFieldEnum<Number> APIVERISON_L = LogRecordFieldEnum.apiVerison_L;

	public static final LogRecordFieldEnum<String> USERNAME_L = LogRecordFieldEnum.userName_L;

	public static final LogRecordFieldEnum<String> CIPHERSUITE_L = LogRecordFieldEnum.cipherSuite_L;

	public static final LogRecordFieldEnum<String> DELEGATEDAUTH_L = LogRecordFieldEnum.delegatedAuth_L;

	public static final LogRecordFieldEnum<String> CLIENTLOGINFO_L = LogRecordFieldEnum.clientLogInfo_L;

	public static final LogRecordFieldEnum<String> USEAPITOKEN_L = LogRecordFieldEnum.useApiToken_L;

	/**
	 * Despite the _common suffix, oracleStats_common is not passed to CommonLogRecord. This class
	 * stores it and emits it last, after useApiToken_L.
	 */
	public static final LogRecordFieldEnum<String> ORACLESTATS_common = LogRecordFieldEnum.oracleStats_common;

	/**
	 * Each login field is wrapped in its field type once, in the constructor. All are final, so a
	 * record's fields cannot be reassigned after construction.
	 */
	private final StringLogFieldType loginType_L;
	private final NumberLogFieldType loginVersion_L;
	private final NumberLogFieldType resultCode_L;
	/**
	 * sourceIp_L arrives as a String and is held as an IPLogFieldType. remoteAddr_basic, also a
	 * String, goes to CommonLogRecord and is not wrapped here.
	 */
	private final IPLogFieldType sourceIp_L;
	private final StringLogFieldType browserType_L;
	private final NumberLogFieldType platformType_L;
	private final NumberLogFieldType resolutionType_L;
	private final NumberLogFieldType applicationType_L;
	private final NumberLogFieldType clientVersion_L;
	private final StringLogFieldType apiType_L;
	private final NumberLogFieldType apiVerison_L;
	private final StringLogFieldType userName_L;
	private final StringLogFieldType cipherSuite_L;
	private final StringLogFieldType delegatedAuth_L;
	private final StringLogFieldType clientLogInfo_L;
	private final StringLogFieldType useApiToken_L;
	private final StringLogFieldType oracleStats_common;

	/**
	 * Constructor.
	 * @param logRecordCode - Log record code.
	 * @param organizationid_basic -Record attribute organizationId_basic.
	 * @param userid_basic -Record attribute userId_basic.
	 * @param runtime_basic -Record attribute runTime_basic.
	 * @param cputime_basic -Record attribute cpuTime_basic.
	 * @param remoteaddr_basic -Record attribute remoteAddr_basic.
	 * @param logname_basic -Record attribute logName_basic.
	 * @param cachetime_common -Record attribute cacheTime_common.
	 * @param searchtime_common -Record attribute searchTime_common.
	 * @param requeststatus_common -Record attribute requestStatus_common.
	 * @param apexexecutiontime_common -Record attribute apexExecutionTime_common.
	 * @param apexcalloutime_common -Record attribute apexCalloutTime_common.
	 * @param dbgetconnection_common -Record attribute dbGetConnection_common.
	 * @param dbconnectioncheckouttime_common -Record attribute dbConnectionCheckoutTime_common.
	 * @param memcached_common -Record attribute memcached_common.
	 * @param transactionalcache_common -Record attribute transactionalCache_common.
	 * @param memcachedgets_common -Record attribute memcachedGets_common.
	 * @param timetracker_common -Record attribute timeTracker_common.
	 * @param logintype_L -Record attribute loginType_L.
	 * @param loginversion_L -Record attribute loginVersion_L.
	 * @param resultcode_L -Record attribute resultCode_L.
	 * @param sourceip_L -Record attribute sourceIp_L.
	 * @param browsertype_L -Record attribute browserType_L.
	 * @param platformtype_L -Record attribute platformType_L.
	 * @param resolutiontype_L -Record attribute resolutionType_L.
	 * @param applicationtype_L -Record attribute applicationType_L.
	 * @param clientversion_L -Record attribute clientVersion_L.
	 * @param apitype_L -Record attribute apiType_L.
	 * @param apiverison_L -Record attribute apiVerison_L.
	 * @param username_L -Record attribute userName_L.
	 * @param cipherSuite_L -Record attribute cipherSuite_L.
	 * @param delegatedAuth_L -Record attribute delegatedAuth_L.
	 * @param clientLogInfo_L -Record attribute clientLogInfo_L.
	 * @param useApiToken_L -Record attribute useApiToken_L.
	 * @param oraclestats_common -Record attribute oracleStats_common.
	 */
	protected LoginLogRecord(String logRecordCode
			,String organizationid_basic
			,String userid_basic
			,Number runtime_basic
			,Number cputime_basic
			,String remoteaddr_basic
			,String logname_basic
			,Number cachetime_common
			,Number searchtime_common
			,String requeststatus_common
			,Number apexexecutiontime_common
			,Number apexcalloutime_common
			,Number dbgetconnection_common
			,Number dbconnectioncheckouttime_common
			,Number memcached_common
			,Number transactionalcache_common
			,Number memcachedgets_common
			,String timetracker_common
			,String logintype_L
			,Number loginversion_L
			,Number resultcode_L
			,String sourceip_L
			,String browsertype_L
			,Number platformtype_L
			,Number resolutiontype_L
			,Number applicationtype_L
			,Number clientversion_L
			,String apitype_L
			,Number apiverison_L
			,String username_L
			,String cipherSuite_L
			,String delegatedAuth_L
			,String clientLogInfo_L
			,String useApiToken_L
			,String oraclestats_common
			)
	{
		// The first eighteen arguments go to CommonLogRecord by position: the record code, six
		// basic fields and eleven common fields. Many neighbours share a type, such as
		// runtime_basic and cputime_basic. Swapping two of them still compiles and moves a value
		// into the wrong column.
		super(logRecordCode
		,organizationid_basic
		,userid_basic
		,runtime_basic
		,cputime_basic
		,remoteaddr_basic
		,logname_basic
		,cachetime_common
		,searchtime_common
		,requeststatus_common
		,apexexecutiontime_common
		,apexcalloutime_common
		,dbgetconnection_common
		,dbconnectioncheckouttime_common
		,memcached_common
		,transactionalcache_common
		,memcachedgets_common
		,timetracker_common
		);

		// The wrappers can only be built after super returns. Their output order is set by
		// getLogFields and getRawLogFields, not by the order of these assignments.
		this.loginType_L = new StringLogFieldType(logintype_L);
		this.loginVersion_L = new NumberLogFieldType(loginversion_L);
		this.resultCode_L = new NumberLogFieldType(resultcode_L);
		this.sourceIp_L = new IPLogFieldType(sourceip_L);
		this.browserType_L = new StringLogFieldType(browsertype_L);
		this.platformType_L = new NumberLogFieldType(platformtype_L);
		this.resolutionType_L = new NumberLogFieldType(resolutiontype_L);
		this.applicationType_L = new NumberLogFieldType(applicationtype_L);
		this.clientVersion_L = new NumberLogFieldType(clientversion_L);
		this.apiType_L = new StringLogFieldType(apitype_L);
		this.apiVerison_L = new NumberLogFieldType(apiverison_L);
		this.userName_L = new StringLogFieldType(username_L);
		this.cipherSuite_L = new StringLogFieldType(cipherSuite_L);
		this.delegatedAuth_L = new StringLogFieldType(delegatedAuth_L);
		this.clientLogInfo_L = new StringLogFieldType(clientLogInfo_L);
		this.useApiToken_L = new StringLogFieldType(useApiToken_L);
		this.oracleStats_common = new StringLogFieldType(oraclestats_common);
	}

	/**
	 *
	 * @param organizationid_basic - Record attribute organizationId_basic.
	 * @param userid_basic - Record attribute userId_basic.
	 * @param runtime_basic - Record attribute runTime_basic.
	 * @param cputime_basic - Record attribute cpuTime_basic.
	 * @param remoteaddr_basic - Record attribute remoteAddr_basic.
	 * @param logname_basic - Record attribute logName_basic.
	 * @param cachetime_common - Record attribute cacheTime_common.
	 * @param searchtime_common - Record attribute searchTime_common.
	 * @param requeststatus_common - Record attribute requestStatus_common.
	 * @param apexexecutiontime_common - Record attribute apexExecutionTime_common.
	 * @param apexcalloutime_common - Record attribute apexCalloutTime_common.
	 * @param dbgetconnection_common - Record attribute dbGetConnection_common.
	 * @param dbconnectioncheckouttime_common - Record attribute dbConnectionCheckoutTime_common.
	 * @param memcached_common - Record attribute memcached_common.
	 * @param transactionalcache_common - Record attribute transactionalCache_common.
	 * @param memcachedgets_common - Record attribute memcachedGets_common.
	 * @param timetracker_common - Record attribute timeTracker_common.
	 * @param logintype_L - Record attribute loginType_L.
	 * @param loginversion_L - Record attribute loginVersion_L.
	 * @param resultcode_L - Record attribute resultCode_L.
	 * @param sourceip_L - Record attribute sourceIp_L.
	 * @param browsertype_L - Record attribute browserType_L.
	 * @param platformtype_L - Record attribute platformType_L.
	 * @param resolutiontype_L - Record attribute resolutionType_L.
	 * @param applicationtype_L - Record attribute applicationType_L.
	 * @param clientversion_L - Record attribute clientVersion_L.
	 * @param apitype_L - Record attribute apiType_L.
	 * @param apiverison_L - Record attribute apiVerison_L.
	 * @param username_L - Record attribute userName_L.
	 * @param cipherSuite_L - Record attribute cipherSuite_L.
	 * @param delegatedAuth_L - Record attribute delegatedAuth_L.
	 * @param clientLogInfo_L - Record attribute clientLogInfo_L.
	 * @param useApiToken_L - Record attribute useApiToken_L.
	 * @param oraclestats_common - Record attribute oracleStats_common.
	 */
	public static LoginLogRecord make_L(String organizationid_basic
			,String userid_basic
			,Number runtime_basic
			,Number cputime_basic
			,String remoteaddr_basic
			,String logname_basic
			,Number cachetime_common
			,Number searchtime_common
			,String requeststatus_common
			,Number apexexecutiontime_common
			,Number apexcalloutime_common
			,Number dbgetconnection_common
			,Number dbconnectioncheckouttime_common
			,Number memcached_common
			,Number transactionalcache_common
			,Number memcachedgets_common
			,String timetracker_common
			,String logintype_L
			,Number loginversion_L
			,Number resultcode_L
			,String sourceip_L
			,String browsertype_L
			,Number platformtype_L
			,Number resolutiontype_L
			,Number applicationtype_L
			,Number clientversion_L
			,String apitype_L
			,Number apiverison_L
			,String username_L
			,String cipherSuite_L
			,String delegatedAuth_L
			,String clientLogInfo_L
			,String useApiToken_L
			,String oraclestats_common
			)
	{
		// Builds the record without logging it, with the record code fixed to "L". log_L repeats
		// this same construction, so any change to the parameter list or to the code has to be
		// made in both methods.
		LoginLogRecord logRecord = new LoginLogRecord("L"
				,organizationid_basic
				,userid_basic
				,runtime_basic
				,cputime_basic
				,remoteaddr_basic
				,logname_basic
				,cachetime_common
				,searchtime_common
				,requeststatus_common
				,apexexecutiontime_common
				,apexcalloutime_common
				,dbgetconnection_common
				,dbconnectioncheckouttime_common
				,memcached_common
				,transactionalcache_common
				,memcachedgets_common
				,timetracker_common
				,logintype_L
				,loginversion_L
				,resultcode_L
				,sourceip_L
				,browsertype_L
				,platformtype_L
				,resolutiontype_L
				,applicationtype_L
				,clientversion_L
				,apitype_L
				,apiverison_L
				,username_L
				,cipherSuite_L
				,delegatedAuth_L
				,clientLogInfo_L
				,useApiToken_L
				,oraclestats_common);

		return logRecord;
	}

	/**
	 *
	 * @param logger - the logger.
	 * @param organizationid_basic - Record attribute organizationId_basic.
	 * @param userid_basic - Record attribute userId_basic.
	 * @param runtime_basic - Record attribute runTime_basic.
	 * @param cputime_basic - Record attribute cpuTime_basic.
	 * @param remoteaddr_basic - Record attribute remoteAddr_basic.
	 * @param logname_basic - Record attribute logName_basic.
	 * @param cachetime_common - Record attribute cacheTime_common.
	 * @param searchtime_common - Record attribute searchTime_common.
	 * @param requeststatus_common - Record attribute requestStatus_common.
	 * @param apexexecutiontime_common - Record attribute apexExecutionTime_common.
	 * @param apexcalloutime_common - Record attribute apexCalloutTime_common.
	 * @param dbgetconnection_common - Record attribute dbGetConnection_common.
	 * @param dbconnectioncheckouttime_common - Record attribute dbConnectionCheckoutTime_common.
	 * @param memcached_common - Record attribute memcached_common.
	 * @param transactionalcache_common - Record attribute transactionalCache_common.
	 * @param memcachedgets_common - Record attribute memcachedGets_common.
	 * @param timetracker_common - Record attribute timeTracker_common.
	 * @param logintype_L - Record attribute loginType_L.
	 * @param loginversion_L - Record attribute loginVersion_L.
	 * @param resultcode_L - Record attribute resultCode_L.
	 * @param sourceip_L - Record attribute sourceIp_L.
	 * @param browsertype_L - Record attribute browserType_L.
	 * @param platformtype_L - Record attribute platformType_L.
	 * @param resolutiontype_L - Record attribute resolutionType_L.
	 * @param applicationtype_L - Record attribute applicationType_L.
	 * @param clientversion_L - Record attribute clientVersion_L.
	 * @param apitype_L - Record attribute apiType_L.
	 * @param apiverison_L - Record attribute apiVerison_L.
	 * @param username_L - Record attribute userName_L.
	 * @param cipherSuite_L - Record attribute cipherSuite_L.
	 * @param delegatedAuth_L - Record attribute delegatedAuth_L.
	 * @param clientLogInfo_L - Record attribute clientLogInfo_L.
	 * @param useApiToken_L - Record attribute useApiToken_L.
	 * @param oraclestats_common - Record attribute oracleStats_common.
	 */
	public static void log_L(Logger logger, String organizationid_basic
			,String userid_basic
			,Number runtime_basic
			,Number cputime_basic
			,String remoteaddr_basic
			,String logname_basic
			,Number cachetime_common
			,Number searchtime_common
			,String requeststatus_common
			,Number apexexecutiontime_common
			,Number apexcalloutime_common
			,Number dbgetconnection_common
			,Number dbconnectioncheckouttime_common
			,Number memcached_common
			,Number transactionalcache_common
			,Number memcachedgets_common
			,String timetracker_common
			,String logintype_L
			,Number loginversion_L
			,Number resultcode_L
			,String sourceip_L
			,String browsertype_L
			,Number platformtype_L
			,Number resolutiontype_L
			,Number applicationtype_L
			,Number clientversion_L
			,String apitype_L
			,Number apiverison_L
			,String username_L
			,String cipherSuite_L
			,String delegatedAuth_L
			,String clientLogInfo_L
			,String useApiToken_L
			,String oraclestats_common
			)
	{
		// This is declared as BaseLogRecord because only BaseLogRecord.log is used next. The
		// arguments must stay in the same order as in make_L and the constructor.
		BaseLogRecord logRecord = new LoginLogRecord("L"
				,organizationid_basic
				,userid_basic
				,runtime_basic
				,cputime_basic
				,remoteaddr_basic
				,logname_basic
				,cachetime_common
				,searchtime_common
				,requeststatus_common
				,apexexecutiontime_common
				,apexcalloutime_common
				,dbgetconnection_common
				,dbconnectioncheckouttime_common
				,memcached_common
				,transactionalcache_common
				,memcachedgets_common
				,timetracker_common
				,logintype_L,
				 loginversion_L,
				 resultcode_L,
				 sourceip_L,
				 browsertype_L,
				 platformtype_L,
				 resolutiontype_L,
				 applicationtype_L,
				 clientversion_L,
				 apitype_L,
				 apiverison_L,
				 username_L,
				 cipherSuite_L,
				 delegatedAuth_L,
				 clientLogInfo_L,
				 useApiToken_L,
				 oraclestats_common);

		// Writing goes through BaseLogRecord.log with the given logger. The record is not kept, so
		// each call creates and logs a fresh one.
		BaseLogRecord.log(logger, logRecord);
	}

	/**
	 * Returns the inherited fields first, then the seventeen fields of this class in a fixed
	 * order. getRawLogFields appends the same fields in the same order, so position i names the
	 * same field in both lists. A field added to one method must be added to the other at the same
	 * place.
	 */
	@Override
	public List<String> getLogFields() {
		// The list from the superclass is extended in place with add, so it must be modifiable; an
		// immutable list would throw UnsupportedOperationException here.
		List<String> fields = super.getLogFields();

		// There is one entry per field, taken from the wrapper's toString. The wrappers are always
		// created, so the list grows by exactly seventeen whichever arguments were null.
		fields.add(this.loginType_L.toString());
		fields.add(this.loginVersion_L.toString());
		fields.add(this.resultCode_L.toString());
		fields.add(this.sourceIp_L.toString());
		fields.add(this.browserType_L.toString());
		fields.add(this.platformType_L.toString());
		fields.add(this.resolutionType_L.toString());
		fields.add(this.applicationType_L.toString());
		fields.add(this.clientVersion_L.toString());
		fields.add(this.apiType_L.toString());
		fields.add(this.apiVerison_L.toString());
		fields.add(this.userName_L.toString());
		fields.add(this.cipherSuite_L.toString());
		fields.add(this.delegatedAuth_L.toString());
		fields.add(this.clientLogInfo_L.toString());
		fields.add(this.useApiToken_L.toString());
		fields.add(this.oracleStats_common.toString());

		return fields;
	}

	/**
	 * Same positions as getLogFields, but each entry is the wrapper's getValue result rather than
	 * its text form.
	 */
	@Override
	public List<Object> getRawLogFields() {
		// As in getLogFields, the inherited list is appended to and must be modifiable.
		List<Object> fields = super.getRawLogFields();

		fields.add(this.loginType_L.getValue());
		fields.add(this.loginVersion_L.getValue());
		fields.add(this.resultCode_L.getValue());
		fields.add(this.sourceIp_L.getValue());
		fields.add(this.browserType_L.getValue());
		fields.add(this.platformType_L.getValue());
		fields.add(this.resolutionType_L.getValue());
		fields.add(this.applicationType_L.getValue());
		fields.add(this.clientVersion_L.getValue());
		fields.add(this.apiType_L.getValue());
		fields.add(this.apiVerison_L.getValue());
		fields.add(this.userName_L.getValue());
		fields.add(this.cipherSuite_L.getValue());
		fields.add(this.delegatedAuth_L.getValue());
		fields.add(this.clientLogInfo_L.getValue());
		fields.add(this.useApiToken_L.getValue());
		fields.add(this.oracleStats_common.getValue());

		return fields;
	}

}
