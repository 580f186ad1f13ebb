/*
 * Builds MIME messages from an Email, stamps them with relay, TLS and binding headers, and hands
 * them to the transport registered under the "sfsmtp" protocol. A caller creates one instance with
 * a binding and optionally configures relaying and TLS through the setters. It then calls
 * sendMessageKeepOpen repeatedly and close when done, or calls sendMessageAndClose for a single
 * message. sendMessageKeepOpen applies the special-release banner and any compliance footer from a
 * subclass. The private sendMessage then assembles headers and body parts, sends through a
 * transport that is opened lazily and reused until close, and logs a summary. The sessions, the
 * special-release settings and the debug flag are static and shared by every instance.
 */
package lib.mail;

import com.sun.mail.smtp.SMTPMessage;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import lib.logging.EmailLogRecord;
import lib.logging.OutboundEmailLogRecord;

import shared.logging.SFDCLog;
import shared.util.TextUtil;

/**
 * Sends email messages over the sfsmtp transport.
 */
public class Mailer {
    private static final Logger logger = SFDCLog.open(Mailer.class);

    /**
     * Each constant carries an opaque string that sendMessage writes into the binding header;
     * getBinding chooses among the Mail_ constants, and Error and Gack carry the same value.
     */
    public static enum Binding {
        Error("Gack"),
        Gack("Gack"),
        System("System"), 
        Default("Default"), 
        Mail_0_10_A("1WrIRBV94myi25uA"), 
        Mail_11_100_A("82eopsuF2FE0HK7A"), 
        Mail_101_plus_A("iCBT705cy8bBFz3A"), 
        Mail_0_10_B("1WrIRBV94myi25uB"), 
        Mail_11_100_B("82eopsuF2FE0HK7B"), 
        Mail_101_plus_B("iCBT705cy8bBFz3B"),
        Mail_0_10_C("1WrIRBV94myi25uC"),
        Mail_11_100_C("82eopsuF2FE0HK7C"),
        Mail_101_plus_C("iCBT705cy8bBFz3C");

        private String value;
        private Binding(String value) { this.value = value; }
        public String getValue() { return value; } 
    }

    /**
     * Text and HTML footer appended by sendMessageKeepOpen; when a footer is returned, both fields
     * must be non-null, because their lengths are read while building the body.
     */
    protected static final class ComplianceFooter {
        final String textFooter, htmlFooter;
        public ComplianceFooter(String text, String html) { textFooter = text; htmlFooter = html; }
    }

    /**
     * Sender reputation letters, compared case-insensitively in getBinding.
     */
    private static final String A_REP = "A";
    private static final String B_REP = "B";
    private static final String C_REP = "C";
    
    /**
     * Names of custom headers through which sendMessage passes per-message routing and TLS
     * settings to the transport, always written through setEncodedHeader.
     */
    protected static final String HEADER_NAME_ORG_RELAY = "X-SFDCOrgRelay";
    protected static final String HEADER_RELAY_ADDRESS = "X-SFDCRelayAddr";
    protected static final String HEADER_NAME_BINDING = "X-SFDC-Binding";
    protected static final String HEADER_RELAY_PORT = "X-SFDCRelayPort";
    protected static final String HEADER_TLS_SETTING = "X-SFDCTLS";
    protected static final String HEADER_RELAY_RESTRICT_TO = "X-SFDC-Restrict";
    protected static final String HEADER_TLS_NO_RELAY = "X-SFDC-TLS-NoRelay";
    protected static final String HEADER_TLS_RESTRICT_TO = "X-SFDC-TLS-Restrict";
    protected static final String HEADER_DKIM_KEY = "X-SFDC-DKIM-Key";
    protected static final String HEADER_DKIM_SELECTOR = "X-SFDC-DKIM-Selector";
    protected static final String HEADER_DKIM_DOMAIN = "X-SFDC-DKIM-Domain";

    // The special release name and the email subject prefix, if set.
    private static String specialReleaseName = null;
    /**
     * Static, so once setSpecialReleaseInfo runs, every Mailer instance prefixes subjects and
     * bodies.
     */
    private static String specialReleaseEmailSubjectPrefix = null;
 
