/*
 * Builds and emits one kind of structured log record that carries 22 report and job values on top
 * of the record code and the 17 values handled by CommonLogRecord. Callers either call make_r to
 * get a record back, or call log_r to build one and hand it straight to BaseLogRecord.log with a
 * Logger; both fix the record code to "r". The constructor wraps each extra value in a typed field
 * object. getLogFields and getRawLogFields then append those objects, as text or as raw values,
 * after the superclass's entries in one fixed order. The public constants expose the matching
 * LogRecordFieldEnum entries so callers can refer to each field by its declared value type.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Every value is passed by position, so five orders must stay in step: the parameters of the
 * constructor, make_r and log_r, and the appends in both getters. A new field has to go into the
 * same slot in all five places, and it also needs a constant here, or the text and raw lists stop
 * lining up with the parameters.
 */
public class AnalyticSnapshotLogRecord extends CommonLogRecord {

    /**
     * Each constant aliases one LogRecordFieldEnum entry, 39 in all, in the same order as the
     * value parameters of make_r. The type argument of each constant matches the Java type of its
     * parameter, String, Number or Boolean, so a field reached through a constant carries the
     * right value type.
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
    public static final LogRecordFieldEnum<String> REPORTJOB_r = LogRecordFieldEnum.reportJob_r;
    public static final LogRecordFieldEnum<String> REPORTID_r = LogRecordFieldEnum.reportId_r;
    public static final LogRecordFieldEnum<String> TARGETOBJECTID_r = LogRecordFieldEnum.targetObjectId_r;
    public static final LogRecordFieldEnum<String> REPORTTYPE_r = LogRecordFieldEnum.reportType_r;
    public static final LogRecordFieldEnum<Number> REPORTVERSION_r = LogRecordFieldEnum.reportVersion_r;
    public static final LogRecordFieldEnum<String> REPORTENTITYNAME_r = LogRecordFieldEnum.reportEntityName_r;
    public static final LogRecordFieldEnum<String> REPORTSUBTYPE_r = LogRecordFieldEnum.reportSubType_r;
    public static final LogRecordFieldEnum<String> RUNSTATUS_r = LogRecordFieldEnum.runStatus_r;
    public static final LogRecordFieldEnum<String> REPORTFORMAT_r = LogRecordFieldEnum.reportFormat_r;
    public static final LogRecordFieldEnum<Number> AVGREPORTEXECUTETIME_r = LogRecordFieldEnum.avgReportExecuteTime_r;
    public static final LogRecordFieldEnum<Number> AVGREPORTFETCHTIME_r = LogRecordFieldEnum.avgReportFetchTime_r;
    public static final LogRecordFieldEnum<Number> AVGREPORTROWSTOTAL_r = LogRecordFieldEnum.avgReportRowsTotal_r;
    public static final LogRecordFieldEnum<Number> AVGREPORTNUMCHARTGROUPINGS_r = LogRecordFieldEnum.avgReportNumChartGroupings_r;
    public static final LogRecordFieldEnum<Number> AVGROWSATTEMPTED_r = LogRecordFieldEnum.avgRowsAttempted_r;
    public static final LogRecordFieldEnum<Number> AVGRECORDSCREATED_r = LogRecordFieldEnum.avgRecordsCreated_r;
    public static final LogRecordFieldEnum<Number> AVGINSERTTIME_r = LogRecordFieldEnum.avgInsertTime_r;
    public static final LogRecordFieldEnum<Number> AVGTOTALTIME_r = LogRecordFieldEnum.avgTotalTime_r;
    public static final LogRecordFieldEnum<Number> AVGREPORTSUMMARYROWS_r = LogRecordFieldEnum.avgReportSummaryRows_r;


    /**
     * The last four constants come after the averaged report fields, matching the tail of the
     * parameter lists and the final four appends in each getter.
     */
    public static final LogRecordFieldEnum<String> ORACLESTATS_common = LogRecordFieldEnum.oracleStats_common;
    public static final LogRecordFieldEnum<String> JOBTYPE_crjob = LogRecordFieldEnum.jobType_crjob;
    public static final LogRecordFieldEnum<Boolean> SUCCESS_crjob = LogRecordFieldEnum.success_crjob;
    public static final LogRecordFieldEnum<Number> EXECUTIONTIME_crjob = LogRecordFieldEnum.executionTime_crjob;

