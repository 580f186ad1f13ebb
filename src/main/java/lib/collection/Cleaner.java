/*
 * Callback that receives a store's current size and may evict entries in response.
 */
package lib.collection;

public interface Cleaner {

  void clean(long currentSize);
}
