package shared.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import lib.concurrent.NamedThreadFactory;
import lib.config.Config;
import lib.gack.BaseGack;
import lib.gack.GackConfig;
import lib.gack.GackContextSource;
import lib.gack.GackFilterNode;
import lib.gack.GackIDProvider;
import lib.gack.GackSmtpFormatter;
import lib.gack.OldGackImpl;
import lib.mail.Email;
import lib.mail.EmailNotSentException;
import lib.mail.Emailable;
import lib.mail.Mailer;

import shared.logging.SFDCLog;

/**
 * Send an email to list of users to notify them of an error.  Send
 * the time of the error, the stack trace, and the application
 * exception message.
 */
public class ErrorNotification {

    /**
     * Registers a test listener that is notified of every gack sent.
     *
     * @param listenerId An identifier for this test listener. If a subsequent
     *                   listener is setup with the same value, only the most
     *                   recent will be notified
     */
    public static void setupTestListener(String listenerId, TestListener
            listener) {
        // Delegates with bypassGackBlocking set to true, which the three-argument overload does
        // not read.
        setupTestListener(listenerId, listener, true);
    }


    /**
     * Registers a test listener that is notified of every gack sent.
     *
     * @param listenerId An identifier for this test listener. If a subsequent
     *                   listener is setup with the same value, only the most
     *                   recent will be notified
     * @param bypassGackBlocking currently unused
     */
    public static void setupTestListener(String listenerId, TestListener
            listener, boolean bypassGackBlocking) {
        GackConfig.get().setupTestListener(listenerId, listener);
    }

    public static void removeTestListener(String listenerId) {
        GackConfig.get().removeTestListener(listenerId);
    }

    public static final Logger logger = SFDCLog.open(ErrorNotification.class);
    private static final int EMAIL_QUEUE_SIZE = 5000;
    /**
     * A single sender thread sends emails one at a time, in submission order. At most 5000 can
     * wait in the queue, and more than that are rejected.
     */
    private static final ThreadPoolExecutor executor =
        new ThreadPoolExecutor(
                1, //This one gack at a time can be sent
                1,
                Long.MAX_VALUE, //keep sender alive forever
                TimeUnit.NANOSECONDS,
                new LinkedBlockingQueue<Runnable>(EMAIL_QUEUE_SIZE),
                new NamedThreadFactory("GackSender_")
        );

    private static volatile boolean enabled = false;

    /**
     * Set only by enable(). Both stay null until then, and the send path passes them on as they
     * are.
     */
    private static String sender;
    private static String[] recipients;

    private static final boolean blockGackEmail =
            Config.getConfig().getBoolean("Error_Notification",
                    "blockGackEmail",false);

    /**
     * Enable email sending.  All future messages will be emailed via SMTP.
     *
     * @param from the sender
     * @param address the comma-separated recipients of the message
     */
    public static void enable(String from, String address) {

        enabled = true;

        try {
            // A bare user name gets "@" and the local host name appended. If the host name cannot
            // be resolved, the value is used as given.
            if (from.indexOf('@') == -1) {
                sender = from + "@" + InetAddress.getLocalHost().getHostName();
            } else {
                sender = from;
            }
        } catch (UnknownHostException x) {
            sender = from;
        }

        // There may be multiple recipients.

        ArrayList<String> addresses = new ArrayList<String>();
        // StringTokenizer drops empty entries between commas but does not trim spaces around
        // addresses.
        StringTokenizer tok = new StringTokenizer(address, ",");
        while (tok.hasMoreTokens()) {
            addresses.add(tok.nextToken());
        }
        recipients = addresses.toArray(new String[addresses.size()]);
    }

    /**
     * Returns true if email-sending is enabled.
     *
     * @return true if email-sending is enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     *  Send an error message via SMTP
     *
     *    @return a global unique identifier for this error.
     */
    @Deprecated
    public static String sendErrorTo(GackIDProvider id, String[] recipients, String title, String msg) {
        return doSendErrorTo(id, recipients, title, msg, null, null);
    }

    @Deprecated
    public static String sendErrorTo(GackIDProvider id, String[] recipients, String title, String msg
            , Throwable t, GackContextSource gackCtx) {

        return doSendErrorTo(id, recipients, title, msg, t, gackCtx);
    }

