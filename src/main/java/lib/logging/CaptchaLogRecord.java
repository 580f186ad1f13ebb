/*
 * Builds and emits log records coded "h" that extend BaseLogRecord directly and keep their own
 * organization id, user id and remote address rather than taking them from BasicLogRecord. make_h
 * returns a record, and log_h passes one to BaseLogRecord.log. getLogFields and getRawLogFields
 * append the five wrapped values after the base entries in one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/** Class that represents a single log record of type "h"
 */
public class CaptchaLogRecord extends BaseLogRecord {
    /**
     * Unlike the other records, these identifiers are wrapped in IdLogFieldType and
     * IPLogFieldType, and no run time, CPU time or log name is kept.
     */
    private final IdLogFieldType organizationId_basic;
    private final IdLogFieldType userId_basic;
    private final IPLogFieldType remoteAddr_basic;
    private final StringLogFieldType captcha_h;
    private final StringLogFieldType referer_h;

    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> CAPTCHA_h = LogRecordFieldEnum.captcha_h;
    public static final LogRecordFieldEnum<String> REFERER_h = LogRecordFieldEnum.referer_h;

    /**
     * Only the record code goes to BaseLogRecord. The other five arguments are all Strings, so
     * their position is the only thing that keeps them apart; swapping captcha and referer
     * compiles without complaint.
     */
    protected CaptchaLogRecord( String logRecordCode, String organizationId_basic, String userId_basic, String remoteAddr_basic, String captcha_h, String referer_h ) {
        super( logRecordCode );
        this.organizationId_basic = new IdLogFieldType( organizationId_basic );
        this.userId_basic = new IdLogFieldType( userId_basic );
        this.remoteAddr_basic = new IPLogFieldType( remoteAddr_basic );
        this.captcha_h = new StringLogFieldType( captcha_h );
        this.referer_h = new StringLogFieldType( referer_h );
    }


    /**
     * Fixes the code to "h" and returns the record without logging it.
     */
    public static CaptchaLogRecord make_h( String organizationId_basic, String userId_basic, String remoteAddr_basic, String captcha_h, String referer_h ) {
        // Instantiates an object of class CaptchaLogRecord
        CaptchaLogRecord logRecord = new CaptchaLogRecord( "h", organizationId_basic, userId_basic, remoteAddr_basic, captcha_h, referer_h );
        return logRecord;
    }

    /**
     * Builds the record and logs it at once with the given logger, keeping no reference to it.
     */
    public static void log_h( Logger logger, String organizationId_basic, String userId_basic, String remoteAddr_basic, String captcha_h, String referer_h ) {
        // Instantiates an object of class CaptchaLogRecord and logs it with the given logger
        BaseLogRecord logRecord = new CaptchaLogRecord( "h", organizationId_basic, userId_basic, remoteAddr_basic, captcha_h, referer_h );
        BaseLogRecord.log( logger, logRecord );
    }

    /**
     * The superclass list must accept additions. The five entries always end it, in the order
     * organization id, user id, remote address, captcha, referer.
     */
    @Override
    public List<String> getLogFields() {
        // get the fields for the superclass(es)
        List<String> fields = super.getLogFields();
        // Append the fields for this class
        fields.add( this.organizationId_basic.toString() );
        fields.add( this.userId_basic.toString() );
        fields.add( this.remoteAddr_basic.toString() );
        fields.add( this.captcha_h.toString() );
        fields.add( this.referer_h.toString() );
        return fields;
    }

    /**
     * Raw counterpart of getLogFields, using the same order, so these five values keep the same
     * index positions.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add( this.organizationId_basic.getValue() );
        fields.add( this.userId_basic.getValue() );
        fields.add( this.remoteAddr_basic.getValue() );
        fields.add( this.captcha_h.getValue() );
        fields.add( this.referer_h.getValue() );
        return fields;
    }

}
