/*
 * Each nested subclass fixes its own level and builds its message from its constructor arguments,
 * so callers never pick a level themselves. The base class keeps the two values final, and
 * toString joins them for reports. Most subclasses put "section.key" at the front of the message.
 */
package lib.settings;

import lib.settings.data.SettingsDataElement;
import lib.settings.data.SettingsElementType;

/**
 * A problem found while loading or changing settings. Only ERROR issues keep a value from being
 * stored; the others are reported and the value is used.
 */
public class SettingsIssue {

    /**
     * The constants are declared in rising severity, so ordinal and compareTo order them INFO <
     * WARNING < ERROR.
     */
    public enum Level {
        INFO, WARNING, ERROR
    }

    private final Level level;
    private final String message;

    /**
     * Protected, so issues come only from subclasses such as the nested ones below, each passing a
     * fixed level.
     */
    protected SettingsIssue(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Example: new MalformedFilenameEncountered("conf", "a.txt") prints "WARNING: File a.txt
        // in conf is not an .xml settings file and was not loaded."
        return level + ": " + message;
    }

    public static class MalformedFilenameEncountered extends SettingsIssue {
        public MalformedFilenameEncountered(String folder, String file) {
            super(Level.WARNING, "File " + file + " in " + folder + " is not an .xml settings file and was not loaded.");
        }
    }

    public static class TypeMismatch extends SettingsIssue {
        /**
         * askedType is passed before storedType but is named last in the message; keep the
         * argument order when adding callers.
         */
        public TypeMismatch(String section, String key, SettingsElementType askedType, SettingsElementType storedType) {
            super(Level.ERROR, "Parameter " + section + "." + key + " is stored as " + storedType
                    + ", not as " + askedType + ".");
        }
    }

    public static class CannotOverrideFinalParameter extends SettingsIssue {
        /**
         * childFile is the file that tries to override and parentFile is where the parameter is
         * final. The message names parentFile first, unlike the argument order.
         */
        public CannotOverrideFinalParameter(String childFile, String section, String key, String parentFile) {
            super(Level.ERROR, "Parameter " + section + "." + key + " is final in " + parentFile
                    + " and cannot be overridden in " + childFile + ".");
        }
    }

    public static class CannotOverrideParameter extends SettingsIssue {
        public CannotOverrideParameter(String file, String section, String key) {
            super(Level.ERROR, "Parameter " + section + "." + key + " may never be overridden, but is in " + file + ".");
        }
    }

    public static class OverrideAtInappropriateScope extends SettingsIssue {
        public OverrideAtInappropriateScope(Scope scope, ScopeTypeEnum requiredType, String section, String key) {
            // The message relies on requiredType.getName() and scope.getAbsoluteFilename(), so
            // neither argument may be null.
            super(Level.ERROR, "Parameter " + section + "." + key + " may only be overridden at scope "
                    + requiredType.getName() + " or a more specific one, but is in " + scope.getAbsoluteFilename() + ".");
        }
    }

    public static class OverrideAtWrongScope extends SettingsIssue {
        public OverrideAtWrongScope(Scope scope, String requiredScopeName, String section, String key) {
            // Unlike OverrideAtInappropriateScope, the required scope is passed as a ready-made
            // name rather than a ScopeTypeEnum.
            super(Level.ERROR, "Parameter " + section + "." + key + " may only be overridden in " + requiredScopeName
                    + ", but is in " + scope.getAbsoluteFilename() + ".");
        }
    }

    public static class UnnecessaryOverride extends SettingsIssue {
        public UnnecessaryOverride(String file, String section, String key, String value) {
            super(Level.WARNING, "Parameter " + section + "." + key + " is set in " + file
                    + " to the value it already has: " + value + ".");
        }
    }

    public static class DuplicateParameterWithinFolder extends SettingsIssue {
        /**
         * Arguments run folder, file, section, key, while DuplicateParameterWithinFile takes
         * section, key, file.
         */
        public DuplicateParameterWithinFolder(String folder, String file, String section, String key) {
            super(Level.WARNING, "Parameter " + section + "." + key + " is set more than once in folder " + folder
                    + ", again in " + file + ".");
        }
    }

    public static class DuplicateParameterWithinFile extends SettingsIssue {
        public DuplicateParameterWithinFile(String section, String key, String file) {
            super(Level.WARNING, "Parameter " + section + "." + key + " is set more than once in " + file + ".");
        }
    }

    public static class NullOrEmptyParamName extends SettingsIssue {
        /**
         * element supplies only its simple class name. A null key ends the message with ".", while
         * any other key is quoted: key "" gives "has no parameter name: ''.".
         */
        public NullOrEmptyParamName(String section, String key, SettingsDataElement element, String file) {
            super(Level.ERROR, "A " + element.getClass().getSimpleName() + " in section " + section + " of " + file
                    + " has no parameter name" + (key == null ? "." : ": '" + key + "'."));
        }
    }

    public static class NeedsToBeOverriden extends SettingsIssue {
        public NeedsToBeOverriden(String section, String key) {
            // No file is named, since the fault is a parameter that never appears in any override.
            super(Level.ERROR, "Parameter " + section + "." + key + " must be overridden, but is not.");
        }
    }

    public static class ParamNameInEnumItemFormat extends SettingsIssue {
        public ParamNameInEnumItemFormat(String section, String key, String file) {
            super(Level.WARNING, "Parameter " + section + "." + key + " in " + file
                    + " is named like an enum item (name_N).");
        }
    }

    public static class ImportNotSupported extends SettingsIssue {
        public ImportNotSupported(String file, int line) {
            // The line number is put into the message text; the level is WARNING.
            super(Level.WARNING, "import at line " + line + " of " + file + " is not supported and was ignored.");
        }
    }
}
