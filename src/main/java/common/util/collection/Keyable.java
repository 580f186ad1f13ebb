/*
 * Lets an object supply its own key for keyed maps.
 */
package common.util.collection;

public interface Keyable<K> {
    K getKey();
}