    /**
     * Both sessions start with empty properties; the static block registers the sfsmtp provider on
     * each, and getSession chooses between them on every call.
     */
    protected static final Session session = Session.getInstance(new Properties());
    private static final Session debugSession = Session.getInstance(new Properties());        
    /**
     * The limit applies to To, Cc and Bcc counted together, and subclasses can change it by
     * overriding getMaxRecipientsPerMessage.
     */
    private static final int MAX_RECIPIENTS_PER_MESSAGE = 1000;
    private static boolean useDebugSession = false;

    protected String orgId;
    /**
     * Created lazily by getTransport, reset to null by close, and never copied by the copy
     * constructor.
     */
    protected Transport transport;
    private Header[] defaultHeaders;
    private final Binding binding;
    private String relayAddress;
    /**
     * Regex text from buildRestrictPattern, or null when no domains were given or the pattern did
     * not compile; a null value means the header is omitted.
     */
    private String restrictRelayToDomainsMtaString;
    /**
     * Zero means no relay port header is sent.
     */
    private int relayPort;
    private int relayTlsSetting;
    private String restrictTlsToDomainsMtaString;
    /**
     * Defaults to 1 and, unlike the relay settings, is sent with every message whether or not
     * relaying is on.
     */
    private int tlsSetting = 1;
    /**
     * The Received header is added only when both remoteAddr and serverName are set.
     */
    private String remoteAddr;
    private String serverName;

    protected static Logger getLogger() { return logger; }
    
    static {
        // The debug session writes the mail protocol trace to standard error. Registering the same
        // provider on both sessions lets getTransport("sfsmtp") resolve to MailTransport whichever
        // session is active.
        debugSession.setDebug(true);
        debugSession.setDebugOut(System.err);
        // add fixed Transport providers here
        Provider sfdcTransport = new Provider(Provider.Type.TRANSPORT, "sfsmtp", MailTransport.class.getName(), "Example Corp", "v1.0");
        session.addProvider(sfdcTransport);
        debugSession.addProvider(sfdcTransport);
    }
    
    public Mailer(Binding binding) {
        this(binding, null);
    }
    
    /**
     * Relaying stays off until setRelayAddress is called, and tlsSetting keeps its field default
     * of 1.
     */
    public Mailer(Binding binding, String orgId) {
        this.orgId = orgId;
        this.binding = binding;
        this.transport = null;
        this.defaultHeaders = null;
        this.relayAddress = null;
        this.restrictRelayToDomainsMtaString = null;
        this.relayPort = 0;
        this.relayTlsSetting = 0;
    }

    // copy constructor for use by derived classes; the transport is not shared.
    protected Mailer(Mailer mailerCopy) {
        // remoteAddr and serverName are not carried over, and the defaultHeaders array reference
        // is shared rather than cloned.
        this.orgId = mailerCopy.orgId;
        this.binding = mailerCopy.binding; 
        this.relayAddress = mailerCopy.relayAddress;
        this.restrictRelayToDomainsMtaString = mailerCopy.restrictRelayToDomainsMtaString;
        this.relayPort = mailerCopy.relayPort;
        this.relayTlsSetting = mailerCopy.relayTlsSetting;
        this.tlsSetting = mailerCopy.tlsSetting;
        this.restrictTlsToDomainsMtaString = mailerCopy.restrictTlsToDomainsMtaString;
        this.defaultHeaders = mailerCopy.defaultHeaders; 
        this.transport = null;
    }

    /**
     * Relaying is defined solely by a non-null relay address; sendMessage applies the same test.
     */
    public boolean getIsRelaying() {
        return ( this.relayAddress != null );
    }

    public String getOrganizationId() {
        return orgId;
    }

    public void setRelayAddress(String relayAddress) {
        this.relayAddress = relayAddress;
    }

    public void setDefaultHeaders(Header[] defaultHeaders) {
        this.defaultHeaders = defaultHeaders;
    }
    
    public void setRestrictRelayToDomains(List<String> restrictRelayToDomains) {
        this.restrictRelayToDomainsMtaString = buildRestrictPattern(restrictRelayToDomains);
    }
    
