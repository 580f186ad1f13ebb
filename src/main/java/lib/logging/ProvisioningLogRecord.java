/*
 * Abstract base that holds five fields (two numbers, two ids and a message) for the record types
 * built on it, and passes the record code up to BaseLogRecord. The values are wrapped once in
 * field types during construction. Both getters append them after the parent's entries in the same
 * order, so the text and raw lists line up by position.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public abstract class ProvisioningLogRecord
	extends BaseLogRecord
{
	/**
	 * Typed keys for the five fields. ProvisioningQueueLogRecord redeclares the same entries under
	 * the same names.
	 */
	public static final LogRecordFieldEnum<Number> RUNTIME_pv000 = LogRecordFieldEnum.runTime_pv000;
	public static final LogRecordFieldEnum<Number> CPUTIME_pv000 = LogRecordFieldEnum.cpuTime_pv000;
	public static final LogRecordFieldEnum<String> ACCOUNTID_pv000 = LogRecordFieldEnum.accountId_pv000;
	public static final LogRecordFieldEnum<String> TARGETORGID_pv000 = LogRecordFieldEnum.targetOrgId_pv000;
	public static final LogRecordFieldEnum<String> MESSAGE_pv000 = LogRecordFieldEnum.message_pv000;

	private final NumberLogFieldType runTime_pv000;
	private final NumberLogFieldType cpuTime_pv000;
	private final IdLogFieldType accountId_pv000;
	private final IdLogFieldType targetOrgId_pv000;
	private final StringLogFieldType message_pv000;

	/**
	 * Protected and with no factory here, so a subclass must supply the record code.
	 */
	protected ProvisioningLogRecord(String logRecordCode, Number runTime_pv000, Number cpuTime_pv000, String accountId_pv000, String targetOrgId_pv000, String message_pv000)
	{
		super(logRecordCode);
		this.runTime_pv000 = new NumberLogFieldType(runTime_pv000);
		this.cpuTime_pv000 = new NumberLogFieldType(cpuTime_pv000);
		this.accountId_pv000 = new IdLogFieldType(accountId_pv000);
		this.targetOrgId_pv000 = new IdLogFieldType(targetOrgId_pv000);
		this.message_pv000 = new StringLogFieldType(message_pv000);
	}

	@Override
	public List<String> getLogFields()
	{
		// add our field values to the parent's list
		List<String> fields = super.getLogFields();
		// Keep this order in step with getRawLogFields; any subclass entries come after these
		// five.
		fields.add(runTime_pv000.toString());
		fields.add(cpuTime_pv000.toString());
		fields.add(accountId_pv000.toString());
		fields.add(targetOrgId_pv000.toString());
		fields.add(message_pv000.toString());
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// add our field values to the parent's list
		List<Object> fields = super.getRawLogFields();
		fields.add(runTime_pv000.getValue());
		fields.add(cpuTime_pv000.getValue());
		fields.add(accountId_pv000.getValue());
		fields.add(targetOrgId_pv000.getValue());
		fields.add(message_pv000.getValue());
		return fields;
	}
}