    /**
     * Holds the 22 values this class adds, each wrapped once at construction and never reassigned.
     * reportJob_r, reportId_r and targetObjectId_r use IdLogFieldType while their constants are
     * typed String, so for these three the wrapper class and the constant's type argument differ.
     */
    private final IdLogFieldType reportJob_r;
    private final IdLogFieldType reportId_r;
    private final IdLogFieldType targetObjectId_r;
    private final StringLogFieldType reportType_r;
    private final NumberLogFieldType reportVersion_r;
    private final StringLogFieldType reportEntityName_r;
    private final StringLogFieldType reportSubType_r;
    private final StringLogFieldType runStatus_r;
    private final StringLogFieldType reportFormat_r;
    private final NumberLogFieldType avgReportExecuteTime_r;
    private final NumberLogFieldType avgReportFetchTime_r;
    private final NumberLogFieldType avgReportRowsTotal_r;
    private final NumberLogFieldType avgReportNumChartGroupings_r;
    private final NumberLogFieldType avgRowsAttempted_r;
    private final NumberLogFieldType avgRecordsCreated_r;
    private final NumberLogFieldType avgInsertTime_r;
    private final NumberLogFieldType avgTotalTime_r;
    private final NumberLogFieldType avgReportSummaryRows_r;
    private final StringLogFieldType oracleStats_common;
    private final StringLogFieldType jobType_crjob;
    private final BooleanLogFieldType success_crjob;
    private final NumberLogFieldType executionTime_crjob;