    /**
     * Joins the domains into one anchored alternation, translating only "." and "*". For example,
     * ["example.com", "*.example.org"] becomes "^(example\.com|.*\.example\.org)". Other regex
     * characters pass through unchanged. The pattern is compiled only to validate it: on failure
     * it logs SEVERE and returns null, and a null or empty list also returns null.
     */
    public static String buildRestrictPattern(List<String> restrictRelayToDomains) {
        if (restrictRelayToDomains != null && restrictRelayToDomains.size() > 0) {
            StringBuilder mtaString = new StringBuilder("^(");
            boolean first = true;
            for(String domain : restrictRelayToDomains) {
                if (!first)
                    mtaString.append("|");
                else
                    first = false;
                // Dots must be escaped before "*" becomes ".*"; otherwise the dot just inserted
                // would be escaped as well.
                domain = domain.replace(".", "\\.");
                domain = domain.replace("*", ".*");
                mtaString.append(domain);
            }
            mtaString.append(")");
            try {
                Pattern.compile(mtaString.toString());
                return mtaString.toString();
            } catch (PatternSyntaxException e) {
                logger.log(Level.SEVERE, "Could not compile restrict to pattern: " + mtaString, e);
            }
            
        }
        return null;
    }

    public void setRelayPort(int relayPort) {
        this.relayPort = relayPort;
    }

    public void setRelayTlsSetting(int relayTlsSetting) {
        this.relayTlsSetting = relayTlsSetting;
    }

    public void setTlsSetting(int tlsSetting) {
        this.tlsSetting = tlsSetting;
    }

    public void setRestrictTlsDomains(List<String> restrictTlsDomains) {
        this.restrictTlsToDomainsMtaString = buildRestrictPattern(restrictTlsDomains);
    }

    /**
     * Add a header to indicate the address from which the message was remotely sent.
     *
     * @param remoteAddr the remote address from which the message originates.
     */
    public void setRemoteAddr(String remoteAddr) {
    	this.remoteAddr = remoteAddr;
    }

    /**
     * Add a header to indicate the server name that provided the message.
     * @param serverName the name of the server that received the message.
     */
    public void setServerName(String serverName) {
    	this.serverName = serverName;
    }
    
    /**
     * close runs in finally, so the transport is released even when sending throws.
     */
    public void sendMessageAndClose(Email email) throws EmailNotSentException {
        try  {
            sendMessageKeepOpen(email);
        } finally {
            close();
        }
    }

    /**
     * Rewrites the subject and body to fit the email's charset, applies the banner and footer, and
     * then delegates to the private sendMessage. MessagingException and
     * UnsupportedEncodingException are wrapped in EmailNotSentException.
     */
    public void sendMessageKeepOpen(Email email) throws EmailNotSentException {
        try {
            String subject = TextUtil.replaceIncompatibleCharacters(email.getSubject(), email.getCharset());
            String body = TextUtil.replaceIncompatibleCharacters(email.getBody(), email.getCharset());
            MimeBodyPart alternateBody = email.getAlternativeBody(binding);
            // A special release is active only when its name is non-null and non-empty.
            boolean isSpecialRelease = (specialReleaseName != null && specialReleaseName.length() != 0);
            Mailer.ComplianceFooter complianceFooter = getComplianceFooter(email);
            // When neither the banner nor the footer applies, the alternative part from
            // email.getAlternativeBody(binding) is sent as is. Otherwise the HTML is rebuilt from
            // email.getHtmlBody() and a new alternative part is generated from it.
            if (isSpecialRelease || complianceFooter != null) {
                String alternateBodyAsHTML = email.getHtmlBody();
                if (isSpecialRelease) {
                    // For example, prefix "RC" and subject "Hello" give "RC: Hello", and a null
                    // subject gives "RC: ".
                    subject = specialReleaseEmailSubjectPrefix + ": " + ((subject != null) ? subject : "");
                    body = specialReleaseName + "\n\n" + ((body != null) ? body : "");
                    if (alternateBodyAsHTML != null) {
                        alternateBodyAsHTML = "<span alignment=\"center\" "
                                + "style=\"font-size: 34pt;font-family: 'Arial', 'Helvetica';font-weight: bold;color: #990000;\">"
                                + specialReleaseName + "</span><br><br>" + alternateBodyAsHTML;
                    }
                }
                if (complianceFooter != null) {
                    // Initial capacity is the body length plus the footer length plus 2 for the
                    // "\n\n" separator.
                    StringBuilder bodyBuilder = new StringBuilder(((body != null) ? body.length() : 0) + complianceFooter.textFooter.length() + 2);
                    bodyBuilder.append(body);
                    bodyBuilder.append("\n\n");
                    bodyBuilder.append(complianceFooter.textFooter);
                    body = bodyBuilder.toString();
                    if (alternateBodyAsHTML != null) {
                        StringBuilder alternateBodyBuilder = new StringBuilder(alternateBodyAsHTML.length() + complianceFooter.htmlFooter.length() + 150);  // add extra for HTML stuff around the footer.
                        alternateBodyBuilder.append(alternateBodyAsHTML);
                        alternateBodyBuilder.append("<br><br>");
                        alternateBodyBuilder.append(complianceFooter.htmlFooter);
                        alternateBodyAsHTML = alternateBodyBuilder.toString();
                    }
                }
                // set body and HTML body so that MimeBodyPart will create it.
                Email emailWorker = new Email(email.getFromName(), email.getFromAddress(), email.getToAddresses());
                if (complianceFooter != null) {
                    emailWorker.setBody(body);
                    // The body is read back so that the text sent is the value as Email stores it
                    // after setBody.
                    body = emailWorker.getBody();
                }
                emailWorker.setHTMLBody(alternateBodyAsHTML);
                alternateBody = emailWorker.getAlternativeBody();
            }

            sendMessage(this.binding, email.getFromName(), email.getFromAddress(), email.getEnvelopeFrom(), email.getReplyTo(), email.getToAddresses(), email.getCcAddresses(), email.getBccAddresses(),
                        subject, body, alternateBody, email.getHeaders(), email.getMimeBodyParts(), email.getCharset(), email.getMimeSubType(), email.getPriority(), email.isMultiPartRelated());
        } catch(MessagingException me) {
            throw new EmailNotSentException(me);
        } catch (UnsupportedEncodingException uee) {
            throw new EmailNotSentException(uee);
        }        
    }

