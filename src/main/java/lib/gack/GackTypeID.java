/*
 * Top-level categories under which gack types are created and looked up.
 */
package lib.gack;

public enum GackTypeID {
    DEFAULT,
    ORACLE,
    JAVA,
    THIRD_PARTY,
    CACHE,
    SEARCH,
    APPLICATION,
    MONITOR,
    RESIN,
    SERVICE;
}
