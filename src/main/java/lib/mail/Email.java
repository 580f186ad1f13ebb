package lib.mail;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import shared.util.TextUtil;

/**
 * This class represents a general email. It allows simple emails to be sent easily using a
 * constructor and attachments to be sent using set/addAttachment methods before sending.
 */
public class Email {
    /**
     * For E-mails where app/alt parts will be attached
     */
    public static final String MIME_SUBTYPE_ALTERNATIVE = "alternative";
    /**
     * For E-mails where inline inline images will be used
     */
    public static final String MIME_SUBTYPE_RELATED = "related";
    /**
     * The From email and name of the email.
     */
    private String envelopeFrom = null;
    private String fromName = null;
    private String fromAddress = null;
    /**
     * The Reply-To address of the email.
     */
    private String replyTo = null;
    private String[] toAddresses = null;
    private String[] ccAddresses = null;
    private String[] bccAddresses = null;
    private String subject = null;
    /**
     * The body of the email message. This is the text body, or the text part of an app/alt message
     */
    private String body = "";
    /**
     * The HTML body of the email message. This is the html part of an app/alt message
     */
    private MimeBodyPart alternateBody = null;
    private List<Header> headers = null;
    /**
     * The list of attachments to be included in this email.
     */
    private List<EmailAttachment> attachments = null;
    private boolean isMultiPartRelated = false;
    private String charset = "utf-8";
    private String mimeSubType = null;
    private String priority = null;
    private String tempId = null;
    private String whoId = null;
    private boolean useMassMailFooter;
    private boolean disableFooter;
    private String htmlBody;

    /**
     * Creates an email with no sender and no recipients.
     */
    protected Email() {
        this(null, null, null);
    }

    /**
     * Creates an email; the envelope from address is set to the from address.
     *
     * @param fromName - can be null, name of the person sending the email
     * @param fromAddress - can be null, email address that sending the email
     * @param toAddresses - email addresses of the recipients
     */
    public Email(String fromName, String fromAddress, String[] toAddresses) {
        this.fromName = fromName;
        this.fromAddress = fromAddress;
        // The envelope sender starts equal to the from address; setEnvelopeFromAddress can change
        // it afterwards.
        this.envelopeFrom = fromAddress;
        this.toAddresses = toAddresses;
    }

    /**
     * Creates a new instance of Email copying the fields of the
     * old instance which was passed in.
     *
     * @param oldEmail
     */
    public Email(Email oldEmail) {
        // Arrays, lists and the body part are shared with oldEmail, not copied, so adding an
        // attachment or header to one changes both; whoId and the footer flags are not copied.
        this.fromName = oldEmail.fromName;
        this.fromAddress = oldEmail.fromAddress;
        this.envelopeFrom = oldEmail.envelopeFrom;
        this.replyTo = oldEmail.replyTo;
        this.toAddresses = oldEmail.toAddresses;
        this.ccAddresses = oldEmail.ccAddresses;
        this.bccAddresses = oldEmail.bccAddresses;
        this.subject = oldEmail.subject;
        this.body = oldEmail.body;
        this.headers = oldEmail.headers;
        this.alternateBody = oldEmail.alternateBody;
        this.attachments = oldEmail.attachments;
        this.isMultiPartRelated = oldEmail.isMultiPartRelated;
        this.charset = oldEmail.charset;
        this.mimeSubType = oldEmail.mimeSubType;
        this.priority = oldEmail.priority;
        this.tempId = oldEmail.tempId;
        this.htmlBody = oldEmail.htmlBody;
    }

    /**
     * Sets the subject for the email. If a subject is replaced, the old one is gone forever.
     * Newline characters in the subject are replaced with spaces.
     */
    public void setSubject(String subject) {
        this.subject = TextUtil.translate(subject, "\n", " ");
    }

    /**
     * Sets the body for the email. If a body is replaced, the old one is gone forever.
     */
    public void setBody(String body) {
        this.body = body;
        
        // For ISO-2022-JP bodies whose last character is not basic latin, append a newline.
        if(this.body!=null && this.body.length()>0 && "iso-2022-jp".equalsIgnoreCase(this.charset)){
        	// Only the last character is checked; a body ending in a non-basic-latin character
        	// gets a trailing newline when the charset is ISO-2022-JP.
        	if(Character.UnicodeBlock.BASIC_LATIN != Character.UnicodeBlock.of(this.body.charAt(this.body.length()-1))){
        		this.body = this.body + "\n";
        	}
        }
    }