    /**
     * Hook for subclasses; null means no footer, and an exception thrown here stops the message
     * from being sent.
     */
    protected ComplianceFooter getComplianceFooter(Email mail) throws EmailNotSentException {
        // no footer by default; derived classes may supply one.
        return null;
    }
    
    /**
     * Closes the connection to the transport.  There should typically
     * be one Mailer instance per session so that it remains open for
     * subsequent transactions.  However, the connection should be found
     * and re-opened by the transport if an attempt is made to send an
     * e-mail and the open times out.
     */
    public void close() {
        // Close failures are swallowed, and the finally block always clears the field, so the next
        // getTransport builds a fresh transport.
        try {
            if (transport != null)
                transport.close();
        } catch (MessagingException me) {
            // do nothing.  if caller wants to log they can catch MessagingException's themselves.
        } finally {
            transport = null;
        }
    }
    
    /**
     * Must match the protocol name of the provider registered in the static block, or getTransport
     * cannot find a transport.
     */
    protected String getTransportProtocolName() {
        return "sfsmtp";
    }
    
    /**
     * Creates the transport on first use and reconnects it whenever it is found disconnected, so a
     * connection that timed out is reopened before sending.
     */
    protected Transport getTransport() throws MessagingException {
        if (transport == null)
            transport = getSession().getTransport(getTransportProtocolName());

        if (!transport.isConnected())
            transport.connect();

        return transport;
    }
    
    private static final String LATIN_CHARSET = MailerConstants.LATIN_CHARSET;
    private static final String UNIVERSAL_CHARSET = MailerConstants.UNIVERSAL_CHARSET;
    private static final String JUNET_CHARSET = MailerConstants.JUNET_CHARSET;

    /**
     * Acts only for the iso-2022-jp charset on a one-character string. If that character takes
     * more than two bytes in UTF-8, U+3000 (ideographic space) is appended. A single kanji, three
     * bytes in UTF-8, gains the space, while "é", two bytes, is returned unchanged.
     */
    private String fixJISCharacters(String charset, String s) throws UnsupportedEncodingException {
        if (JUNET_CHARSET.equalsIgnoreCase(charset) && s != null && s.length() == 1) {
            int nameLength = s.getBytes(UNIVERSAL_CHARSET).length;
            if (nameLength > 2)
                s += (char)0x3000;
        }
        return s;
    }

