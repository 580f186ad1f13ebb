package lib.settings;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shared.util.TextUtil;

/**
 *  This class contains the current set of valid ScopeType options.
 *  The idea is this is a serializable object that can be passed to other classes.
 */
public class ScopeTypes implements Serializable {

    /**
     * list of values in this enum
     */
    private final List<ScopeTypeEnum> values;

    /**
     * complete scope types enumeration.  Can be used anywhere when complete set of scopes are
     * necessary (e.g. product scopes).
     *
     * @param ignored since parameter list must be unique.
     */
    public ScopeTypes(String ignored) {
        // Holds every type in declaration order, which getNextMoreSpecificType relies on.
        values = Arrays.asList(ScopeTypeEnum.values());
    }

    /**
     * Default constructor
     *
     * Creates scope types containing only BASE.
     */
    public ScopeTypes() {
        values = Collections.singletonList(ScopeTypeEnum.BASE);
    }

    /**
     * Returns a truncated list of the "legal" scope types.
     * @return real values (all but the first, BASE)
     */
    public List<ScopeTypeEnum> getRealValues() {
        // With the default constructor this is empty, since BASE is the only value.
        return values.subList(1, values.size());
    }

    /**
     * Returns a (legal) list of the  values.
     */
    public List<ScopeTypeEnum> getValues() {
        return Collections.unmodifiableList(values);
    }



    /**
     *  Returns the ScopeType entry for the specified String.
     *  A convenience method to look up a ScopeType from a String.
     *
     * @param s  name of the scope type.
     * @return   the matching scope type, or null if there is none.
     */
    public ScopeTypeEnum getScopeTypeEntry(String s) {

        for (ScopeTypeEnum type : values) {
            // BASE has the empty name, so an empty string returns BASE.
            if (type.getName().equalsIgnoreCase(s)) {
                return type;
            }
        }
        return null;
    }


    /**
     * Returns the scope type from the folder name, which has the form: scopename-instance
     * If the folder name does not contain an '-' it is invalid.
     * Folder names unique across types so the first found will be the match.
     *
     * @param s folder name
     * @return type corresponding to the prefix in the folder name or null if invalid.
     */
    public ScopeTypeEnum getScopeTypeEntryFromFolderName(String s) {
        // For example "datacenter-xyz" splits to ["datacenter", "xyz"], giving DATACENTER. A name
        // without a hyphen, such as "datacenter", is rejected.
        List<String> sList = TextUtil.splitSimpleIgnoreTrailingEmpty("-", s);
        if (sList.size() < 2) {
            // invalid scope folder
            return null;
        }
        return getScopeTypeEntry(sList.get(0));
    }


    /**
     * Returns the next higher level scope, the one that is more specific than type.
     * @param type level to extend
     * @return next more specific (higher) ScopeTypeEnum
     */
    public ScopeTypeEnum getNextMoreSpecificType(ScopeTypeEnum type) {
        // Returns the first more specific type in list order, which is the next one only because
        // the list follows the enum order; after SERVICE it gives null.
        for (ScopeTypeEnum entry : values) {
            if (entry.isMoreSpecific(type)) {
                return entry;
            }
        }
        return null;
    }

}
