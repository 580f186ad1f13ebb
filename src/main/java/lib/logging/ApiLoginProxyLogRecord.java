/*
 * Builds a login-proxy log record with code "0" from eleven values and exposes them either as
 * formatted strings or as raw values. Each value is wrapped in a typed log field object. Callers
 * either get the record back from make_0, or have log_0 build one and pass it with a Logger to
 * BaseLogRecord.log. Both getLogFields and getRawLogFields start from the superclass list and
 * append the eleven fields in one fixed order, so position i in one list names the same field as
 * position i in the other.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.CharacterLogFieldType;
import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ApiLoginProxyLogRecord extends BaseLogRecord {
    /**
     * Public aliases of LogRecordFieldEnum entries for this record's fields; each generic type
     * matches the Java type of the corresponding constructor argument, e.g. Character for apiType
     * and Boolean for discovered.
     */
    public static final LogRecordFieldEnum<Character> APITYPE_0 = LogRecordFieldEnum.apiType_0;
    public static final LogRecordFieldEnum<String> METHOD_0 = LogRecordFieldEnum.method_0;
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERNAME_0 = LogRecordFieldEnum.username_0;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> URI_0 = LogRecordFieldEnum.uri_0;
    public static final LogRecordFieldEnum<Character> INSTANCEID_0 = LogRecordFieldEnum.instanceId_0;
    public static final LogRecordFieldEnum<Character> PROXYTOINSTANCEID_0 = LogRecordFieldEnum.proxyToInstanceId_0;
    public static final LogRecordFieldEnum<Boolean> DISCOVERED_0 = LogRecordFieldEnum.discovered_0;
    public static final LogRecordFieldEnum<String> PROXYLOGINSTATUS_0 = LogRecordFieldEnum.proxyLoginStatus_0;
    public static final LogRecordFieldEnum<String> MESSAGE_0 = LogRecordFieldEnum.message_0;

    /**
     * Each value is held in a field type chosen per field (Character, String, Id, IP or Boolean);
     * the wrapper supplies toString for the formatted list and getValue for the raw list.
     */
    private final CharacterLogFieldType apiType;
    private final StringLogFieldType method;
    private final IdLogFieldType organizationId;
    private final StringLogFieldType username;
    private final IPLogFieldType remoteAddr;
    private final StringLogFieldType uri;
    private final CharacterLogFieldType instanceId;
    private final CharacterLogFieldType proxyToInstanceId;
    private final BooleanLogFieldType discovered;
    private final StringLogFieldType proxyLoginStatus;
    private final StringLogFieldType message;

    /**
     * Protected, so records come from make_0 or log_0, which fix the record code; the code goes to
     * BaseLogRecord and no argument is checked here, so how a null is handled is left to the field
     * type constructors.
     */
    protected ApiLoginProxyLogRecord(String logRecordCode,
            Character apiType,
            String method,
            String organizationId,
            String username,
            String remoteAddr,
            String uri,
            Character instanceId,
            Character proxyToInstanceId,
            Boolean discovered,
            String proxyLoginStatus,
            String message
    ) {
        super(logRecordCode);

        this.apiType = new CharacterLogFieldType(apiType);
        this.method = new StringLogFieldType(method);
        this.organizationId = new IdLogFieldType(organizationId);
        this.username = new StringLogFieldType(username);
        this.remoteAddr = new IPLogFieldType(remoteAddr);
        this.uri = new StringLogFieldType(uri);
        this.instanceId = new CharacterLogFieldType(instanceId);
        this.proxyToInstanceId = new CharacterLogFieldType(proxyToInstanceId);
        this.discovered = new BooleanLogFieldType(discovered);
        this.proxyLoginStatus = new StringLogFieldType(proxyLoginStatus);
        this.message = new StringLogFieldType(message);
    }

    /**
     * Returns a record with code "0" without writing it to any logger; the arguments follow the
     * constructor order without the code.
     */
    public static ApiLoginProxyLogRecord make_0(
            Character apiType,
            String method,
            String organizationId,
            String username,
            String remoteAddr,
            String uri,
            Character instanceId,
            Character proxyToInstanceId,
            Boolean discovered,
            String proxyLoginStatus,
            String message
    ) {
        ApiLoginProxyLogRecord logRecord = new ApiLoginProxyLogRecord("0",
                apiType,
                method,
                organizationId,
                username,
                remoteAddr,
                uri,
                instanceId,
                proxyToInstanceId,
                discovered,
                proxyLoginStatus,
                message
        );
        return logRecord;
    }

    public static void log_0(Logger logger,
            Character apiType,
            String method,
            String organizationId,
            String username,
            String remoteAddr,
            String uri,
            Character instanceId,
            Character proxyToInstanceId,
            Boolean discovered,
            String proxyLoginStatus,
            String message
    ) {
        // Typed as BaseLogRecord because only the base logging entry point receives it; the code
        // "0" here must match make_0 so both paths yield the same kind of record.
        BaseLogRecord logRecord = new ApiLoginProxyLogRecord("0",
                apiType,
                method,
                organizationId,
                username,
                remoteAddr,
                uri,
                instanceId,
                proxyToInstanceId,
                discovered,
                proxyLoginStatus,
                message
        );
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Field order here is the output order; adding, removing or reordering a field must be
     * mirrored in getRawLogFields to keep the two lists aligned, and the list from the superclass
     * is appended to, so it must accept additions.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(this.apiType.toString());
        fields.add(this.method.toString());
        fields.add(this.organizationId.toString());
        fields.add(this.username.toString());
        fields.add(this.remoteAddr.toString());
        fields.add(this.uri.toString());
        fields.add(this.instanceId.toString());
        fields.add(this.proxyToInstanceId.toString());
        fields.add(this.discovered.toString());
        fields.add(this.proxyLoginStatus.toString());
        fields.add(this.message.toString());
        return fields;
    }

    /**
     * Same order as getLogFields, but each entry is the value from getValue, so it keeps its Java
     * type rather than its string form.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.apiType.getValue());
        fields.add(this.method.getValue());
        fields.add(this.organizationId.getValue());
        fields.add(this.username.getValue());
        fields.add(this.remoteAddr.getValue());
        fields.add(this.uri.getValue());
        fields.add(this.instanceId.getValue());
        fields.add(this.proxyToInstanceId.getValue());
        fields.add(this.discovered.getValue());
        fields.add(this.proxyLoginStatus.getValue());
        fields.add(this.message.getValue());
        return fields;
    }
}
