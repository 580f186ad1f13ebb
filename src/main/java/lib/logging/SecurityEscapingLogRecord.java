/*
 * Builds a log record under the code "scesc" that carries one number between two strings, each
 * wrapped in a field-type object when the record is constructed. Callers either take the record
 * from make_scesc and handle it themselves, or call log_scesc, which builds the same record and
 * passes it with their Logger to the inherited log method. getLogFields and getRawLogFields both
 * start from the lists BaseLogRecord returns and append this record's three values in one fixed
 * order, so the two views stay aligned index for index.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SecurityEscapingLogRecord extends BaseLogRecord {
  /**
   * Public typed keys that re-export the matching LogRecordFieldEnum constants; each key's generic
   * type matches the Java type the constructor takes for that field.
   */
  public static final LogRecordFieldEnum<String> ESCAPETYPE_scesc = LogRecordFieldEnum.escapeType_scesc;
  public static final LogRecordFieldEnum<Number> LENGTH_scesc = LogRecordFieldEnum.length_scesc;
  public static final LogRecordFieldEnum<String> ESCAPEVALUE_scesc = LogRecordFieldEnum.escapeValue_scesc;


  /**
   * Each wrapper is final and set once in the constructor, so a record's values cannot change
   * after it is built.
   */
  private final StringLogFieldType escapeType_scesc;
  private final NumberLogFieldType length_scesc;
  private final StringLogFieldType escapeValue_scesc;

  /**
   * Protected, so code outside this package and its subclasses reaches the constructor only
   * through make_scesc or log_scesc, which both pass the fixed code "scesc".
   */
  protected SecurityEscapingLogRecord(String logRecordCode,
                                                    String escapeType_scesc,
                                                    Number length_scesc,
                                                    String escapeValue_scesc) {
    // The code goes to BaseLogRecord before any field is wrapped.
    super(logRecordCode);
    this.escapeType_scesc = new StringLogFieldType(escapeType_scesc);
    this.length_scesc = new NumberLogFieldType(length_scesc);
    this.escapeValue_scesc = new StringLogFieldType(escapeValue_scesc);
  }

  public static SecurityEscapingLogRecord make_scesc(String escapeType_scesc,
                                                                  Number length_scesc,
                                                                  String escapeValue_scesc) {
    // Builds the record without logging it, so the caller decides whether and where it is written.
    SecurityEscapingLogRecord logRecord = new SecurityEscapingLogRecord("scesc",
                                                                                     escapeType_scesc,
                                                                                     length_scesc,
                                                                                     escapeValue_scesc
                                                                                     );

    return logRecord;
  }

  public static void log_scesc(Logger logger,
                                    String escapeType_scesc,
                                    Number length_scesc,
                                    String escapeValue_scesc) {
    // Held as BaseLogRecord because only the inherited log method uses it; the record is not
    // returned, so the caller keeps no reference to it.
    BaseLogRecord logRecord = new SecurityEscapingLogRecord("scesc",
                                                                              escapeType_scesc,
                                                                              length_scesc,
                                                                              escapeValue_scesc
                                                                              );

    log(logger, logRecord);
  }
  @Override
  public List<String> getLogFields() {
    List<String> fields = super.getLogFields();

    // Appended after the base fields: if the base list has n entries, escapeType lands at index n,
    // length at n+1 and escapeValue at n+2, and getRawLogFields uses the same order.
    fields.add(escapeType_scesc.toString());
    fields.add(length_scesc.toString());
    fields.add(escapeValue_scesc.toString());
    return fields;
  }

  @Override
  public List<Object> getRawLogFields() {
    List<Object> fields = super.getRawLogFields();

    // Adds each wrapper's getValue result instead of its toString form, in the same three
    // positions as getLogFields.
    fields.add(escapeType_scesc.getValue());
    fields.add(length_scesc.getValue());
    fields.add(escapeValue_scesc.getValue());
    return fields;
  }

}
