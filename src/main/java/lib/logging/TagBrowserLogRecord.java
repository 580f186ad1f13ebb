package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Tag browser log record (record code "w").
 */
public class TagBrowserLogRecord extends BaseLogRecord
{
	/**
	 * The id of the organization.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_w = LogRecordFieldEnum.organizationId_w;
	/**
	 * The id of the user.
	 */
	public static final LogRecordFieldEnum<String> USERID_w = LogRecordFieldEnum.userId_w;
	/**
	 * Sort order. 
	 */ 
	public static final LogRecordFieldEnum<String> SORTORDER_w = LogRecordFieldEnum.sortOrder_w;
	/**
	 * Tag search.
	 */
	public static final LogRecordFieldEnum<String> TAGSEARCH_w = LogRecordFieldEnum.tagSearch_w;
	/**
	 * Tag Scope.
	 */ 
	public static final LogRecordFieldEnum<String> TAGSCOPE_w = LogRecordFieldEnum.tagScope_w;
	

	/**
	 * These wrappers are built once in the constructor and never reassigned. Both field lists read
	 * from them.
	 */
	private final IdLogFieldType organizationId_w;
	private final IdLogFieldType userId_w;
	private final StringLogFieldType sortOrder_w;
	private final StringLogFieldType tagSearch_w;
	private final StringLogFieldType tagScope_w;
		
	
	/**
	 * Protected, so records normally come from make_w or log_w, which always pass the record code
	 * "w".
	 */
	protected TagBrowserLogRecord(String logRecordCode, String organizationId_w, String userId_w, 
			String sortOrder_w, String tagSearch_w, String tagScope_w)
	{
		super(logRecordCode);
		this.organizationId_w = new IdLogFieldType(organizationId_w);
		this.userId_w = new IdLogFieldType(userId_w);
		this.sortOrder_w = new StringLogFieldType(sortOrder_w);
		this.tagSearch_w = new StringLogFieldType(tagSearch_w);
		this.tagScope_w = new StringLogFieldType(tagScope_w);
	}
	
	/**
	 * Creates a TagBrowserLogRecord.
	 * @param organizationId_w - The id of the organization.
	 * @param userId_w - The id of the user.
	 * @param sortOrder_w - Sort order.
	 * @param tagSearch_w - Tag search.
	 * @param tagScope_w - Tag scope.
	 * @return a TagBrowserLogRecord
	 */
	public static TagBrowserLogRecord make_w(String organizationId_w, String userId_w, String sortOrder_w,
			String tagSearch_w, String tagScope_w)
	{
		// The literal "w" here and in log_w must stay equal so both paths produce the same record
		// kind.
		TagBrowserLogRecord logRecord = new TagBrowserLogRecord("w", organizationId_w, userId_w, sortOrder_w,
				tagSearch_w, tagScope_w);
		return logRecord;
	}
	
	/**
	 * Logs a TagBrowserLogRecord.
	 * @param logger - The logger to log the record.
	 * @param organizationId_w - The id of the organization.
	 * @param userId_w - The id of the user.
	 * @param sortOrder_w - Sort order.
	 * @param tagSearch_w - Tag search.
	 * @param tagScope_w - Tag scope.
	 */
	public static void log_w(Logger logger, String organizationId_w, String userId_w, String sortOrder_w,
			String tagSearch_w, String tagScope_w)
	{
		BaseLogRecord logRecord;
		
		// Built exactly as in make_w, then handed to BaseLogRecord.log. A new parameter has to be
		// added to both methods.
		logRecord = new TagBrowserLogRecord("w", organizationId_w, userId_w, sortOrder_w, tagSearch_w, tagScope_w);
		BaseLogRecord.log(logger, logRecord);
	}
	
	@Override
	public List<String> getLogFields()
	{
		// Output is positional. The base fields come first, then these five in the order the
		// constants above are declared. getRawLogFields must append in the same order, so index i
		// names the same field in both lists.
		List<String> fields = super.getLogFields();
		
		fields.add(organizationId_w.toString());
		fields.add(userId_w.toString());
		fields.add(sortOrder_w.toString());
		fields.add(tagSearch_w.toString());
		fields.add(tagScope_w.toString());
		
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// Same positions as getLogFields, but holding the unwrapped values instead of their string
		// forms.
		List<Object> fields = super.getRawLogFields();
		
		fields.add(organizationId_w.getValue());
		fields.add(userId_w.getValue());
		fields.add(sortOrder_w.getValue());
		fields.add(tagSearch_w.getValue());
		fields.add(tagScope_w.getValue());
		
		return fields;
	}
}
