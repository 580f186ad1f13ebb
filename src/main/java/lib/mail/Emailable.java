package lib.mail;

/**
 * Classes should implement this if they can be sent as emails.
 * 
 */
public interface Emailable {
    /**
     * Obtain's this object's email.  The implementation is only required
     * to return an effective Email.
     */ 
    Email getEmail ();
}
