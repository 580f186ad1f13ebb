/*
 * Concrete record for the code "pvque" that adds no fields of its own. Every value goes to
 * ProvisioningLogRecord, and the overriding getters return the parent's lists unchanged.
 * make_pvque hands the built record back, while log_pvque builds one and passes it straight to
 * BaseLogRecord.log with the given logger.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

/*
[ LogRecord Code ]
	pvque
*/
public class ProvisioningQueueLogRecord
	extends ProvisioningLogRecord
{
	/**
	 * Redeclares the parent's five keys with identical entries; these hide the parent's constants,
	 * so both sets of names resolve to the same LogRecordFieldEnum values.
	 */
	public static final LogRecordFieldEnum<Number> RUNTIME_pv000 = LogRecordFieldEnum.runTime_pv000;
	public static final LogRecordFieldEnum<Number> CPUTIME_pv000 = LogRecordFieldEnum.cpuTime_pv000;
	public static final LogRecordFieldEnum<String> ACCOUNTID_pv000 = LogRecordFieldEnum.accountId_pv000;
	public static final LogRecordFieldEnum<String> TARGETORGID_pv000 = LogRecordFieldEnum.targetOrgId_pv000;
	public static final LogRecordFieldEnum<String> MESSAGE_pv000 = LogRecordFieldEnum.message_pv000;

	/** Constructed by calling static methods only */
	@SuppressWarnings("hiding")
	protected ProvisioningQueueLogRecord(String logRecordCode, Number runTime_pv000, Number cpuTime_pv000, String accountId_pv000, String targetOrgId_pv000, String message_pv000)
	{
		super(logRecordCode, runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000);
	}

	public static ProvisioningQueueLogRecord make_pvque(Number runTime_pv000, Number cpuTime_pv000, String accountId_pv000, String targetOrgId_pv000, String message_pv000)
	{
		// The record code is fixed to "pvque" in both factories, and the arguments keep the parent
		// constructor's order.
		ProvisioningQueueLogRecord logRecord = new ProvisioningQueueLogRecord("pvque", runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000);
		return logRecord;
	}

	public static void log_pvque(Logger logger, Number runTime_pv000, Number cpuTime_pv000, String accountId_pv000, String targetOrgId_pv000, String message_pv000)
	{
		BaseLogRecord logRecord = new ProvisioningQueueLogRecord("pvque", runTime_pv000, cpuTime_pv000, accountId_pv000, targetOrgId_pv000, message_pv000);
		BaseLogRecord.log(logger, logRecord);
	}

	@Override
	public List<String> getLogFields()
	{
		// Returns the parent's list as it is, since this class contributes no entries.
		List<String> fields = super.getLogFields();
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		List<Object> fields = super.getRawLogFields();
		return fields;
	}
}