    private String[] stripParens(String[] sa) {
        int count = 0;
        String[] retSa = null;
        if (sa != null) {
            retSa = new String[sa.length];
            for (String s : sa) {
                retSa[count++] = TextUtil.replaceRegex(s,"\\(.*?\\)","");
            }
        }
        return retSa;
    }

    /**
     * The order of steps matters: all headers are set before createMessage builds the content, and
     * saveChanges runs before the send and the logging so that derived headers are in place.
     */
    private void sendMessage(Binding binding, String fromName, String fromAddress, String envelopeFromAddress, String replyTo, String[] toAddresses, String[] ccAddresses, String[] bccAddresses,
            String subject, String msgBody, MimeBodyPart alternativeBody, List<Header> headers, MimeBodyPart[] attachments, String charset, String mimeSubType,
            String priority, boolean isMultiPartRelated) throws MessagingException, UnsupportedEncodingException {
        assert (binding != null);
        
        // Set default value for charset
        if (charset == null || charset.length() == 0) {
            // A null or empty charset falls back to iso-8859-1.
            charset = LATIN_CHARSET;
        }

        SMTPMessage smtpMessage = new SMTPMessage(getSession());
        // Add priority in the header as a pseudo "extra" field
        if (priority != null) {
            smtpMessage.addHeader("X-Priority", priority);
        }

        // Add the reply-to header
        if(replyTo != null) {
            // No encoding because only possible to add ascii address here
            smtpMessage.addHeader("Reply-To", replyTo);
        }

        // With no display name, the address itself becomes the personal name.
        if (fromName == null) {
            fromName = fromAddress;
        }

        InternetAddress fromInternetAddress = new InternetAddress(fromAddress, fixJISCharacters(charset, fromName), charset);
        smtpMessage.setFrom(fromInternetAddress);
        smtpMessage.setEnvelopeFrom(envelopeFromAddress);
        // Parenthesised comments are stripped first, and each remaining string then serves as both
        // address and personal name.
        smtpMessage.setRecipients(Message.RecipientType.TO, getInternetAddressesFromStringAddresses(stripParens(toAddresses), charset));
        smtpMessage.setRecipients(Message.RecipientType.CC, getInternetAddressesFromStringAddresses(stripParens(ccAddresses), charset));
        smtpMessage.setRecipients(Message.RecipientType.BCC, getInternetAddressesFromStringAddresses(stripParens(bccAddresses), charset));

        if (subject != null) {
            smtpMessage.setSubject(fixJISCharacters(charset, subject), charset);
        }

        smtpMessage.setSentDate(new Date());
        
        // Caller headers are written first and default headers second. setEncodedHeader uses
        // setHeader, so a default header with the same name replaces the caller's value.
        if (null != headers) {
            for (Header header : headers)
                setEncodedHeader(smtpMessage, header.getName(), header.getValue(), charset);
        }
        if (null != defaultHeaders) {
            for (Header defaultHeader : defaultHeaders)
                setEncodedHeader(smtpMessage, defaultHeader.getName(), defaultHeader.getValue(), charset);
        }

        // Relay headers are written only while relaying. In that case the relay TLS header is
        // always written, even when it is zero.
        boolean relaying = (relayAddress != null);
        if (relaying) {
        if (orgId != null)
                setEncodedHeader(smtpMessage, HEADER_NAME_ORG_RELAY, orgId, charset);            
            setEncodedHeader(smtpMessage, HEADER_RELAY_ADDRESS, relayAddress, charset);
            if (relayPort != 0) {
                setEncodedHeader(smtpMessage, HEADER_RELAY_PORT, Integer.toString(relayPort), charset);
            }
            if (restrictRelayToDomainsMtaString != null)
                setEncodedHeader(smtpMessage, HEADER_RELAY_RESTRICT_TO, restrictRelayToDomainsMtaString, charset);
            setEncodedHeader(smtpMessage, HEADER_TLS_SETTING, Integer.toString(this.relayTlsSetting), charset);
        }

        setEncodedHeader(smtpMessage, HEADER_TLS_NO_RELAY, Integer.toString(this.tlsSetting), charset);
        if (restrictTlsToDomainsMtaString != null)
            setEncodedHeader(smtpMessage, HEADER_TLS_RESTRICT_TO, restrictTlsToDomainsMtaString, charset);
        
        // Add binding
        setEncodedHeader(smtpMessage, HEADER_NAME_BINDING, binding.getValue(), charset);

        createMessage(msgBody, alternativeBody, attachments, charset, mimeSubType, isMultiPartRelated, smtpMessage);

        // Only handle HTTP email at this time.
        if (remoteAddr != null && serverName != null) {
        	// addHeader is used, so this Received line is added alongside any existing ones
        	// instead of replacing them.
        	smtpMessage.addHeader("Received", "from  [" + remoteAddr + "] by " + serverName + " via HTTP; " + EmailUtil.getRFC822Date(new Date()));
		}
        
        // Updates the derived headers, such as Message-ID, which logEmailMessage reads after the
        // send.
        smtpMessage.saveChanges();

        sendMessage(smtpMessage);

        // Logging happens only after a successful send, because a send failure throws before this
        // point.
        logEmailMessage(relaying, smtpMessage);
    }

