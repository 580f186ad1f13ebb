package lib.http.storage;

import junit.framework.AssertionFailedError;

import lib.id.IdConverter;
import lib.id.IdTraits;
import lib.id.InvalidIdException;

import shared.util.Debug;

/**
 * Helps determine storage paths.
 *
 * Ids are stored as 18 digit case safe ids, in a directory structure that limits the number of entries per directory:
 *
 *      <3-letter-key-prefix>/<o>/<o>/<o>/<orgId18>/<c>/<c>/<c>/<contentId18>.<version>
 *
 * where the single-character directories are characters 14, 13 and 12 of the respective 18 digit id.
 */
public class StoragePathBuilder {

    /**
     * converts an Id (with or without a version,) to 18 characters.
     * @param ver Id
     * @return case-safe-id, or the argument unchanged if it is not a 15 character Id
     */
    public static String to18(String ver) {
        if (ver==null)
            return null;
        // Only a 15-char key is converted; anything else, including an 18-char id or an entity
        // type, passes through unchanged.
        if (ver.length()!=IdTraits.KEY_LENGTH)
            return ver;  // version is actually an entity type
        // version is a real version, encode it to a Case Safe id so no chars need escaping
        try {
            return IdConverter.convertTo18(ver, false);
        } catch (InvalidIdException e) {
            throw new AssertionFailedError("someone changed IdConverter.convertTo18 to throw more exceptions!\n"+Debug.getStackTrace(e));
        }
    }

    public static String to15(String ver) {
        if (ver==null)
            return null;
        // Only an 18-char case-safe id is shortened; other values pass through.
        if (ver.length()!=IdTraits.CASE_SAFE_ID_LENGTH)
            return ver;  // version is actually an entity type
        // version is a Case Safe id, convert it back to a 15 character id
        try {
            return IdConverter.convertTo15FromLower(ver);
        } catch (InvalidIdException e) {
            throw new AssertionFailedError("someone changed IdConverter.convertTo15FromLower to throw more exceptions!\n"+Debug.getStackTrace(e));
        }
    }

    /**
     * Appends an Id in a manner that prevents too many directories from being in one directory: three single-character
     * directories taken from the 18 char case safe id, followed by the 18 char id itself.
     *
     * @param dest dest
     * @param id assumed Id of some type
     */
    private static void appendId(StringBuilder dest, String id) {
        assert IdTraits.isValidId(id) : "id '"+id+"' is not a valid Id";
        id= to18(id);
        // Taking characters 14, 13 and 12, the near end of the id, spreads entries across
        // directories.
        dest.append(id.charAt(14)).append('/');
        dest.append(id.charAt(13)).append('/');
        dest.append(id.charAt(12)).append('/');
        dest.append(id);
    }

    private static void appendBaseContentPath(StringBuilder dest, String orgId, String entityKeyPrefix) {
        assert entityKeyPrefix!=null : "entityKeyPrefix must not be null";
        assert entityKeyPrefix.length() == IdTraits.KEY_PREFIX_LENGTH : "entityKeyPrefix length should be 3";
        dest.append(entityKeyPrefix).append('/');
        appendId(dest, orgId);
    }
    
    /**
     * @param orgId orgId
     * @param entityKeyPrefix entityKeyPrefix
     * @return partial content path consisting of the 3-char key prefix followed by the org id directories
     */
    public String buildOrgContentPath(String orgId, String entityKeyPrefix) {
        assert entityKeyPrefix!=null : "entityKeyPrefix must not be null";
        assert entityKeyPrefix.length() == IdTraits.KEY_PREFIX_LENGTH : "entityKeyPrefix length should be 3";
        StringBuilder b= new StringBuilder(32);
        appendBaseContentPath(b, orgId, entityKeyPrefix);
        return b.toString();
    }

    /**
     * build a contentPath of this form:
     *  <3-letter-key-prefix>/<orgId dirs>/<contentId dirs after bundlecheck>.<contentVer or entityType>
     *
     * @param orgId orgId
     * @param contentId contentId
     * @param version contentVer
     * @return the content path
     *
     */
    public String buildContentPath(String orgId, String contentId, String version) {

        assert orgId!=null : "orgId must not be null";
        assert contentId!=null : "contentId must not be null";
        assert version!=null : "version must not be null";
        StringBuilder b= new StringBuilder(64);
        // The top directory comes from the content id's key prefix, not the org's.
        appendBaseContentPath(b, orgId, IdTraits.getKeyPrefix(contentId));
        b.append('/');
        // Bundle versions redirect the path to the bundled file's entity id before the id is
        // appended.
        if (BundledVer.isBundleVer(version)) {
            contentId= BundledVer.getEntityIdForFile(contentId, version);
            version= to18(version);
        } else if (version.length()==IdTraits.KEY_LENGTH && version.startsWith("0AE")) {
            version= to18(version);
        }
        appendId(b, contentId);
        b.append('.');
        b.append(version);
        return b.toString();
    }

}
