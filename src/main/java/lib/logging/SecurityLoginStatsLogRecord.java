/*
 * Builds a log record under the code "scsta" with a thread id number, a username and a process
 * string, each wrapped in a field-type object at construction. make_scsta returns the record
 * unlogged, and log_scsta builds it and passes it with the caller's Logger to the inherited log
 * method. Both field-list methods append the three values after the base fields in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SecurityLoginStatsLogRecord extends BaseLogRecord {
  /**
   * Public typed keys re-exporting LogRecordFieldEnum constants; THREADID_scsta is typed Number to
   * match the threadId parameter.
   */
  public static final LogRecordFieldEnum<Number> THREADID_scsta = LogRecordFieldEnum.threadId_scsta;
  public static final LogRecordFieldEnum<String> USERNAME_scsta = LogRecordFieldEnum.username_scsta;
  public static final LogRecordFieldEnum<String> PROCESS_scsta = LogRecordFieldEnum.process_scsta;


  private final NumberLogFieldType threadId_scsta;
  private final StringLogFieldType username_scsta;
  private final StringLogFieldType process_scsta;

  /**
   * The two String parameters, username then process, sit side by side, so passing them in swapped
   * order compiles without complaint.
   */
  protected SecurityLoginStatsLogRecord(String logRecordCode,
                                                    Number threadId_scsta,
                                                    String username_scsta,
                                                    String process_scsta) {
    // The code is passed to BaseLogRecord before the three values are wrapped.
    super(logRecordCode);
    this.threadId_scsta = new NumberLogFieldType(threadId_scsta);
    this.username_scsta = new StringLogFieldType(username_scsta);
    this.process_scsta = new StringLogFieldType(process_scsta);
  }

  public static SecurityLoginStatsLogRecord make_scsta(Number threadId_scsta,
                                                                  String username_scsta,
                                                                  String process_scsta) {
    // The factory fixes the code to "scsta" and returns the record without logging it.
    SecurityLoginStatsLogRecord logRecord = new SecurityLoginStatsLogRecord("scsta",
                                                                                     threadId_scsta,
                                                                                     username_scsta,
                                                                                     process_scsta
                                                                                     );

    return logRecord;
  }

  public static void log_scsta(Logger logger,
                                    Number threadId_scsta,
                                    String username_scsta,
                                    String process_scsta) {
    // Builds the same record as make_scsta but logs it right away; the record is not returned to
    // the caller.
    BaseLogRecord logRecord = new SecurityLoginStatsLogRecord("scsta",
                                                                              threadId_scsta,
                                                                              username_scsta,
                                                                              process_scsta
                                                                              );

    log(logger, logRecord);
  }
  @Override
  public List<String> getLogFields() {
    List<String> fields = super.getLogFields();

    // With n base entries, threadId lands at index n, username at n+1 and process at n+2.
    fields.add(threadId_scsta.toString());
    fields.add(username_scsta.toString());
    fields.add(process_scsta.toString());
    return fields;
  }

  @Override
  public List<Object> getRawLogFields() {
    List<Object> fields = super.getRawLogFields();

    // Same three positions as getLogFields, holding each wrapper's getValue result instead of its
    // string form.
    fields.add(threadId_scsta.getValue());
    fields.add(username_scsta.getValue());
    fields.add(process_scsta.getValue());
    return fields;
  }

}