    @Deprecated
    protected static String doSendError(GackIDProvider id, String title, String msg, Throwable t
            , GackContextSource gackCtx) {

        return doSendErrorTo(id, null, title, msg, t, gackCtx);
    }

    @Deprecated
    protected static String doSendErrorTo(GackIDProvider id, String[] _recipients, String title, String msg
            , Throwable t, GackContextSource gackCtx) {

        // Passing null _recipients leaves the choice of recipients to OldGackImpl.
        OldGackImpl gack = new OldGackImpl(id, title, t);
        gack.setExtendedMessage(msg);

        if (gackCtx != null) {
            gack.setOption("RequestURI", gackCtx.getRequestURI());
        }

        gack.setRecipients(_recipients);
        gack.send();
        return gack.getUniqueId();
    }

    /**
     *  Send an error message via SMTP to the standard error email address.  Convenience
     */
    @Deprecated
    public static void sendError(GackIDProvider id, String title, String msg) {
        sendErrorTo(id, recipients, title, msg, null, null);
    }

    @Deprecated
    public static void sendError(GackIDProvider id, String title, String msg
            , Throwable t, GackContextSource gackCtx) {

        sendErrorTo(id, recipients, title, msg, t, gackCtx);
    }

    /**
     * Sends a gack without any suppression based on categories. Used mostly
     * when a particular request is made to send a gack immediately, regardless
     * of what happens with it later.
     * @param gack The gack to immediately send
     * @return The gack UID
     */
    public static String sendErrorWithNoGackSuppression(BaseGack gack) {

        // A local copy, so the ADD and REPLACE handling below never changes the shared default
        // recipients.
        String[] recipients =
                (gack.getRecipients() != null) ? gack.getRecipients() :
                ErrorNotification.recipients;
        boolean sendTestEmail = false;
        Map<String, TestListener> listeners =
                GackConfig.get().getTestListeners();
        // Listeners run before the enabled check, so tests see every gack even when email is
        // disabled.
        if (!listeners.isEmpty()) {
            for (TestListener listener : listeners.values()) {
                listener.listen(gack);
                if (listener instanceof EmailTestListener) {
                    sendTestEmail = true;
                }
            }
        }

        // With sending disabled and no email listener, the gack is only handed to listeners and
        // returns its id.
        if (!enabled && !sendTestEmail) {
            return gack.getUniqueId();
        }

        // if the filter node's email action is none, no email is sent.

        GackFilterNode actionNode = gack.getFilterNode();
        if (actionNode != null) {
            if (actionNode.getEmailAction() == GackFilterNode.EmailAction.NONE) {
                return gack.getUniqueId();
            }

            // if we are adding on a specific filter node, we need to adjust
            // the list based on it.

            if (actionNode.getEmailAddress() != null) {
                switch (actionNode.getEmailAction()) {
                    // ADD appends the node's addresses after the current ones without removing
                    // duplicates. If there are no current recipients, the node's list is used as
                    // it is.
                    case ADD:
                        if (recipients != null) {
                            String[] first = recipients;
                            String[] second = actionNode.getEmailAddress();
                            recipients = new String[first.length
                                    + second.length];
                            System.arraycopy(first, 0, recipients, 0,
                                        first.length);
                            System.arraycopy(second, 0, recipients,
                                        first.length, second.length);
                        } else {
                            recipients = actionNode.getEmailAddress();
                        }
                        break;

                    case REPLACE:
                        recipients = actionNode.getEmailAddress();
                        break;

                    default:
                        break;
                }
            }
        }

        Email errorMail;
        // A gack that builds its own Email ignores the recipient list worked out above.
        if (gack instanceof Emailable) {
            errorMail = ((Emailable) gack).getEmail();
        } else {
            errorMail = GackSmtpFormatter.formatGack(gack, sender, sender,
                    recipients);
        }

        // Any email listener takes the mail instead of SMTP, so tests never send real email, even
        // when sending is enabled.
        if (sendTestEmail) {
            for (TestListener listener : listeners.values()) {
                if (listener instanceof EmailTestListener) {
                    ((EmailTestListener) listener).listen(errorMail);
                }
            }
        } else if (!blockGackEmail) {
            // A full queue drops the email and logs a warning, so callers never block or fail
            // here.
            try {
                executor.execute(new Emailer(errorMail));
            } catch (RejectedExecutionException re) {
                logger.log(Level.WARNING, "Error sending email.", re);
            }
        }

        return gack.getUniqueId();
    }

