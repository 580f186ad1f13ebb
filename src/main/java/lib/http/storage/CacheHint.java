/*
 * Hints about whether fetched data should be cached.
 */
package lib.http.storage;

public enum CacheHint {
    Default,
    DoNotCache,
    Cache
}
