package lib.mail;

/**
 * This exception signifies that an email could not be sent.
 */
public class EmailNotSentException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    /**
     * Unchecked, so callers of setHTMLBody need not declare it.
     */
    public EmailNotSentException() {
        super();
    }

    /**
     * Wraps the cause, such as a MessagingException from building the HTML part.
     */
    public EmailNotSentException(Exception e) {
        super(e);
    }
}
