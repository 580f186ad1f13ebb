/*
 * Builds a log record under the code "scrmc" from eight strings: two ids plus apiClient, sidHash,
 * referrer, ip, client and name. Each value is wrapped when the record is built, the ids in
 * IdLogFieldType and the other six in StringLogFieldType. make_scrmc returns the record unlogged,
 * while log_scrmc builds it and passes it with the caller's Logger to the inherited log method.
 * getLogFields and getRawLogFields append the eight values after the base fields in one shared
 * order, so string and raw forms of a field sit at the same index.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SecurityResManCliLocLogRecord extends BaseLogRecord {
  /**
   * Public typed keys re-exporting LogRecordFieldEnum constants; all eight are typed String,
   * matching the constructor parameters.
   */
  public static final LogRecordFieldEnum<String> ORGANIZATIONID_scrmc = LogRecordFieldEnum.organizationId_scrmc;
  public static final LogRecordFieldEnum<String> USERID_scrmc = LogRecordFieldEnum.userId_scrmc;
  public static final LogRecordFieldEnum<String> APICLIENT_scrmc = LogRecordFieldEnum.apiClient_scrmc;
  public static final LogRecordFieldEnum<String> SIDHASH_scrmc = LogRecordFieldEnum.sidHash_scrmc;
  public static final LogRecordFieldEnum<String> REFERRER_scrmc = LogRecordFieldEnum.referrer_scrmc;
  public static final LogRecordFieldEnum<String> IP_scrmc = LogRecordFieldEnum.ip_scrmc;
  public static final LogRecordFieldEnum<String> CLIENT_scrmc = LogRecordFieldEnum.client_scrmc;
  public static final LogRecordFieldEnum<String> NAME_scrmc = LogRecordFieldEnum.name_scrmc;


  /**
   * Final wrappers, each set once in the constructor; this declaration order is the order both
   * field lists use.
   */
  private final IdLogFieldType organizationId_scrmc;
  private final IdLogFieldType userId_scrmc;
  private final StringLogFieldType apiClient_scrmc;
  private final StringLogFieldType sidHash_scrmc;
  private final StringLogFieldType referrer_scrmc;
  private final StringLogFieldType ip_scrmc;
  private final StringLogFieldType client_scrmc;
  private final StringLogFieldType name_scrmc;

  /**
   * Eight consecutive String parameters. Any two can be swapped at a call site, such as ip and
   * client or referrer and name, and it still compiles, putting each value under the other's
   * position in the output.
   */
  protected SecurityResManCliLocLogRecord(String logRecordCode,
                                                    String organizationId_scrmc,
                                                    String userId_scrmc,
                                                    String apiClient_scrmc,
                                                    String sidHash_scrmc,
                                                    String referrer_scrmc,
                                                    String ip_scrmc,
                                                    String client_scrmc,
                                                    String name_scrmc) {
    // The code goes to BaseLogRecord before any argument is wrapped.
    super(logRecordCode);
    // Only the two ids use IdLogFieldType; the six values after them use StringLogFieldType.
    this.organizationId_scrmc = new IdLogFieldType(organizationId_scrmc);
    this.userId_scrmc = new IdLogFieldType(userId_scrmc);
    this.apiClient_scrmc = new StringLogFieldType(apiClient_scrmc);
    this.sidHash_scrmc = new StringLogFieldType(sidHash_scrmc);
    this.referrer_scrmc = new StringLogFieldType(referrer_scrmc);
    this.ip_scrmc = new StringLogFieldType(ip_scrmc);
    this.client_scrmc = new StringLogFieldType(client_scrmc);
    this.name_scrmc = new StringLogFieldType(name_scrmc);
  }

  public static SecurityResManCliLocLogRecord make_scrmc(String organizationId_scrmc,
                                                                  String userId_scrmc,
                                                                  String apiClient_scrmc,
                                                                  String sidHash_scrmc,
                                                                  String referrer_scrmc,
                                                                  String ip_scrmc,
                                                                  String client_scrmc,
                                                                  String name_scrmc) {
    // Fixes the code to "scrmc" and forwards the eight arguments in constructor order. The record
    // is returned without being logged.
    SecurityResManCliLocLogRecord logRecord = new SecurityResManCliLocLogRecord("scrmc",
                                                                                     organizationId_scrmc,
                                                                                     userId_scrmc,
                                                                                     apiClient_scrmc,
                                                                                     sidHash_scrmc,
                                                                                     referrer_scrmc,
                                                                                     ip_scrmc,
                                                                                     client_scrmc,
                                                                                     name_scrmc
                                                                                     );

    return logRecord;
  }

  public static void log_scrmc(Logger logger,
                                    String organizationId_scrmc,
                                    String userId_scrmc,
                                    String apiClient_scrmc,
                                    String sidHash_scrmc,
                                    String referrer_scrmc,
                                    String ip_scrmc,
                                    String client_scrmc,
                                    String name_scrmc) {
    // Same construction as make_scrmc. The record is held as BaseLogRecord because it is only
    // handed to log, and it is not returned.
    BaseLogRecord logRecord = new SecurityResManCliLocLogRecord("scrmc",
                                                                              organizationId_scrmc,
                                                                              userId_scrmc,
                                                                              apiClient_scrmc,
                                                                              sidHash_scrmc,
                                                                              referrer_scrmc,
                                                                              ip_scrmc,
                                                                              client_scrmc,
                                                                              name_scrmc
                                                                              );

    log(logger, logRecord);
  }
  @Override
  public List<String> getLogFields() {
    List<String> fields = super.getLogFields();

    // With n base entries, organizationId lands at index n, sidHash at n+3, ip at n+5 and name at
    // n+7, so inserting a field here shifts every later index.
    fields.add(organizationId_scrmc.toString());
    fields.add(userId_scrmc.toString());
    fields.add(apiClient_scrmc.toString());
    fields.add(sidHash_scrmc.toString());
    fields.add(referrer_scrmc.toString());
    fields.add(ip_scrmc.toString());
    fields.add(client_scrmc.toString());
    fields.add(name_scrmc.toString());
    return fields;
  }

  @Override
  public List<Object> getRawLogFields() {
    List<Object> fields = super.getRawLogFields();

    // The raw list keeps the same eight positions as getLogFields, holding each wrapper's getValue
    // result instead of its string form.
    fields.add(organizationId_scrmc.getValue());
    fields.add(userId_scrmc.getValue());
    fields.add(apiClient_scrmc.getValue());
    fields.add(sidHash_scrmc.getValue());
    fields.add(referrer_scrmc.getValue());
    fields.add(ip_scrmc.getValue());
    fields.add(client_scrmc.getValue());
    fields.add(name_scrmc.getValue());
    return fields;
  }

}
