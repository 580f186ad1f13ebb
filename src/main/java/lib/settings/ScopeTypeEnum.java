package lib.settings;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  Enum that represents the valid scopes for our configuration files.
 *
 *  Note that the ordering of the enumeration matters here.  We are essentially using the ordinal as a proxy for
 *  inheritance so the further down the list, the more specific the options in that group.
 *
 */
public enum ScopeTypeEnum {

    /**
     *  The base scope with no values
     */
    BASE(""),


    /**
     *  The environment (beta, production, etc...)
     */
    ENVIRONMENT("environment"),

    /**
     *  The subenvironment.
     */
    SUBENVIRONMENT("subenvironment"),

    /**
     *  The datacenter the application is running in.
     */
    DATACENTER("datacenter"),


    /**
     *  The instance of the application.
     */
    INSTANCE("instance"),

    /**
     *  The application or service doing the actual work.
     */
    SERVICE("service");



    /**
     *  A map that contains the mappings of String names to the correct {@link lib.settings.ScopeTypeEnum}.
     */
    private static final Map<String,ScopeTypeEnum> types;

    static {

        Map<String, ScopeTypeEnum> t = new HashMap<>();

        for (ScopeTypeEnum s : ScopeTypeEnum.values()) {
            t.put(s.getName(), s);
        }

        types = Collections.unmodifiableMap(t);
    }

    /**
     *  The scopeName of this enum.
     */
    private final String scopeName;

    /**
     * Creates a new ScopeTypeEnum with the specified scopeName.
     *
     * @param scopeName The scopeName of the new ScopeTypeEnum
     */
    private ScopeTypeEnum(String scopeName) {
        this.scopeName = scopeName;
    }

    /**
     *  Returns the ScopeTypeEnum for the specified name.
     *
     *  @param name The name of the scope
     *
     *  @return The correct ScopeTypeEnum or null if it does not exist
     */
    public static final ScopeTypeEnum getByName(String name) {
        return types.get(name);
    }

    /**
     *  Returns the name.  This method will never return null but may return an empty string
     *  if there is no name for this property.
     *
     *  @return The name of the scope
     */
    @NonNull
    public String getName() {
        return scopeName;
    }

    /**
     *  Returns the prefix for the scope type.  This method will never return null.
     *
     *  This method will append a hyphen to the end of the scope name.  This is because the standard for the
     *  folders and files is prefix-name.
     *
     *  @return The name of the scope followed by a hyphen.
     */
    @NonNull
    public String getPrefix() {
        return scopeName + "-";
    }


    /**
     *  Returns the specificity of this ScopeType.  Currently we're using the ordinal
     *  because we make the assumption that the higher the position in the enum, the
     *  more specific the option is.
     *
     *  @return The specificity of this option
     */
    public int getSpecificity() {
        // Reordering or inserting constants changes specificity, significance and
        // getNextMoreSpecificType.
        return ordinal();
    }


    /**
     *  Returns true if the scope type for this enum is less specific than the other enum.
     *
     *  @param type The enum to be compared to this enum
     *
     *  @return True if this enum is less specific
     */
    public boolean isLessSpecific(ScopeTypeEnum type) {

        if (getSpecificity() < type.getSpecificity()) {
            return true;
        }

        return false;
    }

    /**
     *  Returns true if the scope type for this enum is more specific than the other enum.
     *
     *  @param type The enum to be compared to this enum
     *
     *  @return True if this enum is more specific
     */
    public boolean isMoreSpecific(ScopeTypeEnum type) {

        if (getSpecificity() == type.getSpecificity()) {
            return false;
        }

        // Holds when this ordinal is strictly greater than the other.
        return !isLessSpecific(type);
    }

    /**
     *  Returns the significance of the scope type.
     *
     *  @return The significance of this scope type.
     */
    public int getSignificance() {

        if (getSpecificity() == 0) {

            return 0;
        }

        // Each non-BASE type gets its own bit: ENVIRONMENT 1, SUBENVIRONMENT 2, DATACENTER 4,
        // INSTANCE 8, SERVICE 16.
        return 1 << (getSpecificity() - 1);
    }
}
