package lib.collection;

public interface Cache<K, V> {

  /**
   * Returns null on a miss.
   */
  V get(K key);

  /** Returns old value if it was replaced; null otherwise. */
  V put(K key, V value);

  /**
  If the specified key is not already associated with a value, associate
  it with the given value. This is equivalent to running the following
  code inside a synchronized block.

    V oldValue = get(key);
    if (oldValue == null) {
      put(key, value);
    }

  @return the previous value associated with the specified key, or
  <tt>null</tt> if there was no mapping for the key.  (A
  <tt>null</tt> return can also indicate that the map previously
  associated <tt>null</tt> with the key, if the implementation
  supports null values.)
  */
  V putIfAbsent(K key, V value);

  /**
   * Returns true only when the key currently maps to oldValue.
   */
  boolean replace(K key, V oldValue, V newValue);

  V remove(K key);

  void clear();
}
