/*
 * Charset names used by Mailer: the Latin one is the default charset, UTF-8 is used to measure
 * byte length, and the JIS one triggers padding; the constructor throws, so the class is never
 * instantiated.
 */
package lib.mail;

/**
 * Constants for the Mailer class.
 */
public final class MailerConstants {

    public static final String LATIN_CHARSET = "iso-8859-1";
    public static final String UNIVERSAL_CHARSET = "utf-8";
    public static final String JUNET_CHARSET = "iso-2022-jp";
    public static final String SHIFT_JIS_CHARSET = "shift_jis";
    public static final String SIMP_CHINESE_CHARSET = "GB2312";

    private MailerConstants() {
        throw new UnsupportedOperationException();
    }
}
