/*
 * Builds a log record under the code "scfpw" with twelve values: seven numbers, and five strings
 * that include a source IP and a user name. The constructor wraps each value in a field-type
 * object. Only the source IP uses IPLogFieldType; the other strings use StringLogFieldType and
 * every number uses NumberLogFieldType. make_scfpw returns the record unlogged, while log_scfpw
 * builds it and hands it with the caller's Logger to the inherited log method. getLogFields and
 * getRawLogFields append the twelve values after the base fields in the same order, so the string
 * and raw views line up index for index.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SecurityForgotPasswordLogRecord extends BaseLogRecord {
  /**
   * Public typed keys re-exporting the matching LogRecordFieldEnum constants; SOURCEIP_scfpw is
   * typed String because the source IP arrives as a String even though it is stored in an
   * IPLogFieldType.
   */
  public static final LogRecordFieldEnum<Number> LOGINVERSION_scfpw = LogRecordFieldEnum.loginVersion_scfpw;
  public static final LogRecordFieldEnum<Number> RESULTCODE_scfpw = LogRecordFieldEnum.resultCode_scfpw;
  public static final LogRecordFieldEnum<String> SOURCEIP_scfpw = LogRecordFieldEnum.sourceIp_scfpw;
  public static final LogRecordFieldEnum<String> BROWSERTYPE_scfpw = LogRecordFieldEnum.browserType_scfpw;
  public static final LogRecordFieldEnum<Number> PLATFORMTYPE_scfpw = LogRecordFieldEnum.platformType_scfpw;
  public static final LogRecordFieldEnum<Number> RESOLUTIONTYPE_scfpw = LogRecordFieldEnum.resolutionType_scfpw;
  public static final LogRecordFieldEnum<Number> APPLICATIONTYPE_scfpw = LogRecordFieldEnum.applicationType_scfpw;
  public static final LogRecordFieldEnum<Number> CLIENTVERSION_scfpw = LogRecordFieldEnum.clientVersion_scfpw;
  public static final LogRecordFieldEnum<String> APITYPE_scfpw = LogRecordFieldEnum.apiType_scfpw;
  public static final LogRecordFieldEnum<Number> APIVERISON_scfpw = LogRecordFieldEnum.apiVerison_scfpw;
  public static final LogRecordFieldEnum<String> USERNAME_scfpw = LogRecordFieldEnum.userName_scfpw;
  public static final LogRecordFieldEnum<String> CIPHERSUITE_scfpw = LogRecordFieldEnum.cipherSuite_scfpw;


  /**
   * One final wrapper per value, each assigned once in the constructor; the declaration order here
   * is also the order both field lists use.
   */
  private final NumberLogFieldType loginVersion_scfpw;
  private final NumberLogFieldType resultCode_scfpw;
  /**
   * The one field wrapped in IPLogFieldType rather than StringLogFieldType, so its string and raw
   * forms come from that type and not from the plain string wrapper.
   */
  private final IPLogFieldType sourceIp_scfpw;
  private final StringLogFieldType browserType_scfpw;
  private final NumberLogFieldType platformType_scfpw;
  private final NumberLogFieldType resolutionType_scfpw;
  private final NumberLogFieldType applicationType_scfpw;
  private final NumberLogFieldType clientVersion_scfpw;
  private final StringLogFieldType apiType_scfpw;
  private final NumberLogFieldType apiVerison_scfpw;
  private final StringLogFieldType userName_scfpw;
  private final StringLogFieldType cipherSuite_scfpw;

  /**
   * The twelve parameters are positional, and several neighbours share a type: platformType,
   * resolutionType, applicationType and clientVersion are all Number. Passing two of them in
   * swapped order compiles and logs each value under the other's position.
   */
  protected SecurityForgotPasswordLogRecord(String logRecordCode,
                                                    Number loginVersion_scfpw,
                                                    Number resultCode_scfpw,
                                                    String sourceIp_scfpw,
                                                    String browserType_scfpw,
                                                    Number platformType_scfpw,
                                                    Number resolutionType_scfpw,
                                                    Number applicationType_scfpw,
                                                    Number clientVersion_scfpw,
                                                    String apiType_scfpw,
                                                    Number apiVerison_scfpw,
                                                    String userName_scfpw,
                                                    String cipherSuite_scfpw) {
    // The record code goes to BaseLogRecord first, and then each argument is wrapped in parameter
    // order.
    super(logRecordCode);
    this.loginVersion_scfpw = new NumberLogFieldType(loginVersion_scfpw);
    this.resultCode_scfpw = new NumberLogFieldType(resultCode_scfpw);
    // The raw sourceIp string is handed to IPLogFieldType; whatever that type does with it decides
    // what both field lists later show for this position.
    this.sourceIp_scfpw = new IPLogFieldType(sourceIp_scfpw);
    this.browserType_scfpw = new StringLogFieldType(browserType_scfpw);
    this.platformType_scfpw = new NumberLogFieldType(platformType_scfpw);
    this.resolutionType_scfpw = new NumberLogFieldType(resolutionType_scfpw);
    this.applicationType_scfpw = new NumberLogFieldType(applicationType_scfpw);
    this.clientVersion_scfpw = new NumberLogFieldType(clientVersion_scfpw);
    this.apiType_scfpw = new StringLogFieldType(apiType_scfpw);
    this.apiVerison_scfpw = new NumberLogFieldType(apiVerison_scfpw);
    this.userName_scfpw = new StringLogFieldType(userName_scfpw);
    this.cipherSuite_scfpw = new StringLogFieldType(cipherSuite_scfpw);
  }

  /**
   * Factory that supplies the fixed code "scfpw" and returns the record without logging it; use it
   * when the caller needs to inspect the record or log it later.
   */
  public static SecurityForgotPasswordLogRecord make_scfpw(Number loginVersion_scfpw,
                                                                  Number resultCode_scfpw,
                                                                  String sourceIp_scfpw,
                                                                  String browserType_scfpw,
                                                                  Number platformType_scfpw,
                                                                  Number resolutionType_scfpw,
                                                                  Number applicationType_scfpw,
                                                                  Number clientVersion_scfpw,
                                                                  String apiType_scfpw,
                                                                  Number apiVerison_scfpw,
                                                                  String userName_scfpw,
                                                                  String cipherSuite_scfpw) {
    // The arguments are forwarded in the same order the constructor declares them, so a parameter
    // added in one place has to be added at the matching position here, in log_scfpw and in both
    // field-list methods.
    SecurityForgotPasswordLogRecord logRecord = new SecurityForgotPasswordLogRecord("scfpw",
                                                                                     loginVersion_scfpw,
                                                                                     resultCode_scfpw,
                                                                                     sourceIp_scfpw,
                                                                                     browserType_scfpw,
                                                                                     platformType_scfpw,
                                                                                     resolutionType_scfpw,
                                                                                     applicationType_scfpw,
                                                                                     clientVersion_scfpw,
                                                                                     apiType_scfpw,
                                                                                     apiVerison_scfpw,
                                                                                     userName_scfpw,
                                                                                     cipherSuite_scfpw
                                                                                     );

    return logRecord;
  }

  /**
   * Does the same construction as make_scfpw and then logs at once through the given Logger; the
   * record is not returned.
   */
  public static void log_scfpw(Logger logger,
                                    Number loginVersion_scfpw,
                                    Number resultCode_scfpw,
                                    String sourceIp_scfpw,
                                    String browserType_scfpw,
                                    Number platformType_scfpw,
                                    Number resolutionType_scfpw,
                                    Number applicationType_scfpw,
                                    Number clientVersion_scfpw,
                                    String apiType_scfpw,
                                    Number apiVerison_scfpw,
                                    String userName_scfpw,
                                    String cipherSuite_scfpw) {
    // Held as BaseLogRecord because only the inherited log method needs it.
    BaseLogRecord logRecord = new SecurityForgotPasswordLogRecord("scfpw",
                                                                              loginVersion_scfpw,
                                                                              resultCode_scfpw,
                                                                              sourceIp_scfpw,
                                                                              browserType_scfpw,
                                                                              platformType_scfpw,
                                                                              resolutionType_scfpw,
                                                                              applicationType_scfpw,
                                                                              clientVersion_scfpw,
                                                                              apiType_scfpw,
                                                                              apiVerison_scfpw,
                                                                              userName_scfpw,
                                                                              cipherSuite_scfpw
                                                                              );

    log(logger, logRecord);
  }
  @Override
  public List<String> getLogFields() {
    List<String> fields = super.getLogFields();

    // Appended after whatever the base list holds: with n base entries, loginVersion lands at
    // index n, sourceIp at n+2 and cipherSuite at n+11, which any reader of the output depends on.
    fields.add(loginVersion_scfpw.toString());
    fields.add(resultCode_scfpw.toString());
    fields.add(sourceIp_scfpw.toString());
    fields.add(browserType_scfpw.toString());
    fields.add(platformType_scfpw.toString());
    fields.add(resolutionType_scfpw.toString());
    fields.add(applicationType_scfpw.toString());
    fields.add(clientVersion_scfpw.toString());
    fields.add(apiType_scfpw.toString());
    fields.add(apiVerison_scfpw.toString());
    fields.add(userName_scfpw.toString());
    fields.add(cipherSuite_scfpw.toString());
    return fields;
  }

  @Override
  public List<Object> getRawLogFields() {
    List<Object> fields = super.getRawLogFields();

    // The raw list holds each wrapper's getValue result at the same indices as getLogFields, so
    // with n base entries index n+1 is resultCode in both views.
    fields.add(loginVersion_scfpw.getValue());
    fields.add(resultCode_scfpw.getValue());
    fields.add(sourceIp_scfpw.getValue());
    fields.add(browserType_scfpw.getValue());
    fields.add(platformType_scfpw.getValue());
    fields.add(resolutionType_scfpw.getValue());
    fields.add(applicationType_scfpw.getValue());
    fields.add(clientVersion_scfpw.getValue());
    fields.add(apiType_scfpw.getValue());
    fields.add(apiVerison_scfpw.getValue());
    fields.add(userName_scfpw.getValue());
    fields.add(cipherSuite_scfpw.getValue());
    return fields;
  }

}
