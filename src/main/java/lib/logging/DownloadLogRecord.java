/*
 * Builds download log records that hold twelve typed values, each wrapped in a field-type object
 * by the constructor. Callers either build a record with make_S and keep it, or call log_S to
 * build one and pass it straight to BaseLogRecord.log with their Logger. Both paths give the
 * superclass the record code "S". getLogFields and getRawLogFields extend the superclass lists in
 * the order of the constructor parameters, so the string view and the raw view match entry for
 * entry.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class DownloadLogRecord
    extends BaseLogRecord
{
    /**
     * Public handles to the shared LogRecordFieldEnum entries, one for each value held below, so
     * callers can name a field through a constant on this class. Each generic type matches the
     * Java type the constructor takes for that value.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> DOCUMENTID_S = LogRecordFieldEnum.documentId_S;
    public static final LogRecordFieldEnum<String> FILENAME_S = LogRecordFieldEnum.fileName_S;
    public static final LogRecordFieldEnum<String> CONTENTTYPE_S = LogRecordFieldEnum.contentType_S;
    public static final LogRecordFieldEnum<String> EXTENSION_S = LogRecordFieldEnum.extension_S;
    public static final LogRecordFieldEnum<Number> TIMEMILLIS_S = LogRecordFieldEnum.timeMillis_S;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Boolean> SERVEDDOCUMENT_S = LogRecordFieldEnum.servedDocument_S;
    public static final LogRecordFieldEnum<Boolean> ISATTACHMENTDISPOSITION_S = LogRecordFieldEnum.isAttachmentDisposition_S;
    public static final LogRecordFieldEnum<Number> USERAGENT_S = LogRecordFieldEnum.userAgent_S;
    public static final LogRecordFieldEnum<String> REFERERPATH_S = LogRecordFieldEnum.refererPath_S;
    public static final LogRecordFieldEnum<String> REFERER_S = LogRecordFieldEnum.referer_S;

    /**
     * Each value sits in a wrapper chosen for its field: the three ids in IdLogFieldType, file
     * name, content type and extension in StringLogFieldType, the two referer values in
     * EscapedStringLogFieldType, and numbers and flags in their own types. getLogFields reads each
     * wrapper's toString and getRawLogFields reads its getValue.
     */
    private final IdLogFieldType organizationId_basic;
    private final IdLogFieldType documentId_S;
    private final StringLogFieldType fileName_S;
    private final StringLogFieldType contentType_S;
    private final StringLogFieldType extension_S;
    private final NumberLogFieldType timeMillis_S;
    private final IdLogFieldType userId_basic;
    private final BooleanLogFieldType servedDocument_S;
    private final BooleanLogFieldType isAttachmentDisposition_S;
    private final NumberLogFieldType userAgent_S;
    private final EscapedStringLogFieldType refererPath_S;
    private final EscapedStringLogFieldType referer_S;

    /**
     * Wraps every argument without checking it, so a null argument goes to its wrapper unchanged,
     * and logRecordCode goes to BaseLogRecord. The constructor is protected, so code outside the
     * package that is not a subclass uses make_S or log_S. The parameter order is the order both
     * field lists use.
     */
    protected DownloadLogRecord(String logRecordCode, String organizationId_basic, String documentId_S, String fileName_S, String contentType_S, String extension_S, Number timeMillis_S, String userId_basic, Boolean servedDocument_S, Boolean isAttachmentDisposition_S, Number userAgent_S, String refererPath_S, String referer_S) {
        super(logRecordCode);
        this.organizationId_basic = new IdLogFieldType(organizationId_basic);
        this.documentId_S = new IdLogFieldType(documentId_S);
        this.fileName_S = new StringLogFieldType(fileName_S);
        this.contentType_S = new StringLogFieldType(contentType_S);
        this.extension_S = new StringLogFieldType(extension_S);
        this.timeMillis_S = new NumberLogFieldType(timeMillis_S);
        this.userId_basic = new IdLogFieldType(userId_basic);
        this.servedDocument_S = new BooleanLogFieldType(servedDocument_S);
        this.isAttachmentDisposition_S = new BooleanLogFieldType(isAttachmentDisposition_S);
        this.userAgent_S = new NumberLogFieldType(userAgent_S);
        this.refererPath_S = new EscapedStringLogFieldType(refererPath_S);
        this.referer_S = new EscapedStringLogFieldType(referer_S);
    }

    /**
     * Builds a record with code "S" and returns it without logging it; nothing is written until
     * the caller passes it on. Many neighbouring parameters share a type, such as the five leading
     * Strings, so swapped arguments still compile and the order has to be checked against the
     * parameter names.
     */
    public static DownloadLogRecord make_S(String organizationId_basic, String documentId_S, String fileName_S, String contentType_S, String extension_S, Number timeMillis_S, String userId_basic, Boolean servedDocument_S, Boolean isAttachmentDisposition_S, Number userAgent_S, String refererPath_S, String referer_S) {
        DownloadLogRecord logRecord = new DownloadLogRecord("S", organizationId_basic, documentId_S, fileName_S, contentType_S, extension_S, timeMillis_S, userId_basic, servedDocument_S, isAttachmentDisposition_S, userAgent_S, refererPath_S, referer_S);
        return logRecord;
    }

    /**
     * Does the same construction as make_S, then passes the record and the caller's Logger to
     * BaseLogRecord.log in one step. The record is not returned, so the caller keeps no reference
     * to it.
     */
    public static void log_S(Logger logger, String organizationId_basic, String documentId_S, String fileName_S, String contentType_S, String extension_S, Number timeMillis_S, String userId_basic, Boolean servedDocument_S, Boolean isAttachmentDisposition_S, Number userAgent_S, String refererPath_S, String referer_S) {
        BaseLogRecord logRecord = new DownloadLogRecord("S", organizationId_basic, documentId_S, fileName_S, contentType_S, extension_S, timeMillis_S, userId_basic, servedDocument_S, isAttachmentDisposition_S, userAgent_S, refererPath_S, referer_S);
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Starts from the list the superclass returns and appends this record's twelve values as
     * strings, which requires that list to accept add. The append order matches getRawLogFields,
     * so index i in one list and index i in the other refer to the same field.
     */
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(organizationId_basic.toString());
        fields.add(documentId_S.toString());
        fields.add(fileName_S.toString());
        fields.add(contentType_S.toString());
        fields.add(extension_S.toString());
        fields.add(timeMillis_S.toString());
        fields.add(userId_basic.toString());
        fields.add(servedDocument_S.toString());
        fields.add(isAttachmentDisposition_S.toString());
        fields.add(userAgent_S.toString());
        fields.add(refererPath_S.toString());
        fields.add(referer_S.toString());
        return fields;
    }

    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.organizationId_basic.getValue());
        fields.add(this.documentId_S.getValue());
        fields.add(this.fileName_S.getValue());
        fields.add(this.contentType_S.getValue());
        fields.add(this.extension_S.getValue());
        fields.add(this.timeMillis_S.getValue());
        fields.add(this.userId_basic.getValue());
        fields.add(this.servedDocument_S.getValue());
        fields.add(this.isAttachmentDisposition_S.getValue());
        fields.add(this.userAgent_S.getValue());
        fields.add(this.refererPath_S.getValue());
        fields.add(this.referer_S.getValue());
        return fields;
    }

}
