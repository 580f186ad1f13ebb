/*
 * Builds a log record under the code "scicc" with a Boolean, two ids and four strings, each
 * wrapped in a field-type object when the record is built. The two ids use IdLogFieldType, the
 * Boolean uses BooleanLogFieldType and the four strings use StringLogFieldType. make_scicc returns
 * the record without logging it, while log_scicc builds it and hands it with the caller's Logger
 * to the inherited log method. getLogFields and getRawLogFields append the seven values after the
 * base fields in one shared order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SecurityICCLogRecord extends BaseLogRecord {
  /**
   * Public typed keys re-exporting LogRecordFieldEnum constants; the two id keys are typed String
   * because ids arrive as strings before they are wrapped.
   */
  public static final LogRecordFieldEnum<Boolean> INFO_scicc = LogRecordFieldEnum.info_scicc;
  public static final LogRecordFieldEnum<String> ORGANIZATIONID_scicc = LogRecordFieldEnum.organizationId_scicc;
  public static final LogRecordFieldEnum<String> USERID_scicc = LogRecordFieldEnum.userId_scicc;
  public static final LogRecordFieldEnum<String> IP_scicc = LogRecordFieldEnum.ip_scicc;
  public static final LogRecordFieldEnum<String> COOKIE_scicc = LogRecordFieldEnum.cookie_scicc;
  public static final LogRecordFieldEnum<String> MID_scicc = LogRecordFieldEnum.mid_scicc;
  public static final LogRecordFieldEnum<String> MESSAGE_scicc = LogRecordFieldEnum.message_scicc;


  /**
   * Each wrapper is final and set once in the constructor; this declaration order is the order
   * both field lists use.
   */
  private final BooleanLogFieldType info_scicc;
  /**
   * organizationId and userId go into IdLogFieldType rather than StringLogFieldType, so their
   * output form comes from that type.
   */
  private final IdLogFieldType organizationId_scicc;
  private final IdLogFieldType userId_scicc;
  private final StringLogFieldType ip_scicc;
  private final StringLogFieldType cookie_scicc;
  private final StringLogFieldType mid_scicc;
  private final StringLogFieldType message_scicc;

  /**
   * After the Boolean come six String parameters in a row. Swapping two of them, such as
   * organizationId and userId or ip and cookie, still compiles and puts each value in the other's
   * slot.
   */
  protected SecurityICCLogRecord(String logRecordCode,
                                                    Boolean info_scicc,
                                                    String organizationId_scicc,
                                                    String userId_scicc,
                                                    String ip_scicc,
                                                    String cookie_scicc,
                                                    String mid_scicc,
                                                    String message_scicc) {
    // The code goes to BaseLogRecord before any field is wrapped.
    super(logRecordCode);
    this.info_scicc = new BooleanLogFieldType(info_scicc);
    this.organizationId_scicc = new IdLogFieldType(organizationId_scicc);
    this.userId_scicc = new IdLogFieldType(userId_scicc);
    this.ip_scicc = new StringLogFieldType(ip_scicc);
    this.cookie_scicc = new StringLogFieldType(cookie_scicc);
    this.mid_scicc = new StringLogFieldType(mid_scicc);
    this.message_scicc = new StringLogFieldType(message_scicc);
  }

  public static SecurityICCLogRecord make_scicc(Boolean info_scicc,
                                                                  String organizationId_scicc,
                                                                  String userId_scicc,
                                                                  String ip_scicc,
                                                                  String cookie_scicc,
                                                                  String mid_scicc,
                                                                  String message_scicc) {
    // Supplies the fixed code "scicc" and forwards the arguments in constructor order, so the
    // record comes back unlogged.
    SecurityICCLogRecord logRecord = new SecurityICCLogRecord("scicc",
                                                                                     info_scicc,
                                                                                     organizationId_scicc,
                                                                                     userId_scicc,
                                                                                     ip_scicc,
                                                                                     cookie_scicc,
                                                                                     mid_scicc,
                                                                                     message_scicc
                                                                                     );

    return logRecord;
  }

  public static void log_scicc(Logger logger,
                                    Boolean info_scicc,
                                    String organizationId_scicc,
                                    String userId_scicc,
                                    String ip_scicc,
                                    String cookie_scicc,
                                    String mid_scicc,
                                    String message_scicc) {
    // Same construction as make_scicc, but the record is typed as BaseLogRecord and goes straight
    // to log instead of being returned.
    BaseLogRecord logRecord = new SecurityICCLogRecord("scicc",
                                                                              info_scicc,
                                                                              organizationId_scicc,
                                                                              userId_scicc,
                                                                              ip_scicc,
                                                                              cookie_scicc,
                                                                              mid_scicc,
                                                                              message_scicc
                                                                              );

    log(logger, logRecord);
  }
  @Override
  public List<String> getLogFields() {
    List<String> fields = super.getLogFields();

    // With n base entries, info lands at index n, organizationId at n+1 and message at n+6;
    // getRawLogFields keeps the same positions.
    fields.add(info_scicc.toString());
    fields.add(organizationId_scicc.toString());
    fields.add(userId_scicc.toString());
    fields.add(ip_scicc.toString());
    fields.add(cookie_scicc.toString());
    fields.add(mid_scicc.toString());
    fields.add(message_scicc.toString());
    return fields;
  }

  @Override
  public List<Object> getRawLogFields() {
    List<Object> fields = super.getRawLogFields();

    // Adds the getValue result of each wrapper instead of its toString form, so index n here is
    // the info value that getLogFields renders as a string at index n.
    fields.add(info_scicc.getValue());
    fields.add(organizationId_scicc.getValue());
    fields.add(userId_scicc.getValue());
    fields.add(ip_scicc.getValue());
    fields.add(cookie_scicc.getValue());
    fields.add(mid_scicc.getValue());
    fields.add(message_scicc.getValue());
    return fields;
  }

}