    /**
     * getAllRecipients returns null when To, Cc and Bcc are all empty, which is rejected here. The
     * cap counts every recipient: for example, 600 To plus 500 Bcc gives 1100, which exceeds 1000
     * and fails before any connection is made.
     */
    protected void sendMessage(MimeMessage mimeMessage) throws MessagingException {
        Address[] allRecipients = mimeMessage.getAllRecipients();
        if (allRecipients == null) {
            throw new MessagingException("Message sent with no recipients");
        }
        if (allRecipients.length > getMaxRecipientsPerMessage()) {
            throw new MessagingException("Email message recipient count of " + allRecipients.length + " exceeds max of " + getMaxRecipientsPerMessage());
        }
        Transport transport = getTransport();
        transport.sendMessage(mimeMessage, allRecipients);
    }

    /**
     * CR and LF in the value become spaces so that a value cannot start a new header line. The
     * value is encoded with B (base64) when it is not plain ASCII, and then folded with the
     * encoded name's length as the offset. setHeader replaces any existing header of that name.
     */
    private void setEncodedHeader(MimeMessage msg, String name, String value, String charset)
        throws UnsupportedEncodingException, MessagingException
    {
        String encodedName = MimeUtility.encodeText(name, charset, null);
        String etxt = MimeUtility.encodeText(TextUtil.replaceCrLfWithSpaces(value), charset, "B");
        
        // fold the encoded value so that it fits behind the header name.
        String encodedValue = MimeUtility.fold(encodedName.length(), etxt.trim());
        
        msg.setHeader(encodedName, encodedValue);
    }

    private void createMessage(String msgBody, MimeBodyPart alternativeBody, MimeBodyPart[] attachments, String charset, String mimeSubType, boolean isMultiPartRelated, MimeMessage mimeMessage)
        throws UnsupportedEncodingException, MessagingException {

        // With no attachments and no alternative part, the message is a single text part.
        if((attachments == null || attachments.length == 0) && alternativeBody == null) {
            mimeMessage.setText(msgBody, charset);
        } else {
            // Create multipart message for the attachments.
            MimeMultipart multiPart = new MimeMultipart();
            MimeBodyPart meeting = searchForMeetingAttachment(attachments);
            // The parts are grouped as alternatives only when there is plain text together with
            // either an HTML alternative or a meeting invite.
            boolean isBodyMultipartAlternative = (msgBody != null && (alternativeBody != null || meeting != null)) ? true : false;
            if (isBodyMultipartAlternative) {
                multiPart.setSubType("alternative");
            } else if (mimeSubType != null && mimeSubType.length() > 0) {
                multiPart.setSubType(mimeSubType);
            }

            if (msgBody != null) {
                // Add the plain text body as the first part.
                MimeBodyPart bodyText = new MimeBodyPart();
                bodyText.setText(msgBody, charset);
                multiPart.addBodyPart(bodyText);
                if (alternativeBody != null) {
                    multiPart.addBodyPart(alternativeBody);
                }
                if (meeting != null) {
                    // The meeting is used as an alternative of the body, so drop its Content-Disposition header.
                    meeting.removeHeader("Content-Disposition");
                	multiPart.addBodyPart(meeting);
                }
            } else if (alternativeBody != null) {
                multiPart.addBodyPart(alternativeBody);
            }
            // With attachments and an alternative group, the group is wrapped in one body part of
            // a new multipart, so the structure becomes mixed[alternative[text, html],
            // attachments...].
            if (attachments != null) {
                // to get correct ordering of the base email body and the header,
                // you need to nest the parts.
                if (isBodyMultipartAlternative) {
                    MimeMultipart mixed = new MimeMultipart();
                    MimeBodyPart mainBody = new MimeBodyPart();
                    mainBody.setContent(multiPart);
                    mixed.addBodyPart(mainBody);
                    multiPart = mixed;
                }
                // When related is requested, it overrides the outer subtype, including the default
                // mixed of a nested wrapper.
                if (isMultiPartRelated) {
                    multiPart.setSubType("related");
                }
                for(MimeBodyPart attachment : attachments)
                multiPart.addBodyPart(attachment);
            }

            mimeMessage.setContent(multiPart);

        }
    }

