package lib.settings;

import java.util.Locale;

/**
 * Helpers for showing settings values without giving away secrets.
 */
public class SettingsUtil {

    /**
     * The text shown in place of a sensitive value, as in error notifications.
     */
    public static final String CENSORED_VALUE = "xxxxxx";

    /**
     * A parameter is sensitive when its key is "pw" or "oapfPmtInstrId", or contains "password",
     * in any case; the section does not matter.
     */
    public static boolean isSensitive(String section, String key) {
        if (key == null) {
            return false;
        }
        // Locale.ROOT keeps the check independent of the default locale, where lowercasing 'I' can
        // give a different letter.
        String lowerKey = key.toLowerCase(Locale.ROOT);
        // Substring match: "dbPassword" is sensitive, "passwd" is not.
        return "pw".equals(lowerKey) || "oapfpmtinstrid".equals(lowerKey) || lowerKey.contains("password");
    }

    /**
     * Returns the value, or the censored text in its place when the parameter is sensitive and the
     * value is not null.
     */
    public static String censorValue(String section, String key, String value) {
        // A null value comes back as null.
        if (value != null && isSensitive(section, key)) {
            return CENSORED_VALUE;
        }
        return value;
    }
}
