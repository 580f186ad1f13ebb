/*
 * Holds the six values shared by basic records (organization id, user id, run time, CPU time,
 * remote address and log name), each wrapped in a typed field object. getLogFields and
 * getRawLogFields start from BaseLogRecord's empty lists and append these six. Subclasses that
 * call super therefore get them as their first six entries.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * The most basic version of a loggable implementation
 *
 */
public abstract class BasicLogRecord extends BaseLogRecord 
{
	/**
	 * Public names for the six values, pointing at the matching LogRecordFieldEnum entries.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic; 
    public static final LogRecordFieldEnum<String> USERID_basic         = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic        = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic        = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic     = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic        = LogRecordFieldEnum.logName_basic;

    /**
     * Ids use IdLogFieldType, the remote address uses IPLogFieldType, and the times use
     * NumberLogFieldType.
     */
    private final IdLogFieldType organizationId_basic;
    private final IdLogFieldType userId_basic;
    private final NumberLogFieldType runTime_basic;
    private final NumberLogFieldType cpuTime_basic;
    private final IPLogFieldType remoteAddr_basic;
    private final StringLogFieldType logName_basic;

   	protected BasicLogRecord(final String logRecordCode,
									final String organizationId_basic,  
									final String userId_basic,
									final Number runTime_basic,
									final Number cpuTime_basic,
									final String remoteAddr_basic,
									final String logName_basic) 
	{
		// The log record code goes to BaseLogRecord, and the six values are then wrapped in
		// parameter order.
		super(logRecordCode);
		this.organizationId_basic = new IdLogFieldType(organizationId_basic);
		this.userId_basic = new IdLogFieldType(userId_basic);
		this.runTime_basic = new NumberLogFieldType(runTime_basic);
		this.cpuTime_basic = new NumberLogFieldType(cpuTime_basic);
		this.remoteAddr_basic = new IPLogFieldType(remoteAddr_basic);
		this.logName_basic = new StringLogFieldType(logName_basic);
	}

       
    /**
     * This entry order sets the first six columns of the formatted line for any subclass that
     * calls super first, so run time is the third column there.
     */
    @Override
    public List<String> getLogFields(){
        List<String> fields;
        fields = super.getLogFields();
        fields.add(organizationId_basic.toString());
        fields.add(userId_basic.toString());
        fields.add(runTime_basic.toString());
        fields.add(cpuTime_basic.toString());
        fields.add(remoteAddr_basic.toString());
        fields.add(logName_basic.toString());
       
        return fields;
    }
    
	/**
	 * Unformatted values in the same six positions as getLogFields.
	 */
	@Override
	public List<Object> getRawLogFields() {
		List<Object> fields;
		fields = super.getRawLogFields();
		fields.add(organizationId_basic.getValue());
        fields.add(userId_basic.getValue());
        fields.add(runTime_basic.getValue());
        fields.add(cpuTime_basic.getValue());
        fields.add(remoteAddr_basic.getValue());
        fields.add(logName_basic.getValue());
		return fields;
	}

	
}