    /**
     * Returns the single part whose type starts with "text/calendar" and contains
     * "method=request". The type prefix is matched case-sensitively and the method
     * case-insensitively. Two or more such parts give null, and so does a null array.
     */
    private MimeBodyPart searchForMeetingAttachment(MimeBodyPart[] attachments) throws MessagingException {
    	if (attachments == null) return null;

    	MimeBodyPart meeting = null;
        for (MimeBodyPart attachment : attachments) {
        	String contentType = attachment.getContentType();
        	if (contentType.startsWith("text/calendar") && contentType.toLowerCase().contains("method=request")) {
                if (meeting != null) return null; // we can only attach one if we will be combined with plain text
        		meeting = attachment;
        	}
        }
        
        return meeting;
	}

	/**
	 * Runs only when INFO is enabled. Each header read is caught separately, so a malformed
	 * subject or address still lets the rest of the summary and the structured record be logged.
	 */
	private void logEmailMessage(boolean relaying, SMTPMessage mimeMessage) throws MessagingException {
        if (logger.isLoggable(Level.INFO)) {
            // Build a single-line summary of the message, including all addresses.
            StringBuilder sb = new StringBuilder();
            sb.append("smtp via: ");
            sb.append((transport != null) ? transport.getURLName().getHost() : null).append(";");
            sb.append(" relay: ").append((relaying) ? "on" : "off").append(";");
            sb.append(" orgId: ").append((orgId != null) ? orgId : "unknown").append(";");
            sb.append("subject: ");

            try {
                sb.append(mimeMessage.getSubject());
            } catch (MessagingException me) {
                // do not fail logging on a malformed message.
                sb.append("(Exception getting Subject: ").append(me.getMessage()).append(")");
            }
            sb.append(";");

            try {
                sb.append(concatAllAddresses(mimeMessage.getFrom(), "From"));
            } catch (MessagingException me) {
                sb.append("(Exception getting From: ").append(me.getMessage()).append(")");
            }
            try {
                sb.append(concatAllAddresses(mimeMessage.getRecipients(Message.RecipientType.TO), "To"));
            } catch (MessagingException me) {
                sb.append(" (Exception getting To: ").append(me.getMessage()).append(")");
            }
            try {
                sb.append(concatAllAddresses(mimeMessage.getRecipients(Message.RecipientType.CC), "Cc"));
            } catch (MessagingException me) {
                sb.append(" (Exception getting Cc: ").append(me.getMessage()).append(")");
            }
            try {
                sb.append(concatAllAddresses(mimeMessage.getRecipients(Message.RecipientType.BCC), "Bcc"));
            } catch (MessagingException me) {
                sb.append(" (Exception getting Bcc: ").append(me.getMessage()).append(");");
            }
            
            // The transport host is read from the transport's URL name, or null if the transport
            // has been cleared. The recipient count passed is the total number of recipients plus
            // one, or 1 when there are none.
            OutboundEmailLogRecord.log_y(logger,
                getOrganizationId(),
                null,
                0, 
                0, 
                remoteAddr,
                "OutboundEmail", 
                mimeMessage.getMessageID(),
                (transport != null) ? transport.getURLName().getHost() : null,
                null, 
                mimeMessage.getSize(), relaying, (mimeMessage.getEnvelopeFrom() == null) ? false : true, (mimeMessage.getHeader("Sender") == null) ? false : true,
                          mimeMessage.getEnvelopeFrom(), getFirstAddress(mimeMessage.getFrom()), (mimeMessage.getAllRecipients() != null) ? mimeMessage.getAllRecipients().length + 1 : 1, getFirstAddress(mimeMessage.getRecipients(Message.RecipientType.TO))); 
            EmailLogRecord.log_e(logger, sb.toString());
        }
    }

