package lib.gack;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import javax.mail.Header;

import lib.logging.LogRecordGack;
import lib.mail.Email;

public class GackSmtpFormatter extends Formatter {

    // Maximum size of an emailed gack: 3 MB
    private static final int ONE_MB      = 1024 * 1024;
    /**
     * The email body budget is 3 * 1024 * 1024 = 3,145,728 chars, smaller than the log budget.
     */
    private static final int GACK_MAX_SIZE = 3 * ONE_MB;


    public static String getGackEmailTitle(BaseGack gack) {
        StringBuilder emailTitleBuilder = new StringBuilder(gack.getSubject().length() + 128);
        GackLogFormatter.addGackBaseTitle(emailTitleBuilder, gack);

        return emailTitleBuilder.toString();
    }
    

    /** format this gack for the email body
     *  
     *  @param gack the gack to be formatted
     *  @param fromName from header, another email author
     *  @param fromAddress from email address
     *  @param toAddresses addresses to receive the email
     *  @return a freshly allocated Email object
     */
    public static Email formatGack(BaseGack gack, String fromName, String fromAddress, String[] toAddresses) {
        
        Email email = new Email(fromName, fromAddress, toAddresses);

        email.setBody(formatGack(gack));
        email.setSubject(getGackEmailTitle(gack));
        email.setPriority(gack.getLevel().toEmailPriority());
        email.setCharset("utf-8");

        // Ties gacks with the same stack trace id together via the Thread-Topic field
        List<Header> headers = new LinkedList<Header>();
        // Gacks with the same stack trace id share this header value, so mail clients can group
        // them into one thread.
        headers.add(new Header("Thread-Topic", GackLogFormatter.Headers.StackTraceId + "-" + gack.getStackTraceId()));

        email.setHeaders(headers);

        return email;
    }

    /** format this gack for the email body
     *  
     *  @param gack the gack to be formatted
     *  @return the formatted Gack, which will be sent out as an email 
     */
    public static String formatGack(BaseGack gack) {
        
        // A null prefix gives email lines no leading space.
        return GackLogFormatter.formatGack(null, gack, GACK_MAX_SIZE);
    }

    /** format this log record into a string */
    @Override
    public String format(LogRecord record) {
        if (record instanceof GackLogRecord) {
            return formatGack(((GackLogRecord) record).getGack());
        } else {
            return formatGack(new LogRecordGack(record));
        }
    }
    
}
