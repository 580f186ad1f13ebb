/*
 * KeyProvider that asks each Keyable for its own key; a null o throws NullPointerException.
 */
package common.util.collection;

public class KeyableKeyProvider<K, V extends Keyable<K>> implements KeyProvider<K, V> {
    @Override
    public K getKey(V o) {
        return o.getKey();
    }
}
