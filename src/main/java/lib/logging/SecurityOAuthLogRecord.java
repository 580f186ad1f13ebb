/*
 * Builds a log record under the code "scoau" with two ids and three strings: phase, auth_header
 * and message. Each value is wrapped when the record is built, the two ids in IdLogFieldType and
 * the three strings in StringLogFieldType. make_scoau returns the record unlogged, and log_scoau
 * builds it and passes it with the caller's Logger to the inherited log method. getLogFields and
 * getRawLogFields append the five values after the base fields in declaration order, so the two
 * views line up by index.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SecurityOAuthLogRecord extends BaseLogRecord {
  /**
   * Public typed keys re-exporting LogRecordFieldEnum constants; every key here is typed String,
   * matching the five String constructor parameters.
   */
  public static final LogRecordFieldEnum<String> ORGANIZATIONID_scoau = LogRecordFieldEnum.organizationId_scoau;
  public static final LogRecordFieldEnum<String> USERID_scoau = LogRecordFieldEnum.userId_scoau;
  public static final LogRecordFieldEnum<String> PHASE_scoau = LogRecordFieldEnum.phase_scoau;
  public static final LogRecordFieldEnum<String> AUTH_header_scoau = LogRecordFieldEnum.auth_header_scoau;
  public static final LogRecordFieldEnum<String> MESSAGE_scoau = LogRecordFieldEnum.message_scoau;


  /**
   * Final wrappers, each set once in the constructor; their declaration order is the order both
   * field lists emit.
   */
  private final IdLogFieldType organizationId_scoau;
  private final IdLogFieldType userId_scoau;
  private final StringLogFieldType phase_scoau;
  private final StringLogFieldType auth_header_scoau;
  private final StringLogFieldType message_scoau;

  /**
   * All five parameters are String, so the compiler cannot catch a swap, such as userId for
   * organizationId or phase for message; the values would simply land in each other's positions.
   */
  protected SecurityOAuthLogRecord(String logRecordCode,
                                                    String organizationId_scoau,
                                                    String userId_scoau,
                                                    String phase_scoau,
                                                    String auth_header_scoau,
                                                    String message_scoau) {
    // The code goes to BaseLogRecord, and then each argument is wrapped in parameter order.
    super(logRecordCode);
    // The two ids go into IdLogFieldType while the remaining three strings use StringLogFieldType,
    // so their printed forms can differ.
    this.organizationId_scoau = new IdLogFieldType(organizationId_scoau);
    this.userId_scoau = new IdLogFieldType(userId_scoau);
    this.phase_scoau = new StringLogFieldType(phase_scoau);
    // The auth_header value is wrapped as given, and getLogFields and getRawLogFields later emit
    // it through this wrapper.
    this.auth_header_scoau = new StringLogFieldType(auth_header_scoau);
    this.message_scoau = new StringLogFieldType(message_scoau);
  }

  public static SecurityOAuthLogRecord make_scoau(String organizationId_scoau,
                                                                  String userId_scoau,
                                                                  String phase_scoau,
                                                                  String auth_header_scoau,
                                                                  String message_scoau) {
    // Fixes the code to "scoau" and returns the record without logging it.
    SecurityOAuthLogRecord logRecord = new SecurityOAuthLogRecord("scoau",
                                                                                     organizationId_scoau,
                                                                                     userId_scoau,
                                                                                     phase_scoau,
                                                                                     auth_header_scoau,
                                                                                     message_scoau
                                                                                     );

    return logRecord;
  }

  public static void log_scoau(Logger logger,
                                    String organizationId_scoau,
                                    String userId_scoau,
                                    String phase_scoau,
                                    String auth_header_scoau,
                                    String message_scoau) {
    // Same construction as make_scoau, but the record goes straight to log with the given Logger
    // and is not returned.
    BaseLogRecord logRecord = new SecurityOAuthLogRecord("scoau",
                                                                              organizationId_scoau,
                                                                              userId_scoau,
                                                                              phase_scoau,
                                                                              auth_header_scoau,
                                                                              message_scoau
                                                                              );

    log(logger, logRecord);
  }
  @Override
  public List<String> getLogFields() {
    List<String> fields = super.getLogFields();

    // With n base entries, organizationId lands at index n, userId at n+1, phase at n+2,
    // auth_header at n+3 and message at n+4.
    fields.add(organizationId_scoau.toString());
    fields.add(userId_scoau.toString());
    fields.add(phase_scoau.toString());
    fields.add(auth_header_scoau.toString());
    fields.add(message_scoau.toString());
    return fields;
  }

  @Override
  public List<Object> getRawLogFields() {
    List<Object> fields = super.getRawLogFields();

    // getValue results go in the same five positions that getLogFields fills with string forms.
    fields.add(organizationId_scoau.getValue());
    fields.add(userId_scoau.getValue());
    fields.add(phase_scoau.getValue());
    fields.add(auth_header_scoau.getValue());
    fields.add(message_scoau.getValue());
    return fields;
  }

}