    /**
     * Protected, so code outside the package and its subclasses reaches it only through make_r or
     * log_r. The first 18 arguments, the record code and the 17 shared values, go to
     * CommonLogRecord unchanged; the last 22 are wrapped here. No argument is checked, so a null
     * reaches the superclass or a wrapper as it is.
     */
    protected AnalyticSnapshotLogRecord(
        String logRecordCode
        , String organizationId_basic
        , String userId_basic
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , Number cacheTime_common
        , Number searchTime_common
        , String requestStatus_common
        , Number apexExecutionTime_common
        , Number apexCalloutTime_common
        , Number dbGetConnection_common
        , Number dbConnectionCheckoutTime_common
        , Number memcached_common
        , Number transactionalCache_common
        , Number memcachedGets_common
        , String timeTracker_common
        , String reportJob_r
        , String reportId_r
        , String targetObjectId_r
        , String reportType_r
        , Number reportVersion_r
        , String reportEntityName_r
        , String reportSubType_r
        , String runStatus_r
        , String reportFormat_r
        , Number avgReportExecuteTime_r
        , Number avgReportFetchTime_r
        , Number avgReportRowsTotal_r
        , Number avgReportNumChartGroupings_r
        , Number avgRowsAttempted_r
        , Number avgRecordsCreated_r
        , Number avgInsertTime_r
        , Number avgTotalTime_r
        , Number avgReportSummaryRows_r
        , String oracleStats_common
        , String jobType_crjob
        , Boolean success_crjob
        , Number executionTime_crjob
    ) {
        // Java requires the superclass call to come first, and its argument order must match
        // CommonLogRecord's constructor. Swapping two parameters of the same type, such as two
        // Numbers, still compiles but moves values into the wrong fields.
        super(
            logRecordCode
            , organizationId_basic
            , userId_basic
            , runTime_basic
            , cpuTime_basic
            , remoteAddr_basic
            , logName_basic
            , cacheTime_common
            , searchTime_common
            , requestStatus_common
            , apexExecutionTime_common
            , apexCalloutTime_common
            , dbGetConnection_common
            , dbConnectionCheckoutTime_common
            , memcached_common
            , transactionalCache_common
            , memcachedGets_common
            , timeTracker_common
        );

        // Each value gets its own wrapper chosen by its declared type: IdLogFieldType for
        // reportJob_r, reportId_r and targetObjectId_r, StringLogFieldType for the other text
        // values, NumberLogFieldType for every Number and BooleanLogFieldType for success_crjob. A
        // wrapper is created even when the value is null, so none of these fields is ever null
        // afterwards.
        this.reportJob_r = new IdLogFieldType(reportJob_r);
        this.reportId_r = new IdLogFieldType(reportId_r);
        this.targetObjectId_r = new IdLogFieldType(targetObjectId_r);
        this.reportType_r = new StringLogFieldType(reportType_r);
        this.reportVersion_r = new NumberLogFieldType(reportVersion_r);
        this.reportEntityName_r = new StringLogFieldType(reportEntityName_r);
        this.reportSubType_r = new StringLogFieldType(reportSubType_r);
        this.runStatus_r = new StringLogFieldType(runStatus_r);
        this.reportFormat_r = new StringLogFieldType(reportFormat_r);
        this.avgReportExecuteTime_r = new NumberLogFieldType(avgReportExecuteTime_r);
        this.avgReportFetchTime_r = new NumberLogFieldType(avgReportFetchTime_r);
        this.avgReportRowsTotal_r = new NumberLogFieldType(avgReportRowsTotal_r);
        this.avgReportNumChartGroupings_r = new NumberLogFieldType (avgReportNumChartGroupings_r);
        this.avgRowsAttempted_r = new NumberLogFieldType(avgRowsAttempted_r);
        this.avgRecordsCreated_r = new NumberLogFieldType(avgRecordsCreated_r);
        this.avgInsertTime_r = new NumberLogFieldType(avgInsertTime_r);
        this.avgTotalTime_r = new NumberLogFieldType(avgTotalTime_r);
        this.avgReportSummaryRows_r = new NumberLogFieldType(avgReportSummaryRows_r);
        // oracleStats_common is wrapped here with the class's own fields rather than passed in the
        // superclass call, so despite its suffix it appears after the _r values in both getters.
        this.oracleStats_common = new StringLogFieldType(oracleStats_common);
        this.jobType_crjob = new StringLogFieldType(jobType_crjob);
        this.success_crjob = new BooleanLogFieldType(success_crjob);
        this.executionTime_crjob = new NumberLogFieldType(executionTime_crjob);
    }

    /**
     * Builds a record with the record code fixed to "r" and returns it without logging, so the
     * caller can inspect it or log it later. It takes the same 39 values as log_r, in the same
     * order, without the Logger.
     */
    public static AnalyticSnapshotLogRecord make_r(
        String organizationId_basic
        , String userId_basic
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , Number cacheTime_common
        , Number searchTime_common
        , String requestStatus_common
        , Number apexExecutionTime_common
        , Number apexCalloutTime_common
        , Number dbGetConnection_common
        , Number dbConnectionCheckoutTime_common
        , Number memcached_common
        , Number transactionalCache_common
        , Number memcachedGets_common
        , String timeTracker_common
        , String reportJob_r
        , String reportId_r
        , String targetObjectId_r
        , String reportType_r
        , Number reportVersion_r
        , String reportEntityName_r
        , String reportSubType_r
        , String runStatus_r
        , String reportFormat_r
        , Number avgReportExecuteTime_r
        , Number avgReportFetchTime_r
        , Number avgReportRowsTotal_r
        , Number avgReportNumChartGroupings_r
        , Number avgRowsAttempted_r
        , Number avgRecordsCreated_r
        , Number avgInsertTime_r
        , Number avgTotalTime_r
        , Number avgReportSummaryRows_r
        , String oracleStats_common
        , String jobType_crjob
        , Boolean success_crjob
        , Number executionTime_crjob
    ) {

        AnalyticSnapshotLogRecord logRecord = new AnalyticSnapshotLogRecord(
            "r"
            , organizationId_basic
            , userId_basic
            , runTime_basic
            , cpuTime_basic
            , remoteAddr_basic
            , logName_basic
            , cacheTime_common
            , searchTime_common
            , requestStatus_common
            , apexExecutionTime_common
            , apexCalloutTime_common
            , dbGetConnection_common
            , dbConnectionCheckoutTime_common
            , memcached_common
            , transactionalCache_common
            , memcachedGets_common
            , timeTracker_common
            , reportJob_r
            , reportId_r
            , targetObjectId_r
            , reportType_r
            , reportVersion_r
            , reportEntityName_r
            , reportSubType_r
            , runStatus_r
            , reportFormat_r
            , avgReportExecuteTime_r
            , avgReportFetchTime_r
            , avgReportRowsTotal_r
            , avgReportNumChartGroupings_r
            , avgRowsAttempted_r
            , avgRecordsCreated_r
            , avgInsertTime_r
            , avgTotalTime_r
            , avgReportSummaryRows_r
            , oracleStats_common
            , jobType_crjob
            , success_crjob
            , executionTime_crjob
        );
        return logRecord;
    }

