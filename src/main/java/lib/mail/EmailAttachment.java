package lib.mail;

import javax.mail.internet.MimeBodyPart;

/**
 * This class represents an attachment to an email. MimeBodyPart is used to ensure
 * that any other type of attachment is supported.
 */
public class EmailAttachment {
	
	protected String fileName;
	protected String id;
	protected MimeBodyPart mimeBodyPart;
	protected boolean inline;
	
	/**
	 * Used by subclasses; mimeBodyPart stays null here, so getMimeBodyPart returns null unless a
	 * subclass sets it.
	 */
	protected EmailAttachment(String id, String fileName) {
		this.id = id;
		this.fileName = fileName;
		this.inline = false;
	}
	
	/**
	 * Attachments made this way are not inline.
	 */
	public EmailAttachment(String fileName, MimeBodyPart mimeBodyPart) {
		this(fileName, mimeBodyPart, false);
	}
	
	public EmailAttachment(String fileName, MimeBodyPart mimeBodyPart, boolean inline) {
		this.fileName = fileName;
		this.mimeBodyPart = mimeBodyPart;
		this.inline = inline;
	}
	
	/**
	 * The plain file name of the attachment, like "my-resume.xls" (no complete path needed)
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Sets the id of the attachment and returns this attachment.
	 */
	public EmailAttachment setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * Returns the id of the attachment.
	 */
	public String getId() {
		return id;
	}

	public MimeBodyPart getMimeBodyPart() {
		return this.mimeBodyPart;
	}
	
	public boolean getInline() {
		return this.inline;
	}
	
	public void setInline(boolean inline) {
		this.inline = inline;
	}
	
	@Override
	public String toString() {
		return this.getClass().getName() + ": " + fileName;
	}
}
