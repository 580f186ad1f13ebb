package lib.settings;

/**
 * Thrown when a settings section is asked for but not present. Unchecked, since the IniFile
 * interfaces that Settings implements declare no such exception.
 */
public class SettingsSectionNotFoundException extends RuntimeException {

    /**
     * Carries only a message; no cause is attached.
     */
    public SettingsSectionNotFoundException(String message) {
        super(message);
    }
}
