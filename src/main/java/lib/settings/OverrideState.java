package lib.settings;

/**
 *  Represents whether or not something can be overridden.
 *
 *  <ul>
 *      <li>ALWAYS - An entity can be overridden regardless</li>
 *      <li>NEVER - An entity cannot be overridden</li>
 *      <li>OK - An entity can be overridden if the conditions are correct.</li>
 *  </ul>
 */
public enum OverrideState {
    ALWAYS("always"),
    NEVER("never"),
    OK("ok");

    private final String name;

    /**
     * Creates a new OverrideState with the specified name.
     *
     * @param name The String representation of this OverrideState.
     */
    OverrideState(String name) {
        this.name = name;
    }

    /**
     *  Returns true if this override state is less restrictive than the other.
     */
    public boolean isLessRestrictiveThan(OverrideState otherState) {
        // ALWAYS is less restrictive than OK, and OK than NEVER; every other pair, including
        // equal states, gives false.
        if((this == ALWAYS && (otherState == OK || otherState == NEVER)) || (this == OK && otherState == NEVER)) {
            return true;
        }

        return false;
    }

    /**
     *  Returns the OverrideState with the specified name.
     */
    public static OverrideState getOverrideState(String s) {
        // Case-insensitive match on the lower-case names; an unknown or null name gives null.
        for(OverrideState state : OverrideState.values()) {
            if(state.name.equalsIgnoreCase(s)) {
                return state;
            }
        }

        return null;
    }
}
