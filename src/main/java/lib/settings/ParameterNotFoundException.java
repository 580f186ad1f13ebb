package lib.settings;

/**
 * Thrown when a settings parameter is asked for but not present. Unchecked, since the IniFile
 * interfaces that Settings implements declare no such exception.
 */
public class ParameterNotFoundException extends RuntimeException {

    /**
     * Carries only a message; no cause is attached.
     */
    public ParameterNotFoundException(String message) {
        super(message);
    }
}
