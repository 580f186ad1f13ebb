/*
 * Builds and emits a security log record for a client hash validation, holding twelve values:
 * identifiers, a subject, the hashes from each side, client and server organizations and IPs, a
 * page IP, a request dump and previous failures. make_scchv returns a record, and log_scchv builds
 * one and passes it straight to BaseLogRecord.log. Both use the fixed code "scchv" and route all
 * values through the protected constructor. The constructor wraps the four organization and user
 * identifiers in IdLogFieldType and the rest in StringLogFieldType. getLogFields and
 * getRawLogFields append the twelve values after the base fields in the same order, one as strings
 * and one as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/** 
 * Security log documenting a client hash validation (code "scchv"):
 * client and server hashes, organizations and IP addresses.
 */
public class SecurityClientHashValidatorLogRecord extends BaseLogRecord {

	/**
	 * Handles for the identifying fields. Every handle in this class is typed String, yet
	 * organizationId, userId, clientOrg and serverOrg are held as IdLogFieldType rather than
	 * StringLogFieldType.
	 */
	public final static LogRecordFieldEnum<String> ORGANIZATIONID_scchv = LogRecordFieldEnum.organizationId_scchv;
	public final static LogRecordFieldEnum<String> USERID_scchv = LogRecordFieldEnum.userId_scchv;
	public final static LogRecordFieldEnum<String> SUBJECT_scchv = LogRecordFieldEnum.subject_scchv;
	/**
	 * The hash computed on the client side.
	 */
	public final static LogRecordFieldEnum<String> CLIENTHASH_scchv = LogRecordFieldEnum.clientHash_scchv;
	/**
	 * The hash computed on the server side.
	 */
	public final static LogRecordFieldEnum<String> SERVERHASH_scchv = LogRecordFieldEnum.serverHash_scchv;
	/**
	 * The client and server organizations and IPs are all plain Strings, so the two sides of each
	 * pair are told apart only by position; passing them swapped goes unnoticed.
	 */
	public final static LogRecordFieldEnum<String> CLIENTORG_scchv = LogRecordFieldEnum.clientOrg_scchv;
	public final static LogRecordFieldEnum<String> SERVERORG_scchv = LogRecordFieldEnum.serverOrg_scchv;
	public final static LogRecordFieldEnum<String> CLIENTIP_scchv = LogRecordFieldEnum.clientIp_scchv;
	public final static LogRecordFieldEnum<String> SERVERIP_scchv = LogRecordFieldEnum.serverIp_scchv;
	public final static LogRecordFieldEnum<String> PAGEIP_scchv = LogRecordFieldEnum.pageIp_scchv;
	public final static LogRecordFieldEnum<String> REQUESTDUMP_scchv = LogRecordFieldEnum.requestDump_scchv;
	public final static LogRecordFieldEnum<String> PREVIOUSFAILURES_scchv = LogRecordFieldEnum.previousFailures_scchv;


	/**
	 * Value holders built once in the constructor. Each holder's own toString gives its string
	 * form in getLogFields, while getValue gives the raw value in getRawLogFields.
	 */
	private final IdLogFieldType organizationId_scchv;
	private final IdLogFieldType userId_scchv;	
	private final StringLogFieldType subject_scchv;	
	private final StringLogFieldType clientHash_scchv;
	private final StringLogFieldType serverHash_scchv;
	private final IdLogFieldType clientOrg_scchv;
	private final IdLogFieldType serverOrg_scchv;
	private final StringLogFieldType clientIp_scchv;
	private final StringLogFieldType serverIp_scchv;
	private final StringLogFieldType pageIp_scchv;
	private final StringLogFieldType requestDump_scchv;	
	private final StringLogFieldType previousFailures_scchv;

	/*
	 * Constructors
	 */
	protected SecurityClientHashValidatorLogRecord(
		final String logRecordCode,
	 	final String organizationId_scchv,
	 	final String userId_scchv,
	 	final String subject_scchv,
	 	final String clientHash_scchv,
		final String serverHash_scchv,
		final String clientOrg_scchv,		
		final String serverOrg_scchv,
		final String clientIp_scchv,
		final String serverIp_scchv,
		final String pageIp_scchv,
		final String requestDump_scchv,
		final String previousFailures_scchv
		)	{
		//------------------------------------
		// build log
		//------------------------------------
		super(logRecordCode);
		// Each wrap matches the declared field type, so moving a field between the Id and String
		// forms means changing both its declaration and this line.
		this.organizationId_scchv = new IdLogFieldType(organizationId_scchv);
		this.userId_scchv = new IdLogFieldType(userId_scchv);
		this.subject_scchv = new StringLogFieldType(subject_scchv);
		this.clientHash_scchv = new StringLogFieldType(clientHash_scchv);
		this.serverHash_scchv = new StringLogFieldType(serverHash_scchv);
		this.clientOrg_scchv = new IdLogFieldType(clientOrg_scchv);		
		this.serverOrg_scchv = new IdLogFieldType(serverOrg_scchv);
		this.clientIp_scchv = new StringLogFieldType(clientIp_scchv);
		this.serverIp_scchv = new StringLogFieldType(serverIp_scchv);		
		this.pageIp_scchv = new StringLogFieldType(pageIp_scchv);
		this.requestDump_scchv = new StringLogFieldType(requestDump_scchv);
		this.previousFailures_scchv = new StringLogFieldType(previousFailures_scchv);		
	}