    /**
     * Sets the toAddresses of the email.
     *
     * @param toAddresses email addresses of the recipients
     */
    public void setToAddresses(String[] toAddresses) {
        this.toAddresses = toAddresses;
    }

    /**
     * Sets the ccAddresses of the email.
     *
     * @param ccAddresses email addresses of the recipients
     */
    public void setCcAddresses(String[] ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

    /**
     * Sets the bccAddresses of the email.
     *
     * @param bccAddresses email addresses of the recipients
     */
    public void setBccAddresses(String[] bccAddresses) {
        this.bccAddresses = bccAddresses;
    }

    /**
     * Sets the reply-to header of the email
     */
    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * Sets the priority of the email.
     *
     * @param priority email priority
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Sets the temp Id.
     */
    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    /**
     * Sets the charset to be used for the body of the message. Default is "utf-8".
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Set the value of the env from address
     *
     * @param newValue
     */
    public void setEnvelopeFromAddress(String newValue) {
        this.envelopeFrom = newValue;
    }

    public void setWhoId(String newValue) {
        this.whoId = newValue;
    }

    public void addAttachment(EmailAttachment newAttachment) {
        if (attachments == null) {
            attachments = new ArrayList<EmailAttachment>();
        }
    	attachments.add(newAttachment);
    }
 
    @Deprecated
    public void addAttachments(EmailAttachment[] newAttachments) {
        if (newAttachments != null) {
        	for (EmailAttachment attachment : newAttachments) {
        		addAttachment(attachment);
        	}
        }        	
    }

    public void addAttachments(List<EmailAttachment> newAttachments) {
        if (newAttachments != null) {
        	for (EmailAttachment attachment : newAttachments) {
        		addAttachment(attachment);
        	}
        }        	
    }
    
    @Deprecated
    public void setAttachments(EmailAttachment[] newAttachments) {
        // Despite the name, this appends to any existing attachments, while the List form below
        // replaces the list.
        addAttachments(newAttachments);
    }

    public void setAttachments(List<EmailAttachment> newAttachments) {
        attachments = newAttachments;
    }

    public void setHeaders(List<Header> newHeaders) {
        headers = newHeaders;
    }

    @Deprecated
    public void setHeaders(Header[] newHeaders) {
        if (newHeaders != null) {
        	for (Header header : newHeaders) {
        		addHeader(header);
        	}
        }
    }

    public void addHeaders(List<Header> newHeaders) {
        if (newHeaders != null) {
        	for (Header header : newHeaders) {
        		addHeader(header);
        	}
        }
    }

    public void addHeader(Header newHeader) {
        if (headers == null) {
            headers = new ArrayList<Header>();
        }
        headers.add(newHeader);
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    /**
      * Sets the HTML body for the email as the alternate body. If an alternate body is set before this
      * method is called, an UnsupportedOperationException is thrown. If the HTML part cannot be created an
      * EmailNotSentException is thrown.
      *
      * @param html the html content
      * @throws EmailNotSentException
      */
     public void setHTMLBody(String html) throws EmailNotSentException {
    	 
         // A null html is ignored and leaves the email unchanged.
         if (null==html){
             return;
         }
	         
         // A null charset is refused because it would be written into the content type.
         if (charset==null){
             throw new UnsupportedOperationException("Charset is null upon setting HTML body");
         }

         // Add the <html> and </html> tags if they are missing.
         StringBuffer completedHtmlBuf = new StringBuffer();
         String lowerHtml = html.toLowerCase();
         appendIfNotExist(completedHtmlBuf, lowerHtml, "<html>");
         completedHtmlBuf.append(html);
         // </body> is added only when a body tag exists and </html> is absent; checks are
         // case-insensitive and use substring matching, so "<html" with attributes still gets
         // another "<html>" prepended.
         if((lowerHtml.contains("<body>")||lowerHtml.contains("<body ")) && !lowerHtml.contains("</html>")){
               appendIfNotExist(completedHtmlBuf, lowerHtml, "</body>");
         }
         appendIfNotExist(completedHtmlBuf, lowerHtml, "</html>");
         String completedHtml = completedHtmlBuf.toString();
    
         MimeBodyPart htmlPart = new MimeBodyPart();
         try {
             // htmlBody is recorded only after setContent succeeds, so a failure leaves it
             // unchanged.
             htmlPart.setContent(TextUtil.replaceIncompatibleCharacters(completedHtml, charset), "text/html; charset="+charset);
             htmlBody = completedHtml;
         } catch (MessagingException e) {
        	 throw new EmailNotSentException(e);
         }
    	 
         // Can be called only once per email: a second call throws UnsupportedOperationException
         // from setAlternateBody, or from setMimeSubType if a subtype was set another way.
         setAlternateBody(htmlPart);
         setMimeSubType(MIME_SUBTYPE_ALTERNATIVE);
     }

     private void appendIfNotExist(StringBuffer sb, String stringToCheck, String requiredString){
        if (!stringToCheck.contains(requiredString)){
            sb.append(requiredString);
        }
     }


    /**
     * Sets the alternate body for the email. If an alternate body is set before this method is
     * called, an UnsupportedOperationException is thrown.
     *
     * @param alternateBody the MIME body part that contains html
     */
    public void setAlternateBody(MimeBodyPart alternateBody) {
        if (this.alternateBody == null) {
            this.alternateBody = alternateBody;
        } else {
            throw new UnsupportedOperationException("Alternate body already set!");
        }
    }
    
    /**
     * Sets the MIME sub type. If it is already set, an UnsupportedOperationException is thrown.
     */
    public void setMimeSubType(String mimeSubType) {
        if (this.mimeSubType == null) {
            this.mimeSubType = mimeSubType;
        } else {
            throw new UnsupportedOperationException("Mime sub type already set!");
        }
    }

    /**
     * Returns the MimeBodyParts of all the attachments.
     *
     * @throws MessagingException
     */
    public MimeBodyPart[] getMimeBodyParts() throws MessagingException {
        // With no attachments null is returned, not an empty array.
        if (attachments == null) {
        	return null;
        }
        MimeBodyPart[] mbps = new MimeBodyPart[attachments.size()];
        for (int i=0; i<attachments.size(); i++) {
        	mbps[i] = attachments.get(i).getMimeBodyPart();
        }
        return mbps;
    }

    public String[] getBccAddresses() {
        return bccAddresses;
    }
    public String getReplyTo() {
        return replyTo;
    }
    public String getEnvelopeFrom() {
        return envelopeFrom;
    }
    public String getBody() {
        return body;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * Returns a new array each call, or null when no attachments were added.
     */
    public EmailAttachment[] getAttachments() {
    	if (attachments != null) {
    		return attachments.toArray(new EmailAttachment[attachments.size()]);
    	}
    	return null;
    }

    /**
     * Returns the list of attachments.
     */
    public List<EmailAttachment> getAttachmentList() {
        return attachments;
    }

    public MimeBodyPart getAlternativeBody() throws MessagingException {
        return getAlternativeBody(Mailer.Binding.Default);
    }

    /**
     * <strong>NOTE:</strong> {@code binding} is ignored.
     */
    public MimeBodyPart getAlternativeBody(Mailer.Binding binding) throws MessagingException {
        return alternateBody;
    }

    public String[] getCcAddresses() {
        return ccAddresses;
    }
    public String getTempId() {
        return tempId;
    }
    public String getWhoId() {
        return whoId;
    }

    public String getCharset() {
        return charset;
    }
    public String getFromAddress() {
        return fromAddress;
    }
    public String getFromName() {
        return fromName;
    }

    public List<Header> getHeaders() {
        return headers;
    }
    public String getMimeSubType() {
        return mimeSubType;
    }
    public String getSubject() {
        return subject;
    }
    public String[] getToAddresses() {
        return toAddresses;
    }



    /**
     * Returns "true" iff this is marked as a multi-part related message.
     */
    public boolean isMultiPartRelated() {
        return isMultiPartRelated;
    }

    /**
     * Marks whether this is a multi-part related message, e.g. one with inline images.
     */
    public void setMultiPartRelated(boolean isMultiPartRelated) {
        this.isMultiPartRelated = isMultiPartRelated;
    }

    /**
     * Gets the setting indicating whether the mass-mail footer should be used.
     */
    public boolean getUseMassMailFooter() {
        return useMassMailFooter;
    }

    /**
     * Sets the flag indicating whether the mass-mail footer should be used.
     */
    public void setUseMassMailFooter(boolean useMassMailFooter) {
        this.useMassMailFooter = useMassMailFooter;
    }

    /** Gets the setting indicating whether the mail footer should be disabled. */
    public boolean getDisableFooter() {
    	return disableFooter;
    }
    
    /**
     * Sets the flag indicating if the mail footer should be disabled.
     */
    public void setDisableFooter(boolean disableFooter) {
    	this.disableFooter = disableFooter;
    }
    
    
	@Override
	public String toString() {
		StringBuilder emailAsString = new StringBuilder();
		
		// Null address arrays count as zero and print no entries.
		emailAsString.append(this.getToAddresses()!=null?this.getToAddresses().length:0);
		emailAsString.append(" To Address(es):\n");
		if(this.getToAddresses()!=null){
			for(String address: this.getToAddresses()){
				emailAsString.append("     ").append(address).append("\n");
			}
		}
		
		emailAsString.append(this.getCcAddresses()!=null?this.getCcAddresses().length:0);
		emailAsString.append(" CC Address(es):\n");
		if(this.getCcAddresses()!=null){
			for(String address: this.getCcAddresses()){
				emailAsString.append("     ").append(address).append("\n");
			}
		}
		
		emailAsString.append(this.getBccAddresses()!=null?this.getBccAddresses().length:0);
		emailAsString.append(" BCC Address(es):\n");
		if(this.getBccAddresses()!=null){
			for(String address: this.getBccAddresses()){
				emailAsString.append("     ").append(address).append("\n");
			}
		}
		
		emailAsString.append("Subject: ").append(this.getSubject()).append("\n");
		
		emailAsString.append(this.getAttachmentList()!=null?this.getAttachmentList().size():0).append(" Attachments: ").append("\n");
		if(this.getAttachmentList()!=null){
			for(EmailAttachment attachment: this.getAttachmentList()){
				emailAsString.append("     Filename: ").append(attachment.getFileName()).append("\n");
			}
		}
		

		emailAsString.append("From Address: ").append(this.getFromAddress()).append("\n");
		emailAsString.append("From Name: ").append(this.getFromName()).append("\n");
		emailAsString.append("ReplyTo: ").append(this.getReplyTo()).append("\n");
		emailAsString.append("Envelope From: ").append(this.getEnvelopeFrom()).append("\n");
		emailAsString.append("Priority: ").append(this.getPriority()).append("\n");
		emailAsString.append("TempId: ").append(this.getTempId()).append("\n");
		emailAsString.append("WhoId: ").append(this.getWhoId()).append("\n");
		emailAsString.append("Charset: ").append(this.getCharset()).append("\n");
		
		emailAsString.append(this.getHeaders()!=null?this.getHeaders().size():0).append(" Headers: ").append("\n");
		if(this.getHeaders()!=null){
			for(Header header: this.getHeaders()){
				emailAsString.append("     HeaderName: ").append(header.getName()).append("\n");
				emailAsString.append("     HeaderValue: ").append(header.getValue()).append("\n");
			}
		}
		
		// Bodies are truncated to 500 characters.
		String htmlBody = (this.getHtmlBody()!=null && this.getHtmlBody().length()>500)?this.getHtmlBody().substring(0, 500):this.getHtmlBody();
		String body = (this.getBody()!=null && this.getBody().length()>500)?this.getBody().substring(0, 500):this.getBody();
		
		emailAsString.append("HTML Body: ").append(htmlBody).append("\n");
		emailAsString.append("Body: ").append(body).append("\n");
		
		return emailAsString.toString(); 
	}
}