   public static String generateExceptionDump(PageContext context, Throwable x) {
        return ErrorNotification.generateExceptionDump((HttpServletRequest) context.getRequest(),
            (HttpServletResponse) context.getResponse(),
            x);
   }

   private static void dumpOne ( StringBuilder msgBody, Throwable x ){
      msgBody.append("\nException type: ").append(x.getClass());
      msgBody.append("\nException msg: ").append(x.getMessage());
      // SQLException adds its SQLState, which the message alone may not carry.
      if( x instanceof SQLException){
         msgBody.append("\nSQLState: ").append(
             ((SQLException)x).getSQLState());
      }
      msgBody.append("\nStack trace:\n").append(Debug.getStackTrace(x));
      msgBody.append("\n\n");
   }


   /**
    * Given a HttpServletRequest and/or a Response, build a string
    * that represents the values of the http headers and the repost/http body
    * parameters.
    */
    public static String generateExceptionDump ( HttpServletRequest request, HttpServletResponse response ) {

        StringBuilder msgBody = new StringBuilder();
        if (request != null) {
            msgBody.append(ErrorNotification.generateClientHeaders(request));
        }
        // Parameters come from the request, but they are included only when a response is also
        // given.
        if (response != null) {
            msgBody.append(ErrorNotification.generateParameters(request));
        }
        return msgBody.toString();
    }


   /**
    * Given a Throwable x (or array of throwable if the base is a SQLException), a
    * HttpServletRequest and/or a Response, build a string that represents the
    * stack trace of the exception, the values of the http headers and the
    * repost/http body parameters.
    */
    public static String generateExceptionDump(HttpServletRequest request, HttpServletResponse response, Throwable x) {
        StringBuilder msgBody = new StringBuilder();

        // This is hack to make it so we don't have NPE downstream, but still don't lose information.
        if (x == null){
            x = new Throwable("Unknown Exception-1, Generating new Dump");
        }

        dumpOne(msgBody, x); 

        // Walks the whole getNextException chain, dumping each linked exception after a marker.
        if (x instanceof SQLException) {
            for (SQLException s = ((SQLException) x).getNextException(); s != null; s = s.getNextException()) {
                msgBody.append("--> nested exception");
                dumpOne(msgBody,s);
            }
        }

        if (request != null) {
            msgBody.append(ErrorNotification.generateClientHeaders(request));
        }
        if (response != null) {
            msgBody.append(ErrorNotification.generateParameters(request));
        }
        return msgBody.toString();
    }

    /**
     * Given an HttpServletRequest, build a string that contains name, value
     * pairs of the HTTP headers on the request.  
     *
     * @param request the request
     * @return the string containing the HTTP headers or an indication that
     * there were none
     */
    public static String generateClientHeaders(HttpServletRequest request) {
        if (request == null) {
            return "\nClient headers: null\n";
        }
        StringBuilder msgBody = new StringBuilder();
        msgBody.append("\nClient headers:\n");
        // Headers with several values show only the first, as returned by getHeader.
        for (Enumeration params = request.getHeaderNames(); params.hasMoreElements(); ) {
            String p = (String) params.nextElement();
            msgBody.append(p).append('=').append(request.getHeader(p)).append('\n');
        }
        return msgBody.toString();
    }

