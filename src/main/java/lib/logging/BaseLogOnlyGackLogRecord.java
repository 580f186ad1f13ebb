/*
 * Abstract base for records whose six values are an organization id, a user id, a unique gack id,
 * a stack trace id, a log name and a gack summary, all under the _gglog field names. It passes
 * only the record code to BaseLogRecord and keeps all six values itself, each wrapped once in the
 * constructor. getLogFields and getRawLogFields append them after the BaseLogRecord entries, as
 * strings and as raw values, in one shared order. It matches BaseGackLogRecord field for field,
 * but refers to the separate _gglog entries of LogRecordFieldEnum.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Base class for log-only Gack records ('gglog'), carrying organization, user, gack id, stack trace id,
 * log name and gack summary fields.
 */
public abstract class BaseLogOnlyGackLogRecord extends BaseLogRecord
{
  /**
   * These constants expose the _gglog entries of LogRecordFieldEnum under this class, all typed
   * String.
   */
  public static final LogRecordFieldEnum<String>  ORGANIZATIONID_gglog = LogRecordFieldEnum.organizationId_gglog;
  public static final LogRecordFieldEnum<String>  USERID_gglog = LogRecordFieldEnum.userId_gglog;
  public static final LogRecordFieldEnum<String>  GACKUNIQUEID_gglog = LogRecordFieldEnum.gackUniqueId_gglog;
  public static final LogRecordFieldEnum<String>  STACKTRACEID_gglog = LogRecordFieldEnum.stacktraceId_gglog;
  public static final LogRecordFieldEnum<String>  LOGNAME_gglog = LogRecordFieldEnum.logName_gglog;
  public static final LogRecordFieldEnum<String>  GACKSUMMARY_gglog = LogRecordFieldEnum.gackSummary_gglog;
  
  /**
   * The organization and user ids use IdLogFieldType, and the other four values use
   * StringLogFieldType. All are final and are set once in the constructor.
   */
  private final IdLogFieldType organizationId_gglog;
  private final IdLogFieldType userId_gglog;
  private final StringLogFieldType gackUniqueId_gglog;
  private final StringLogFieldType stacktraceId_gglog;
  private final StringLogFieldType logName_gglog;
  private final StringLogFieldType gackSummary_gglog;
  
  protected BaseLogOnlyGackLogRecord
  ( String logRecordCode,
    String organizationId_gglog,
    String userId_gglog,
    String gackUniqueId_gglog,
    String stacktraceId_gglog,
    String logName_gglog,
    String gackSummary_gglog )
  {
    // Passes up only the code chosen by the subclass; no basic fields are sent to BaseLogRecord.
    super(logRecordCode);
    
    this.organizationId_gglog = new IdLogFieldType(organizationId_gglog);
    this.userId_gglog = new IdLogFieldType(userId_gglog);
    this.gackUniqueId_gglog = new StringLogFieldType(gackUniqueId_gglog);
    this.stacktraceId_gglog = new StringLogFieldType(stacktraceId_gglog);
    this.logName_gglog = new StringLogFieldType(logName_gglog);
    this.gackSummary_gglog = new StringLogFieldType(gackSummary_gglog);
  }
  
  @Override
  public List<String> getLogFields()
  {
    // Appends, in this order, organization id, user id, gack unique id, stack trace id, log name
    // and gack summary after the superclass text entries. The list from super must be modifiable.
    final List<String> fields = super.getLogFields();
    fields.add( organizationId_gglog.toString() );
    fields.add( userId_gglog.toString() );
    fields.add( gackUniqueId_gglog.toString() );
    fields.add( stacktraceId_gglog.toString() );
    fields.add( logName_gglog.toString() );
    fields.add( gackSummary_gglog.toString() );
    
    return fields;
  }
  
  @Override
  public List<Object> getRawLogFields()
  {
    // Mirrors getLogFields with the raw values from getValue, so both methods must be changed
    // together to keep the appended entries in matching positions.
    final List<Object> fields = super.getRawLogFields();
    fields.add( organizationId_gglog.getValue() );
    fields.add( userId_gglog.getValue() );
    fields.add( gackUniqueId_gglog.getValue() );
    fields.add( stacktraceId_gglog.getValue() );
    fields.add( logName_gglog.getValue() );
    fields.add( gackSummary_gglog.getValue() );
    
    return fields;
  }
}
