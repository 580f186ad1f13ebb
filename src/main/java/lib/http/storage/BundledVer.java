package lib.http.storage;

import lib.id.IdTraits;

import shared.util.TestAccessible;

/**
 * Class code responsible for understanding bundled versions.
 */
public final class BundledVer {

    /** bundle versions start with this prefix. */
    @TestAccessible private static final String BUNDLE_PREFIX = "0BQ";

    /** don't construct */
    private BundledVer() {
        // Thrown so that even reflective construction fails; the class only holds static helpers.
        throw new UnsupportedOperationException();
    }

    /**
     * returns true if ver looks like a bundle version
     * @param ver is a version string
     * @return true if ver looks like a bundle version
     */
    public static boolean isBundleVer(final String ver) {
        // A null version gives false rather than throwing, and the prefix test runs before the id
        // check.
        return ver != null && ver.startsWith(BUNDLE_PREFIX) && IdTraits.isValidId(ver);
    }
    
    /**
     * Given the filename of an md file in a bundle, return the EntityId for that
     * entity. The first three characters of entityIdOrPrefix are kept and the rest of
     * ver, after its first three characters, is appended to them.
     * 
     * @param entityIdOrPrefix supplies the three character prefix
     * @param ver has the bundle id
     * @return the entityId in the bundle for the file corresponding to bundleName
     */
    public static String getEntityIdForFile(final String entityIdOrPrefix, final String ver) {
        // Both arguments must be at least three characters long or substring throws. Example:
        // prefix "abcXYZ" and ver "0BQ123" give "abc123".
        return entityIdOrPrefix.substring(0, IdTraits.KEY_PREFIX_LENGTH) + ver.substring(IdTraits.KEY_PREFIX_LENGTH);
    }

}
