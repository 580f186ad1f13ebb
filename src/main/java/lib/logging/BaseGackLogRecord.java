/*
 * Abstract base for records that carry an organization id, a user id, a unique gack id, a stack
 * trace id, a log name and a gack summary. It extends BaseLogRecord directly and passes up only
 * the record code, so none of the basic fields are involved. Subclasses supply the code through
 * the protected constructor. getLogFields and getRawLogFields append the six values after the
 * BaseLogRecord entries, as text and as raw values, in the same order.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Base class for Gack log records, carrying organization, user, gack id, stack trace id, log name
 * and gack summary fields.
 */
public abstract class BaseGackLogRecord extends BaseLogRecord
{
  /**
   * Aliases of the shared _G entries in LogRecordFieldEnum, all typed String.
   */
  public static final LogRecordFieldEnum<String>  ORGANIZATIONID_G = LogRecordFieldEnum.organizationId_G;
  public static final LogRecordFieldEnum<String>  USERID_G = LogRecordFieldEnum.userId_G;
  public static final LogRecordFieldEnum<String>  GACKUNIQUEID_G = LogRecordFieldEnum.gackUniqueId_G;
  public static final LogRecordFieldEnum<String>  STACKTRACEID_G = LogRecordFieldEnum.stacktraceId_G;
  public static final LogRecordFieldEnum<String>  LOGNAME_G = LogRecordFieldEnum.logName_G;
  public static final LogRecordFieldEnum<String>  GACKSUMMARY_G = LogRecordFieldEnum.gackSummary_G;
  
  /**
   * Only the organization and user ids use IdLogFieldType; the other four values are wrapped in
   * StringLogFieldType.
   */
  private final IdLogFieldType organizationId_G;
  private final IdLogFieldType userId_G;
  private final StringLogFieldType gackUniqueId_G;
  private final StringLogFieldType stacktraceId_G;
  private final StringLogFieldType logName_G;
  private final StringLogFieldType gackSummary_G;
  
  protected BaseGackLogRecord
  (String logRecordCode, 
   String organizationId_G,
   String userId_G,
   String gackUniqueId_G,
   String stacktraceId_G,
   String logName_G,
   String gackSummary_G)
  {
    // Only the code goes to BaseLogRecord; all six values are stored in this class.
    super(logRecordCode);
    
    this.organizationId_G = new IdLogFieldType(organizationId_G);
    this.userId_G = new IdLogFieldType(userId_G);
    this.gackUniqueId_G = new StringLogFieldType(gackUniqueId_G);
    this.stacktraceId_G = new StringLogFieldType(stacktraceId_G);
    this.logName_G = new StringLogFieldType(logName_G);
    this.gackSummary_G = new StringLogFieldType(gackSummary_G);
  }
  
  @Override
  public List<String> getLogFields()
  {
    // Appends organization id, user id, gack unique id, stack trace id, log name and gack summary,
    // in that order, to the list returned by super, which must accept additions.
    final List<String> fields = super.getLogFields();
    fields.add( organizationId_G.toString() );
    fields.add( userId_G.toString() );
    fields.add( gackUniqueId_G.toString() );
    fields.add( stacktraceId_G.toString() );
    fields.add( logName_G.toString() );
    fields.add( gackSummary_G.toString() );
    
    return fields;
  }
  
  @Override
  public List<Object> getRawLogFields()
  {
    // Same six values and order as getLogFields, taken from getValue instead of toString.
    final List<Object> fields = super.getRawLogFields();
    fields.add( organizationId_G.getValue() );
    fields.add( userId_G.getValue() );
    fields.add( gackUniqueId_G.getValue() );
    fields.add( stacktraceId_G.getValue() );
    fields.add( logName_G.getValue() );
    fields.add( gackSummary_G.getValue() );
    
    return fields;
  }
}
