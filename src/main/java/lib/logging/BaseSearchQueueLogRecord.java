/*
 * Adds ten search-queue values to the six basic values held by BasicLogRecord, wrapping each in a
 * typed field object at construction. getLogFields and getRawLogFields first collect the parent's
 * values and then append these ten in one fixed order, so a value's position in the list
 * identifies it. The class is abstract, so a subclass must call the constructor and supply the log
 * record code.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public abstract class BaseSearchQueueLogRecord extends BasicLogRecord
{
	// field names
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	/**
	 * These _basic constants repeat BasicLogRecord's and point at the same LogRecordFieldEnum
	 * entries, so either class name reaches the same key.
	 */
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	/**
	 * The _basesearchqueue constants name the ten values this class adds, in the same order they
	 * are appended to the field lists.
	 */
	public static final LogRecordFieldEnum<String> INDEXINGTYPE_basesearchqueue = LogRecordFieldEnum.indexingType_basesearchqueue;
	public static final LogRecordFieldEnum<Number> PRIORITY_basesearchqueue = LogRecordFieldEnum.priority_basesearchqueue;
	public static final LogRecordFieldEnum<Number> NUMBERRECORDS_basesearchqueue = LogRecordFieldEnum.numberRecords_basesearchqueue;
	public static final LogRecordFieldEnum<Number> FETCHTIME_basesearchqueue = LogRecordFieldEnum.fetchTime_basesearchqueue;
	public static final LogRecordFieldEnum<Number> STORETIME_basesearchqueue = LogRecordFieldEnum.storeTime_basesearchqueue;
	public static final LogRecordFieldEnum<Number> AVGQUEUETIME_basesearchqueue = LogRecordFieldEnum.avgQueueTime_basesearchqueue;
	public static final LogRecordFieldEnum<Number> MAXQUEUETIME_basesearchqueue = LogRecordFieldEnum.maxQueueTime_basesearchqueue;
	public static final LogRecordFieldEnum<Number> NUMBERRECORDTYPES_basesearchqueue = LogRecordFieldEnum.numberRecordTypes_basesearchqueue;
	public static final LogRecordFieldEnum<String> PREFIXES_basesearchqueue = LogRecordFieldEnum.prefixes_basesearchqueue;
	public static final LogRecordFieldEnum<Number> BATCHES_basesearchqueue = LogRecordFieldEnum.batches_basesearchqueue;
	
	// fields
	private final StringLogFieldType indexingType_basesearchqueue;
	/**
	 * This and the other wrapper fields are set once in the constructor. All are numeric except
	 * indexingType above and prefixes below, which hold strings.
	 */
	private final NumberLogFieldType priority_basesearchqueue;
	private final NumberLogFieldType numberRecords_basesearchqueue;
	private final NumberLogFieldType fetchTime_basesearchqueue;
	private final NumberLogFieldType storeTime_basesearchqueue;
	private final NumberLogFieldType avgQueueTime_basesearchqueue;
	private final NumberLogFieldType maxQueueTime_basesearchqueue;
	private final NumberLogFieldType numberRecordTypes_basesearchqueue;
	private final StringLogFieldType prefixes_basesearchqueue;
	private final NumberLogFieldType batches_basesearchqueue;
	
	/**
	 * The first seven arguments go unchanged to BasicLogRecord, which stores the code and the six
	 * basic values. The remaining ten are wrapped here in parameter order.
	 */
	protected BaseSearchQueueLogRecord(String logRecordCode,
			String organizationId_basic, String userId_basic, 
			Number runTime_basic, Number cpuTime_basic,
			String remoteAddr_basic, String logName_basic,
			String indexingType_basesearchqueue, Number priority_basesearchqueue,
			Number numberRecords_basesearchqueue, Number fetchTime_basesearchqueue,
			Number storeTime_basesearchqueue, Number avgQueueTime_basesearchqueue,
			Number maxQueueTime_basesearchqueue, Number numberRecordTypes_basesearchqueue,
			String prefixes_basesearchqueue, Number batches_basesearchqueue)
	{
		super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);
		this.indexingType_basesearchqueue = new StringLogFieldType(indexingType_basesearchqueue);
		this.priority_basesearchqueue = new NumberLogFieldType(priority_basesearchqueue);
		this.numberRecords_basesearchqueue = new NumberLogFieldType(numberRecords_basesearchqueue);
		this.fetchTime_basesearchqueue = new NumberLogFieldType(fetchTime_basesearchqueue);
		this.storeTime_basesearchqueue = new NumberLogFieldType(storeTime_basesearchqueue);
		this.avgQueueTime_basesearchqueue = new NumberLogFieldType(avgQueueTime_basesearchqueue);
		this.maxQueueTime_basesearchqueue = new NumberLogFieldType(maxQueueTime_basesearchqueue);
		this.numberRecordTypes_basesearchqueue = new NumberLogFieldType(numberRecordTypes_basesearchqueue);
		this.prefixes_basesearchqueue = new StringLogFieldType(prefixes_basesearchqueue);
		this.batches_basesearchqueue = new NumberLogFieldType(batches_basesearchqueue);
	}

	
	/**
	 * Builds on the parent's list of six formatted basic values. That list is new on each call,
	 * because BaseLogRecord starts from a fresh LinkedList, so appending here never changes the
	 * record. The result has sixteen entries: for example, indexing type is at position seven and
	 * batches at sixteen.
	 */
	@Override
	public List<String> getLogFields(){
		List<String> fields;
		fields = super.getLogFields();
		// Append order fixes the column order that BaseLogRecordFormatter writes, so reordering
		// these lines changes the log format.
		fields.add(indexingType_basesearchqueue.toString());
		fields.add(priority_basesearchqueue.toString());
		fields.add(numberRecords_basesearchqueue.toString());
		fields.add(fetchTime_basesearchqueue.toString());
		fields.add(storeTime_basesearchqueue.toString());
		fields.add(avgQueueTime_basesearchqueue.toString());
		fields.add(maxQueueTime_basesearchqueue.toString());
		fields.add(numberRecordTypes_basesearchqueue.toString());
		fields.add(prefixes_basesearchqueue.toString());
		fields.add(batches_basesearchqueue.toString());
		return fields;
	}
	
	/**
	 * Uses the same sixteen positions as getLogFields, but holds each wrapper's unformatted value
	 * instead of its string form.
	 */
	@Override
	public List<Object> getRawLogFields(){
		List<Object> fields;
		fields = super.getRawLogFields();
		fields.add(indexingType_basesearchqueue.getValue());
		fields.add(priority_basesearchqueue.getValue());
		fields.add(numberRecords_basesearchqueue.getValue());
		fields.add(fetchTime_basesearchqueue.getValue());
		fields.add(storeTime_basesearchqueue.getValue());
		fields.add(avgQueueTime_basesearchqueue.getValue());
		fields.add(maxQueueTime_basesearchqueue.getValue());
		fields.add(numberRecordTypes_basesearchqueue.getValue());
		fields.add(prefixes_basesearchqueue.getValue());
		fields.add(batches_basesearchqueue.getValue());
		return fields;
	}
	
	
}
