/*
 * Defines a provisioning log record with code "pvsop" that stores nothing of its own. Its
 * constructor forwards run time, CPU time, account id, target org id and message to
 * ProvisioningLogRecord. make_pvsop returns such a record, and log_pvsop builds one and emits it
 * through BaseLogRecord.log.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

 public class XiProvisioningLogRecord extends ProvisioningLogRecord {

    /**
     * Re-exposes the enum entries for the five values the superclass stores, each typed to match
     * the corresponding constructor parameter.
     */
    public static final LogRecordFieldEnum<Number> RUNTIME_pv000 = LogRecordFieldEnum.runTime_pv000;
    public static final LogRecordFieldEnum<Number> CPUTIME_pv000 = LogRecordFieldEnum.cpuTime_pv000;
    public static final LogRecordFieldEnum<String> ACCOUNTID_pv000 = LogRecordFieldEnum.accountId_pv000;
    public static final LogRecordFieldEnum<String> TARGETORGID_pv000 = LogRecordFieldEnum.targetOrgId_pv000;
    public static final LogRecordFieldEnum<String> MESSAGE_pv000 = LogRecordFieldEnum.message_pv000;

    protected XiProvisioningLogRecord(
        String logRecordCode,
        Number runTime_pv000
        , Number cpuTime_pv000
        , String accountId_pv000
        , String targetOrgId_pv000
        , String message_pv000
        )
    {
	    super(logRecordCode, runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000);
    }

    public static XiProvisioningLogRecord make_pvsop(
            Number runTime_pv000
            , Number cpuTime_pv000
            , String accountId_pv000
            , String targetOrgId_pv000
            , String message_pv000
              )
      
    {
        // This code string must stay equal to the one in log_pvsop so that both paths produce
        // records with the same code.
        return new XiProvisioningLogRecord("pvsop"
                , runTime_pv000
                , cpuTime_pv000
                , accountId_pv000
                , targetOrgId_pv000
                , message_pv000
                 );
    }

    public static void log_pvsop(
            Logger logger,
            Number runTime_pv000
            , Number cpuTime_pv000
            , String accountId_pv000
            , String targetOrgId_pv000
            , String message_pv000
            )
    {
      
          BaseLogRecord logRecord = new XiProvisioningLogRecord("pvsop"
                  , runTime_pv000
                  , cpuTime_pv000
                  , accountId_pv000
                  , targetOrgId_pv000
                  , message_pv000
                );

           BaseLogRecord.log(logger, logRecord);
    }

    
    
    /**
     * Both overrides return the superclass lists unchanged, so this record's field lists are
     * exactly those ProvisioningLogRecord builds.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        return fields;
    }
}