    @Override
    protected void finalize() throws Throwable {
    // Closes a transport that the caller left open when the object is finalized.
    if (transport != null) {
        logger.log(Level.INFO, "Mailer was not closed prior to releasing.  Transport will be closed anyway.");
            close();
    }
    super.finalize();
}

    /**
     * Each string becomes both the address and the personal name, encoded in the given charset; a
     * null array gives null.
     */
    public static InternetAddress[] getInternetAddressesFromStringAddresses(String[] stringAddresses, String charset)
        throws UnsupportedEncodingException {
        if (stringAddresses == null)
            return null;
        InternetAddress[] retInternetAddresses = new InternetAddress[stringAddresses.length];
        for (int i = 0; i < stringAddresses.length; i++)
            retInternetAddresses[i] = new InternetAddress(stringAddresses[i], stringAddresses[i], charset);
        return retInternetAddresses;
    }

    /**
     * Sets the special release name and the email subject prefix. When set, the name and prefix
     * are added to the subject and body of every message sent.
     *
     * @param specialReleaseName the special release name
     * @param specialReleaseEmailSubjectPrefix the prefix for the email subject
     */
    public static void setSpecialReleaseInfo(String specialReleaseName, String specialReleaseEmailSubjectPrefix) {
        // The assertion is checked only when assertions are enabled, and the values apply to every
        // instance because the fields are static.
        assert (specialReleaseName != null && specialReleaseEmailSubjectPrefix != null);
        Mailer.specialReleaseName = specialReleaseName;
        Mailer.specialReleaseEmailSubjectPrefix = specialReleaseEmailSubjectPrefix;
    }

    /**
     * getSession reads the flag on each call, but a transport that is already open keeps its old
     * session until close.
     */
    public static void setUseDebugSession(boolean newValue) {
        if (newValue != useDebugSession) {
            useDebugSession = newValue;
        }
    }

    private static String getFirstAddress(Address[] addrs) {
        if(addrs != null && addrs.length > 0)
            return addrs[0].toString();
        else
            return null;
    }

    private static String concatAllAddresses(Address[] addresses, String header) {
        StringBuilder sb = new StringBuilder();

        if(addresses != null && addresses.length > 0) {
            sb.append(" ").append(header).append(": ");
            boolean first = true;
            for (Address address : addresses) {
                if(first)
                    first = false;
                else
                    sb.append(", ");
                sb.append(address.toString());
            }
            sb.append(";");
        }
        return sb.toString();
    }
    
    /**
     * Up to 10 messages, including zero or negative counts, maps to the 0_10 tier, 11 to 100 to
     * 11_100, and more to 101_plus. For example, ("b", 50) gives Mail_11_100_B, and a null or
     * unknown reputation gives Default.
     */
    protected static Binding getBinding(String senderReputation, int numMessages) {
        if(A_REP.equalsIgnoreCase(senderReputation)) {
            if(numMessages <= 10)
                return Binding.Mail_0_10_A;
            else if(numMessages <= 100)
                return Binding.Mail_11_100_A;
            else
                return Binding.Mail_101_plus_A;
        } else if(B_REP.equalsIgnoreCase(senderReputation)) {
            if(numMessages <= 10)
                return Binding.Mail_0_10_B;
            else if(numMessages <= 100)
                return Binding.Mail_11_100_B;
            else
                return Binding.Mail_101_plus_B;
        } else if(C_REP.equalsIgnoreCase(senderReputation)) {
            if(numMessages <= 10)
                return Binding.Mail_0_10_C;
            else if(numMessages <= 100)
                return Binding.Mail_11_100_C;
            else
                return Binding.Mail_101_plus_C;
        } else {
            return Binding.Default;
        }
    }


    protected Session getSession() {
        return (useDebugSession) ? debugSession : session;
    }

    /**
     * Overridable limit enforced by sendMessage(MimeMessage).
     */
    protected int getMaxRecipientsPerMessage() {
        return MAX_RECIPIENTS_PER_MESSAGE;
    }
    
}