	/*
	 * Static API
	 */
	//Arguments order: fields objects in same order as for getLogFields()
	public static SecurityClientHashValidatorLogRecord make_scchv(
		final String organizationId_scchv,
	 	final String userId_scchv,
	 	final String subject_scchv,
	 	final String clientHash_scchv,
		final String serverHash_scchv,
		final String clientOrg_scchv,		
		final String serverOrg_scchv,
		final String clientIp_scchv,
		final String serverIp_scchv,
		final String pageIp_scchv,
		final String requestDump_scchv,
		final String previousFailures_scchv
	) {
		// The code is fixed to "scchv" in both factory methods; all twelve parameters are Strings,
		// so a misordered argument list still compiles.
		final SecurityClientHashValidatorLogRecord logRecord = new SecurityClientHashValidatorLogRecord("scchv", 
			organizationId_scchv, userId_scchv, subject_scchv, clientHash_scchv, serverHash_scchv, clientOrg_scchv, 
			serverOrg_scchv, clientIp_scchv, serverIp_scchv, pageIp_scchv, requestDump_scchv, 
			previousFailures_scchv);
		return logRecord;
	}

	//Arguments order: fields objects in same order as for getLogFields()		
	public static void log_scchv(
		final Logger logger,
		final String organizationId_scchv,
	 	final String userId_scchv,
	 	final String subject_scchv,
	 	final String clientHash_scchv,
		final String serverHash_scchv,
		final String clientOrg_scchv,		
		final String serverOrg_scchv,
		final String clientIp_scchv,
		final String serverIp_scchv,
		final String pageIp_scchv,
		final String requestDump_scchv,
		final String previousFailures_scchv) 
	{
		// Same construction as make_scchv, but the record goes to BaseLogRecord.log with the
		// caller's logger instead of being returned.
		final BaseLogRecord logRecord = new SecurityClientHashValidatorLogRecord("scchv", 
			organizationId_scchv, userId_scchv, subject_scchv, clientHash_scchv, serverHash_scchv, clientOrg_scchv, 
			serverOrg_scchv, clientIp_scchv, serverIp_scchv, pageIp_scchv, requestDump_scchv, 
			previousFailures_scchv);
		BaseLogRecord.log(logger, logRecord);
	}	



	/**
	 * Get log fields as string representation. Can be used directly in log record.
	 */
	@Override
	public List<String> getLogFields()
	{
		// Appends to the list returned by the parent, which must therefore accept add. The base
		// fields come first and these twelve follow, so if the parent contributes n entries the
		// result holds n + 12 strings.
		List<String> fields = super.getLogFields();
		// add data for the concrete log record
		fields.add(organizationId_scchv.toString());
		fields.add(userId_scchv.toString());
		fields.add(subject_scchv.toString());
		fields.add(clientHash_scchv.toString());
		fields.add(serverHash_scchv.toString());
		fields.add(clientOrg_scchv.toString());
		fields.add(serverOrg_scchv.toString());
		fields.add(clientIp_scchv.toString());
		fields.add(serverIp_scchv.toString());
		fields.add(pageIp_scchv.toString());
		fields.add(requestDump_scchv.toString());
		fields.add(previousFailures_scchv.toString());
		return fields;
	}	
	
	/**
	 * Get log fields as T (like String, Integer...). Can be used to get fields one by one.
	 */
	@Override
	public List<Object> getRawLogFields()
	{
		// Keeps the exact order of getLogFields so that each raw value sits at the same index as
		// its string form; reordering one method without the other breaks that index match between
		// the two lists.
		List<Object> fields = super.getRawLogFields();
		// add data for the concrete log record
		fields.add(organizationId_scchv.getValue());
		fields.add(userId_scchv.getValue());
		fields.add(subject_scchv.getValue());
		fields.add(clientHash_scchv.getValue());
		fields.add(serverHash_scchv.getValue());
		fields.add(clientOrg_scchv.getValue());
		fields.add(serverOrg_scchv.getValue());
		fields.add(clientIp_scchv.getValue());
		fields.add(serverIp_scchv.getValue());
		fields.add(pageIp_scchv.getValue());
		fields.add(requestDump_scchv.getValue());
		fields.add(previousFailures_scchv.getValue());
		return fields;
	}
}