    /**
     * Builds a record exactly as make_r does, then passes it to BaseLogRecord.log with the given
     * logger and returns nothing, so the caller keeps no reference to the record. The two bodies
     * are separate copies rather than one calling the other, so any change to the argument list
     * has to be made in both.
     */
    public static void log_r(
        Logger logger
        , String organizationId_basic
        , String userId_basic
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , Number cacheTime_common
        , Number searchTime_common
        , String requestStatus_common
        , Number apexExecutionTime_common
        , Number apexCalloutTime_common
        , Number dbGetConnection_common
        , Number dbConnectionCheckoutTime_common
        , Number memcached_common
        , Number transactionalCache_common
        , Number memcachedGets_common
        , String timeTracker_common
        , String reportJob_r
        , String reportId_r
        , String targetObjectId_r
        , String reportType_r
        , Number reportVersion_r
        , String reportEntityName_r
        , String reportSubType_r
        , String runStatus_r
        , String reportFormat_r
        , Number avgReportExecuteTime_r
        , Number avgReportFetchTime_r
        , Number avgReportRowsTotal_r
        , Number avgReportNumChartGroupings_r
        , Number avgRowsAttempted_r
        , Number avgRecordsCreated_r
        , Number avgInsertTime_r
        , Number avgTotalTime_r
        , Number avgReportSummaryRows_r
        , String oracleStats_common
        , String jobType_crjob
        , Boolean success_crjob
        , Number executionTime_crjob
    ) {

        // Typed as BaseLogRecord only for the call below. The object is still this class, so any
        // call to getLogFields or getRawLogFields on it reaches the overrides here.
        BaseLogRecord logRecord = new AnalyticSnapshotLogRecord(
            "r"
            , organizationId_basic
            , userId_basic
            , runTime_basic
            , cpuTime_basic
            , remoteAddr_basic
            , logName_basic
            , cacheTime_common
            , searchTime_common
            , requestStatus_common
            , apexExecutionTime_common
            , apexCalloutTime_common
            , dbGetConnection_common
            , dbConnectionCheckoutTime_common
            , memcached_common
            , transactionalCache_common
            , memcachedGets_common
            , timeTracker_common
            , reportJob_r
            , reportId_r
            , targetObjectId_r
            , reportType_r
            , reportVersion_r
            , reportEntityName_r
            , reportSubType_r
            , runStatus_r
            , reportFormat_r
            , avgReportExecuteTime_r
            , avgReportFetchTime_r
            , avgReportRowsTotal_r
            , avgReportNumChartGroupings_r
            , avgRowsAttempted_r
            , avgRecordsCreated_r
            , avgInsertTime_r
            , avgTotalTime_r
            , avgReportSummaryRows_r
            , oracleStats_common
            , jobType_crjob
            , success_crjob
            , executionTime_crjob
        );
        // Static call with the logger first and the record second. What is done with the logger,
        // such as its level or handlers, is decided inside that method.
        BaseLogRecord.log(logger,logRecord);
    }

