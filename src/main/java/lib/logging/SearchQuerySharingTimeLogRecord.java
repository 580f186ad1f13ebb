/*
 * Builds and emits one kind of search query log record, carrying every field of its
 * SearchQueryExtendedLogRecord parent plus a sharing check time, an entities string and a search
 * area string. A caller either gets a record from make_5 or logs one in a single step through
 * log_5. Both pass the fixed code "5" and all values into the protected constructor, which hands
 * the inherited values to the parent constructor and wraps the three new ones in field type
 * objects. getLogFields and getRawLogFields then extend the parent's lists, so the output is the
 * parent's fields followed by these three in a fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Search query log record (code "5"): the extended search query fields plus
 * sharing check time, entities and search area.
 */
public class SearchQuerySharingTimeLogRecord extends SearchQueryExtendedLogRecord {
	/**
	 * Public handles on the inherited basic fields, each bound to the same LogRecordFieldEnum
	 * entry, so every field of this record can be named through this class.
	 */
	public final static LogRecordFieldEnum<String> ORGANIZATIONID_searchquerybasic = LogRecordFieldEnum.organizationId_searchquerybasic;
	public final static LogRecordFieldEnum<String> USERID_searchquerybasic = LogRecordFieldEnum.userId_searchquerybasic;
	public final static LogRecordFieldEnum<String> INDEXID_searchquerybasic = LogRecordFieldEnum.indexId_searchquerybasic;
	public final static LogRecordFieldEnum<String> QUERYID_searchquerybasic = LogRecordFieldEnum.queryId_searchquerybasic;
	
	/**
	 * Handles on the inherited extended fields; the type given to each handle (Number, Boolean or
	 * String) matches the parameter type that make_5 and log_5 take for the same value.
	 */
	public final static LogRecordFieldEnum<Number> SEARCHRUNTIME_searchqueryextended = LogRecordFieldEnum.searchRunTime_searchqueryextended;
	public final static LogRecordFieldEnum<Number> NUMPARTITIONS_searchqueryextended = LogRecordFieldEnum.numPartitions_searchqueryextended;
	public final static LogRecordFieldEnum<Number> NUMRESULTS_searchqueryextended = LogRecordFieldEnum.numResults_searchqueryextended;
	public final static LogRecordFieldEnum<Boolean> LIMITTOITEMSIOWN_searchqueryextended = LogRecordFieldEnum.limitToItemsIOwn_searchqueryextended;
	public final static LogRecordFieldEnum<Boolean> HASWILDCARD_searchqueryextended = LogRecordFieldEnum.hasWildcard_searchqueryextended;
	public final static LogRecordFieldEnum<String> WILDCARD_searchqueryextended = LogRecordFieldEnum.wildcard_searchqueryextended;
	public final static LogRecordFieldEnum<Number> NUMENTITIES_searchqueryextended = LogRecordFieldEnum.numEntities_searchqueryextended;
	public final static LogRecordFieldEnum<Number> NUMDIVISIONS_searchqueryextended = LogRecordFieldEnum.numDivisions_searchqueryextended;	
	public final static LogRecordFieldEnum<Number> QUERYLENGTH_searchqueryextended = LogRecordFieldEnum.queryLength_searchqueryextended;
	public final static LogRecordFieldEnum<String> QUERYSTART_searchqueryextended = LogRecordFieldEnum.queryStart_searchqueryextended;
	public final static LogRecordFieldEnum<Boolean> ISSYNONYMEXPANDED_searchqueryextended = LogRecordFieldEnum.isSynonymExpanded_searchqueryextended;
	public final static LogRecordFieldEnum<Number> NUMSYNONYMSEXPANDED_searchqueryextended = LogRecordFieldEnum.numSynonymsExpanded_searchqueryextended;
	
	/**
	 * The three handles added by this record; their order here matches the order in which
	 * getLogFields and getRawLogFields append the values.
	 */
	public final static LogRecordFieldEnum<Number> SHARINGCHECKTIME_5 = LogRecordFieldEnum.sharingCheckTime_5;	
	public final static LogRecordFieldEnum<String> ENTITIES_5 = LogRecordFieldEnum.entities_5;
	public final static LogRecordFieldEnum<String> SEARCHAREA_5 = LogRecordFieldEnum.searchArea_5;
	
	/**
	 * Holders for the three added values, built once in the constructor and read by both
	 * field-list methods; the inherited values are held by the parent.
	 */
	private final NumberLogFieldType sharingCheckTime_5;
	private final StringLogFieldType entities_5;
	private final StringLogFieldType searchArea_5;