    /**
     * Given an HttpServletRequest, build a string that lists the
     * post and/or HTTP body parameters on the request.  If the parameter
     * name is "pw" or "oapfPmtInstrId" or contains "password" then omit the
     * value and insert "xxxxxx" to obfuscate the password.  The view state
     * parameter is skipped.  If email sending is not enabled and the parameter
     * value has a length greater than 100 characters, then truncate the value
     * to 99 characters followed by "...".
     * @param request the request
     * @return the string with the HTTP parameters or an indication that there were none
     */
    public static String generateParameters(HttpServletRequest request) {
        if (request == null) {
            return "\nParameters: null\n";
        }
        final StringBuilder msgBody = new StringBuilder();
        try {
            msgBody.append("\nParameters:\n");
            for (Enumeration params = request.getParameterNames(); params.hasMoreElements(); ) {
                String p = (String) params.nextElement();
                String[] v = request.getParameterValues(p);
                for (String val : v) {
                    if (p != null) {
                        // The name is lowercased before the checks, so matching is
                        // case-insensitive and output shows the lowercase name.
                        p = p.toLowerCase();
                        if ("pw".equals(p) || "oapfpmtinstrid".equals(p) ||
                                p.indexOf("password") >= 0) {
                            // Masking runs before the truncation check, so masked values are
                            // always printed as "xxxxxx".
                            val = "xxxxxx";
                        }
                        // Skips only this one value. The outer loop continues with the remaining
                        // values and parameters.
                        if ("com.salesforce.visualforce.viewstate".equals(p)) {
                            // If we're looking at viewstate, skip
                           continue;
                        }
                        
                        // Only when email is disabled, values over 100 chars are cut to 99 plus
                        // "...": a 150-char value becomes 102 chars.
                        if (!isEnabled() && val.length() > 100) {
                            val = val.substring(0, 99) + "...";
                        }
                    }
                    msgBody.append(p).append('=').append(val).append('\n');
                }
            }
        } catch (Exception x) {
        }
        return msgBody.toString();
    }

    /**
     * Format a string that represents an http request, for example:
     * <pre>
     * URI: /app/page.do
     * Method: POST
     * Protocol: HTTP/1.1
     * Remote Address: 203.0.113.10
     * Remote Host: client.example
     * Content Type: application/x-www-form-urlencoded
     * Scheme: https
     * Is Secure: true
     * </pre>
     *
     * @param request the request
     * @return the string containing the request signature
     */
    public static String generateRequestSignature(HttpServletRequest request) {
        StringBuilder msgBody = new StringBuilder(256);

        // The request must not be null, unlike the other generators.
        msgBody.append("\nURI: ").append(request.getRequestURI());
        msgBody.append("\nMethod: ").append(request.getMethod());
        msgBody.append("\nProtocol: ").append(request.getProtocol());
        msgBody.append("\nRemote Address: ").append(request.getRemoteAddr());
        msgBody.append("\nRemote Host: ").append(request.getRemoteHost());
        msgBody.append("\nContent Type: ").append(request.getContentType());
        msgBody.append("\nScheme: ").append(request.getScheme());
        msgBody.append("\nIs Secure: ").append(request.isSecure());

        return msgBody.toString();
    }

    private static class Emailer implements Runnable {
        private final Email theEmail;

        /**
         * Shared across tasks and kept open between emails. Only the executor's single thread
         * touches it.
         */
        private static Mailer mailer;

        public Emailer(Email theEmail){
            this.theEmail = theEmail;
        }

        @Override
        public void run(){
            int tries = 0;
            // Up to three attempts 100 ms apart, each retry with a new mailer. After the third
            // failure the email is dropped without logging.
            while (tries < 3) {
                if (mailer == null) {
                    mailer = new ErrorMailer();
                }
                try {
                    mailer.sendMessageKeepOpen(theEmail);
                } catch (EmailNotSentException x) {
                    // The failed mailer is closed and cleared, so the next attempt connects again.
                    mailer.close();

                    // Wait briefly, then retry with a fresh mailer.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Ignored; the retry goes ahead.
                    }
                    mailer = null;
                    tries++;
                    continue;
                }
                // break out of the loop if everything has gone well.
                break;
            }
        }
    }

    /**
     * Email Mailer that handles emails for the Error_Notification publisher.
     */
    private static class ErrorMailer extends Mailer {
        ErrorMailer() {
            // Binds this mailer to the Error binding used for error-notification email.
            super(Binding.Error);
        }
    }

    public static interface TestListener {
        void listen(BaseGack gack);
    }

    public static interface EmailTestListener extends TestListener {
        /**
         * Receives the built Email. Registering one suppresses real SMTP sending for every gack.
         */
        void listen(Email email);
    }
}