    /**
     * Extends the superclass's list rather than building a new one. It relies on super returning a
     * list that accepts add; otherwise List.add throws UnsupportedOperationException. The 22
     * strings come from each wrapper's toString and follow the constructor's order. For example,
     * with n entries from the superclass, reportJob_r lands at index n, reportVersion_r at n + 4
     * and executionTime_crjob at n + 21, so the list ends at size n + 22.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();

        // toString is safe to call on every wrapper because the constructor always creates one,
        // even when the wrapped value is null.
        fields.add(this.reportJob_r.toString());
        fields.add(this.reportId_r.toString());
        fields.add(this.targetObjectId_r.toString());
        fields.add(this.reportType_r.toString());
        fields.add(this.reportVersion_r.toString());
        fields.add(this.reportEntityName_r.toString());
        fields.add(this.reportSubType_r.toString());
        fields.add(this.runStatus_r.toString());
        fields.add(this.reportFormat_r.toString());
        fields.add(this.avgReportExecuteTime_r.toString());
        fields.add(this.avgReportFetchTime_r.toString());
        fields.add(this.avgReportRowsTotal_r.toString());
        fields.add(this.avgReportNumChartGroupings_r.toString());
        fields.add(this.avgRowsAttempted_r.toString());
        fields.add(this.avgRecordsCreated_r.toString());
        fields.add(this.avgInsertTime_r.toString());
        fields.add(this.avgTotalTime_r.toString());
        fields.add(this.avgReportSummaryRows_r.toString());
        // These four close the list in the same order as the last four constants and the last four
        // constructor parameters.
        fields.add(this.oracleStats_common.toString());
        fields.add(this.jobType_crjob.toString());
        fields.add(this.success_crjob.toString());
        fields.add(this.executionTime_crjob.toString());
        
        // Returns the same list object that super produced, now extended, not a copy.
        return fields;
    }

    /**
     * Uses the same order as getLogFields, so index i in both lists refers to the same field, but
     * each entry here is the wrapper's getValue result instead of its text. If reportVersion_r was
     * built from 3, index n + 4 holds what that wrapper's getValue returns, while getLogFields
     * holds its toString at the same index.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();

        // Unlike getLogFields, which adds only strings, this adds whatever each getValue returns.
        // A reader of this list has to handle each entry's own type rather than assume text.
        fields.add(this.reportJob_r.getValue());
        fields.add(this.reportId_r.getValue());
        fields.add(this.targetObjectId_r.getValue());
        fields.add(this.reportType_r.getValue());
        fields.add(this.reportVersion_r.getValue());
        fields.add(this.reportEntityName_r.getValue());
        fields.add(this.reportSubType_r.getValue());
        fields.add(this.runStatus_r.getValue());
        fields.add(this.reportFormat_r.getValue());
        fields.add(this.avgReportExecuteTime_r.getValue());
        fields.add(this.avgReportFetchTime_r.getValue());
        fields.add(this.avgReportRowsTotal_r.getValue());
        fields.add(this.avgReportNumChartGroupings_r.getValue());
        fields.add(this.avgRowsAttempted_r.getValue());
        fields.add(this.avgRecordsCreated_r.getValue());
        fields.add(this.avgInsertTime_r.getValue());
        fields.add(this.avgTotalTime_r.getValue());
        fields.add(this.avgReportSummaryRows_r.getValue());
        fields.add(this.oracleStats_common.getValue());
        fields.add(this.jobType_crjob.getValue());
        // success_crjob is the only Boolean-backed field. It sits second to last, so a reader
        // indexing from the end finds it at size minus 2.
        fields.add(this.success_crjob.getValue());
        fields.add(this.executionTime_crjob.getValue());

        // The list carries the superclass's raw entries followed by these 22, matching
        // getLogFields position for position.
        return fields;
    }
}