	/*
	 * Constructors
	 */
	protected SearchQuerySharingTimeLogRecord(
													final String logRecordCode,
													final String organizationId_searchquerybasic,
													final String userId_searchquerybasic,
													final String indexId_searchquerybasic,
													final String queryId_searchquerybasic,
													final Number searchRunTime_searchqueryextended,
													final Number numPartitions_searchqueryextended,
													final Number numResults_searchqueryextended,
													final Boolean limitToItemsIOwn_searchqueryextended,
													final Boolean hasWildcard_searchqueryextended,
													final String wildcard_searchqueryextended,	
													final Number numEntities_searchqueryextended,
													final Number numDivisions_searchqueryextended,
													final Number queryLength_searchqueryextended,
													final String queryStart_searchqueryextended,
													final Boolean isSynonymExpanded_searchqueryextended,
													final Number numSynonymsExpanded_searchqueryextended,
													
													final Number sharingCheckTime_5,
													final String entities_5,
													final String searchArea_5
													 
													) 
	{				
		// Parent values must follow the parent constructor's parameter order exactly; many
		// neighbours share a type (four Strings in a row, several Numbers and Booleans), so a
		// swapped pair still compiles and logs a value under the wrong field.
		super(logRecordCode, organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, 
			searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, 
			limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, 
			numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, 
			isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended);
		
		//------------------------------------
		// build log
		//------------------------------------
		this.sharingCheckTime_5 = new NumberLogFieldType(sharingCheckTime_5);	
		this.entities_5 = new StringLogFieldType(entities_5);	
		this.searchArea_5 = new StringLogFieldType(searchArea_5);	 
	}

	/*
	 * Static API
	 */
	//Arguments order: fields objects in same order as for getLogFields()
	public static SearchQuerySharingTimeLogRecord make_5(
			final String organizationId_searchquerybasic,
			final String userId_searchquerybasic,
			final String indexId_searchquerybasic,
			final String queryId_searchquerybasic,
			final Number searchRunTime_searchqueryextended,
			final Number numPartitions_searchqueryextended,
			final Number numResults_searchqueryextended,
			final Boolean limitToItemsIOwn_searchqueryextended,
			final Boolean hasWildcard_searchqueryextended,
			final String wildcard_searchqueryextended,	
			final Number numEntities_searchqueryextended,
			final Number numDivisions_searchqueryextended,
			final Number queryLength_searchqueryextended,
			final String queryStart_searchqueryextended,
			final Boolean isSynonymExpanded_searchqueryextended,
			final Number numSynonymsExpanded_searchqueryextended,
			
			final Number sharingCheckTime_5,
			final String entities_5,
			final String searchArea_5 
			)	{ 				
		// The record code is fixed to "5" here and in log_5, and the constructor is protected, so
		// code outside the package and its subclasses creates records only through these two
		// methods.
		final SearchQuerySharingTimeLogRecord logRecord = new SearchQuerySharingTimeLogRecord("5", 
				organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, 
				searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, 
				limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, 
				numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, 
				isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended,
				sharingCheckTime_5, entities_5, searchArea_5);
		return logRecord;
	}

	//Arguments order: fields objects in same order as for getLogFields()		
	public static void log_5(
			final Logger logger,
			final String organizationId_searchquerybasic,
			final String userId_searchquerybasic,
			final String indexId_searchquerybasic,
			final String queryId_searchquerybasic,
			final Number searchRunTime_searchqueryextended,
			final Number numPartitions_searchqueryextended,
			final Number numResults_searchqueryextended,
			final Boolean limitToItemsIOwn_searchqueryextended,
			final Boolean hasWildcard_searchqueryextended,
			final String wildcard_searchqueryextended,	
			final Number numEntities_searchqueryextended,
			final Number numDivisions_searchqueryextended,
			final Number queryLength_searchqueryextended,
			final String queryStart_searchqueryextended,
			final Boolean isSynonymExpanded_searchqueryextended,
			final Number numSynonymsExpanded_searchqueryextended,
			
			final Number sharingCheckTime_5,
			final String entities_5,
			final String searchArea_5 
			)
	{ 		
		// Builds the same record as make_5, typed as BaseLogRecord because it is only handed to
		// the shared log method and never returned.
		final BaseLogRecord logRecord = new SearchQuerySharingTimeLogRecord("5", 
				organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, 
				searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, 
				limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, 
				numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, 
				isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended,
				sharingCheckTime_5, entities_5, searchArea_5);
		
		// Hands the record and the caller's logger to BaseLogRecord.log, which does the actual
		// emission.
		BaseLogRecord.log(logger, logRecord);
	}	

	/**
	 * Get log fields as string representation. Can be used directly in log record.
	 */
	@Override
	public List<String> getLogFields()
	{
		// Starts from the parent's string fields and appends to that list in place, so the
		// returned list must accept add, and the new fields always come last. For example, with a
		// sharing check time of 12, entities "a" and search area "b", the list ends with the
		// string forms of 12, "a" and "b" after all parent fields.
		List<String> fields = super.getLogFields();
		fields.add(sharingCheckTime_5.toString());
		fields.add(entities_5.toString());
		fields.add(searchArea_5.toString());
		return fields;
	}
	
	/**
	 * Get log fields as T (like String, Integer...). Can be used to get fields one by one.
	 */
	@Override
	public List<Object> getRawLogFields()
	{
		// Mirrors getLogFields position for position but holds the unconverted values, so index i
		// in both lists names the same field; a field added to one method has to be added at the
		// same place in the other.
		List<Object> fields = super.getRawLogFields();
		fields.add(sharingCheckTime_5.getValue());
		fields.add(entities_5.getValue());
		fields.add(searchArea_5.getValue());
		return fields;
	}
}
