package common.util.collection;

import com.google.common.base.Function;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Maps {
    /**
     * Creates new HashMap with given capacity
     */
    public static <K, V>Map<K, V> newHashMap(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    public static final <K, V extends Keyable<K>>Map<K, V> asMap(Collection<? extends V> entries) {
        // Capacity twice the entry count keeps the map under the default load factor without
        // rehashing; null entries give an empty map.
        return fill(new HashMap<K, V>(entries != null ? entries.size() * 2 : 0), entries);
    }

    public static final <K, V>Map<K, V> asMap(KeyProvider<K, V> keyProvider, Collection<? extends V> entries) {
        return fill(new HashMap<K, V>(entries != null ? entries.size() * 2 : 0), keyProvider, entries);
    }

    public static final <K extends Comparable<K>, V extends Keyable<K>> SortedMap<K, V> asSortedMap(V... entries) {
        return fill(new TreeMap<K, V>(), entries);
    }

    /**
     * Fills entries into the provided map. Null entries are skipped.
     */
    public static final <K, V, E extends Entry<? extends K, ? extends V>, M extends Map<? super K, ? super V>> M fill(
            M map, E... entries) {
        assert map != null;

        // A null or empty varargs array leaves the map unchanged.
        if (entries == null || entries.length == 0) {
            return map;
        }

        for (E entry : entries) {
            if (entry != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Fills provided Keyables into the map. Requires entries to be provided.
     */
    public static final <K, V extends Keyable<K>, M extends Map<? super K, ? super V>> M fill(M map, V... entries) {
        return fill(map, new KeyableKeyProvider<K, V>(), entries);
    }

    /**
     * Fills 'entries' into the provided map. Requires entries to be provided.
     */
    public static final <K, V, M extends Map<? super K, ? super V>> M fill(M map, KeyProvider<K, V> keyProvider,
            V... entries) {
        // Throws NullPointerException if the entries array itself is null, unlike the Iterable
        // overload.
        return fill(map, keyProvider, Arrays.asList(entries));
    }

    /**
     * Fills provided Keyables into the map. Null items are skipped.
     */
    public static final <K, V extends Keyable<K>, M extends Map<? super K, ? super V>> M fill(M map,
            Iterable<? extends V> iterable) {
        return fill(map, new KeyableKeyProvider<K, V>(), iterable);
    }

    /**
     * Fills the items of 'iterable' into the provided map. Null items are skipped.
     */
    public static final <K, V, M extends Map<? super K, ? super V>> M fill(M map,
            KeyProvider<K, V> keyProvider, Iterable<? extends V> iterable) {
        assert map != null;

        if (iterable == null) {
            return map;
        }

        for (V item : iterable) {
            if (item != null) {
                // A later item with an equal key replaces an earlier one.
                map.put(keyProvider.getKey(item), item);
            }
        }
        return map;
    }

    /**
     * Sorts map entries by value, descending
     */
    public static <K, V extends Comparable<V>> List<Entry<K, V>> asValueSortedDescendingList(Map<K, V> map) {
        return asSortedList(map, new Comparator<Entry<K, V>>() {
            @Override
            public int compare(Entry<K, V> o1, Entry<K, V> o2) {
                // Arguments are swapped to sort in descending order; a null value throws
                // NullPointerException.
                return o2.getValue().compareTo(o1.getValue());
            }
        });
    }

    public static <K, V extends Comparable<V>> List<Entry<K, V>> asValueSortedAscendingList(Map<K, V> map) {
        return asValueSortedAscendingList(map, null);
    }

    public static <K, V extends Comparable<V>> List<Entry<K, V>> asValueSortedAscendingList(Map<K, V> map,
            final Comparator<V> valueComparator) {
        return asSortedList(map, new Comparator<Entry<K, V>>() {
            @Override
            public int compare(Entry<K, V> o1, Entry<K, V> o2) {
                // A null comparator falls back to natural ordering of the values.
                return null == valueComparator ? o1.getValue().compareTo(o2.getValue()) : valueComparator.compare(
                        o1.getValue(), o2.getValue());
            }
        });
    }

    public static <K, V extends Comparable<V>> List<Entry<K, V>> asSortedList(Map<K, V> map,
            Comparator<? super Entry<K, V>> comparator) {
        // Copies the entries, so sorting leaves the map itself unchanged; the entries still write
        // through to it.
        List<Entry<K, V>> entryList = new ArrayList<Entry<K, V>>(map.entrySet());
        Collections.sort(entryList, comparator);
        return entryList;
    }

    /**
     * Creates a new ordered map from the provided list of keys and values.
     * 
     * @param keysList
     * @param valuesList
     * @return Map<K,V>
     */
    public static <K, V>Map<K, V> correlate(List<K> keysList, List<V> valuesList) {

        assert (keysList != null && valuesList != null);
        // Mismatched sizes are checked only with assertions on; otherwise a longer values list is
        // cut off and a shorter one throws IndexOutOfBoundsException.
        assert (keysList.size() == valuesList.size());

        if (keysList == null || valuesList == null) {
            return Collections.emptyMap();
        }
        // LinkedHashMap keeps key order; a duplicate key keeps its first position but takes the
        // later value.
        Map<K, V> result = new LinkedHashMap<K, V>(keysList.size() << 1);

        for (int i = 0; i < keysList.size(); ++i) {
            result.put(keysList.get(i), valuesList.get(i));
        }

        return result;
    }

    /**
     * Invert a map of one-to-set associations. It takes a Map<K, Set<V>> as input and returns a Map<V, Set<K>>.
     * 
     * @param orig
     * @return A Map<V, Set<K>>
     */
    public static <K, V> Map<V, Set<K>> invertOneToSetMapping(Map<K, Set<V>> orig) {
        Map<V, Set<K>> inverse = new HashMap<V, Set<K>>();
        for (Entry<K, Set<V>> entry : orig.entrySet()) {
            for (V newKey : entry.getValue()) {
                addToMapSet(newKey, entry.getKey(), inverse);
            }
        }
        return inverse;
    }

    /**
     * Invert a map of 1:1 associations. It takes a Map<K,V> and returns Map<V, Set<K>>
     * 
     * @param orig
     * @return A Map<V, Set<K>>
     */
    public static <K, V> Map<V, Set<K>> invertMapping(Map<K, V> orig) {
        Map<V, Set<K>> inverse = new HashMap<V, Set<K>>();
        for (Entry<K, V> entry : orig.entrySet()) {
            addToMapSet(entry.getValue(), entry.getKey(), inverse);
        }
        return inverse;
    }

    /**
     * Each value is stored in a set, this method will add new values to the set or create it if the key doesnt exist
     */
    public static <K, V>boolean addToMapSet(K key, V val, Map<K, Set<V>> map) {
        Set<V> valSet = map.get(key);
        if (valSet == null) {
            valSet = new HashSet<V>();
            map.put(key, valSet);
        }
        // Returns false when the value was already in the set.
        return valSet.add(val);
    }

    /**
     * Each value is stored in a set, this method will add new values to the set or create it if the key doesnt exist
     */
    public static <K, V>boolean addToMapSet(K key, Collection<? extends V> vals, Map<K, Set<V>> map) {
        return addToMapSet(key, vals, map, 16);
    }

    /**
     * Each value is stored in a set, this method will add new values to the set or create it if the key doesnt exist
     * 
     * @param initialCapacity - initial capacity of a newly created set
     */
    public static <K, V>boolean addToMapSet(K key, Collection<? extends V> vals, Map<K, Set<V>> map, int initialCapacity) {
        Set<V> valSet = map.get(key);
        if (valSet == null) {
            valSet = new HashSet<V>(initialCapacity);
            valSet.addAll(vals);
            map.put(key, valSet);
            // Reports true for a new key even if vals is empty.
            return true;
        }
        return valSet.addAll(vals);
    }

    /**
     * Creates a map from the list elements to the indexes they appeared in the list.
     */
    public static <K> Map<K, Integer> mapToIndexes(List<K> objects) {
        if (objects == null || objects.size() == 0) {
            return Collections.emptyMap();
        }
        if (objects.size() == 1) {
            // The singleton map cannot be modified, unlike the LinkedHashMap returned for larger
            // lists.
            return Collections.singletonMap(objects.get(0), 0);
        }

        Map<K, Integer> result = new LinkedHashMap<K, Integer>();

        ListIterator<K> iter = objects.listIterator();
        while (iter.hasNext()) {
            // A duplicate element keeps the index of its last occurrence.
            result.put(iter.next(), iter.previousIndex());
        }

        return result;
    }


    /**
     * Map a list of objects to their associate value (object or primitive). List elements not mapped to values will be
     * put in the list as null.
     */
    public static <K, V> List<V> mapListToValues(Collection<K> objects, Map<K, V> relation) {
        return mapListToValues(objects, relation, false);
    }
    
    public static <K, V> List<V> mapListToValues(Collection<K> objects, Map<K, V> relation, boolean filterNulls) {
        if (objects == null || objects.size() == 0) {
            return Collections.emptyList();
        }

        if (objects.size() == 1) {
            // Returns a list that cannot be modified, as the empty and singleton results are.
            V single = relation.get(objects.iterator().next());
            if (single == null && filterNulls) {
                return Collections.emptyList();
            }
            return Collections.singletonList(single);
        }

        List<V> result = new ArrayList<V>(objects.size());
        for (K obj : objects) {
            V mapped = relation.get(obj);
            if (mapped == null && filterNulls) {
                continue;
            }
            result.add(mapped);
        }
        return result;
    }

    /**
     * Filters a map by its value's class
     * 
     * @param inMap Map being filtered
     * @param valueClass Class of values to keep in inMap
     * @return filtered map
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> filterValuesByClass(Map<K, ?> inMap, Class<V> valueClass) {
        if (inMap == null) {
            return null;
        }

        // Removes entries from inMap in place and returns the same instance, so the caller's map
        // is changed.
        for (Iterator<?> i = inMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
            Object value = entry.getValue();

            // Null values are kept, since they pass any class test.
            if (value != null && !valueClass.isAssignableFrom(value.getClass())) {
                i.remove();
            }
        }
        Map<?, ?> temp = inMap;
        // The unchecked cast holds because every remaining value is null or an instance of
        // valueClass.
        return (Map<K, V>) temp;
    }

    /**
     * Groups a list of maps by the value they hold for the given key.
     */
    public static <K, V> Map<V, List<Map<K, V>>> group(List<Map<K, V>> rows, K columnName) {
        // Rows with no value for the column group under the null key.
        Map<V, List<Map<K, V>>> groups = new HashMap<V, List<Map<K, V>>>(rows.size());

        for (Map<K, V> row : rows) {
            V value = row.get(columnName);
            List<Map<K, V>> group = groups.get(value);
            if (group == null) {
                group = new ArrayList<Map<K, V>>();
                groups.put(value, group);
            }
            group.add(row);
        }

        return groups;
    }

    /**
     * Given two maps find the keys for which the corresponding values in the two maps are different. Note that keys will
     * be included in the returned set even if the key is missing from one of the maps. This method also provides a
     * flag that can be used to specify whether a key that maps to a null value in one of the maps should be treated as
     * a missing key or as a key whose value differs. Finally, it also allows the user to specify a set of classes the
     * values of which should be ignored by comparisons. Note that this last set of classes has no impact on the keys
     * used for comparison, only the values associated with those keys.
     * 
     * @param orig first map in the comparison
     * @param compare second map in the comparison
     * @param missing should nulls be treated as missing values that can be ignored from keyset comparison
     * @param ignoreClasses set of classes whose values should be ignored by comparisons
     * @return differing key set
     */
    public static <K> Set<K> getDifferingEntries(Map<K, ?> orig, Map<K, ?> compare, boolean missing,
            Class<?>... ignoreClasses) {
        Set<K> differing = new HashSet<K>(5);

        Set<Class<?>> classes = new HashSet<Class<?>>(Arrays.asList(ignoreClasses));
        // find out which entries are different
        for (Entry<K, ?> entry : orig.entrySet()) {
            Object mine = entry.getValue();
            // Matches exact classes only; subclasses of an ignored class are still compared.
            if (mine != null && (classes.contains(mine.getClass()))) {
                continue;
            }

            if (compare.containsKey(entry.getKey())) {
                Object other = compare.get(entry.getKey());

                if (mine == other || (mine != null && mine.equals(other))) {
                    continue;
                }
            } else if (missing && mine == null) {
                continue;
            }

            differing.add(entry.getKey());
        }

        // find out which entries are only in the second map
        for (Entry<K, ?> entry : compare.entrySet()) {
            // Keys in both maps were already handled by the first loop.
            if (orig.containsKey(entry.getKey())
                    || (entry.getValue() != null && classes.contains(entry.getValue().getClass()))
                    || (entry.getValue() == null && missing)) {
                continue;
            }

            differing.add(entry.getKey());
        }

        return differing;
    }

    /**
     * Adds a value to a map of array lists.
     * 
     * @param initialCapacity new lists will be initialized to this size.
     */
    public static <K, V>boolean addToMapOfArrayLists(Map<K, List<V>> map, K key, V value, int initialCapacity) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>(initialCapacity);
            map.put(key, list);
        }
        return list.add(value);
    }

    /**
     * Adds a value to a map of hash maps.
     * 
     * @param <K1> MapOfMaps dimension 1 type
     * @param <K2> MapOfMaps dimension 2 type
     * @param <V> Value type
     * @param map Map of maps that is added to
     * @param dim1Key Key used for indexing in the first map dimension
     * @param dim2Key Key used for indexing in the second map dimension
     * @param val Value for first map dimension, second map dimension key
     * @param initialCapacity Initial capacity of a newly created second dimension map
     * @return old value associated with dimension2 key
     */
    public static <K1, K2, V> V addToMapOfHashMaps(Map<K1, Map<K2, V>> map, K1 dim1Key, K2 dim2Key, V val,
            int initialCapacity) {
        Map<K2, V> subMap = map.get(dim1Key);
        if (subMap == null) {
            subMap = new HashMap<K2, V>(initialCapacity);
            map.put(dim1Key, subMap);
        }

        return subMap.put(dim2Key, val);
    }

    /**
     * Adds a value to a map of linked hash maps.
     * 
     * @param <K1> MapOfMaps dimension 1 type
     * @param <K2> MapOfMaps dimension 2 type
     * @param <V> Value type
     * @param map Map of maps that is added to
     * @param dim1Key Key used for indexing in the first map dimension
     * @param dim2Key Key used for indexing in the second map dimension
     * @param val Value for first map dimension, second map dimension key
     * @return old value associated with dimension2 key
     */
    public static <K1, K2, V> V addToMapOfLinkedHashMaps(Map<K1, Map<K2, V>> map, K1 dim1Key, K2 dim2Key, V val) {
        Map<K2, V> subMap = map.get(dim1Key);
        if (subMap == null) {
            subMap = new LinkedHashMap<K2, V>();
            map.put(dim1Key, subMap);
        }

        return subMap.put(dim2Key, val);
    }

    /**
     * Adds a value to a map of sorted maps.
     * 
     * @param <K1> MapOfMaps dimension 1 type
     * @param <K2> MapOfMaps dimension 2 type
     * @param <V> Value type
     * @param map Map of maps that is added to
     * @param dim1Key Key used for indexing in the first map dimension
     * @param dim2Key Key used for indexing in the second map dimension
     * @param val Value for first map dimension, second map dimension key
     * @return old value associated with dimension2 key
     */
    public static <K1, K2, V> V addToMapOfTreeMaps(Map<K1, Map<K2, V>> map, K1 dim1Key, K2 dim2Key, V val) {
        Map<K2, V> subMap = map.get(dim1Key);
        if (subMap == null) {
            subMap = new TreeMap<K2, V>();
            map.put(dim1Key, subMap);
        }

        return subMap.put(dim2Key, val);
    }

    /**
     * Adds a value to a map of hash sets.
     * 
     * @param initialCapacity new sets will be initialized to this size.
     */
    public static <K, V>boolean addToMapOfHashSets(Map<K, Set<V>> map, K key, V value, int initialCapacity) {
        Set<V> set = map.get(key);
        if (set == null) {
            set = new HashSet<V>(initialCapacity);
            map.put(key, set);
        }
        return set.add(value);
    }


    /**
     * Returns true if the val set for the given key contains the given value
     *
     * @param map Map<K, Set<V>>
     * @param key K
     * @param val V
     */
    public static <K, V>boolean containsInMapSet(Map<K, Set<V>> map, K key, V val) {
        Set<V> valSet = map.get(key);
        if (valSet == null) {
            return false;
        }
        return valSet.contains(val);
    }
    
    /**
     * Returns true if the mapOfmaps contains given key in the second dimension.
     */
    public static <K, V, R> boolean containsKeyInMapOfMaps(Map<K, Map<V, R>> map, K key1, V key2) {
        Map<V, R> valMap = map.get(key1);
        if (valMap == null) {
            return false; 
        }
        
        return valMap.containsKey(key2);
    }

    /** Fast Map counter:
     * This method is safe to use in a highly concurant multi threaded environment but has an explicit loop, use the non
     * concurrent versions if you need a faster solution. Method atomically increments the counter by one.
     *
     * If the key does not exist its created with the value 1.
     *
     * @param map Map
     * @param key K
     */
    public static <K> Integer incrementCountInConcurrentMap(ConcurrentMap<K, Integer> map, K key) {
        return addToCountInConcurrentMap(map, key, 1);
    }

    public static <K> Integer addToCountInConcurrentMap(ConcurrentMap<K, Integer> map, K key, int delta) {
        // Compare-and-set retry loop: putIfAbsent and replace fail if another thread changed the
        // entry since the get, and the loop reads again.
        while (true) {
            Integer oldValue = map.get(key);
            if (oldValue == null) {
                if (map.putIfAbsent(key, delta) == null) {
                    return delta;
                }
            } else {
                // Integer overflow wraps silently.
                Integer newValue = oldValue + delta;
                if (map.replace(key, oldValue, newValue)) {
                    return newValue;
                }
            }
        }
    }


    public static <K> Long addToCountInConcurrentMap(ConcurrentMap<K, Long> map, K key, long delta) {
        while (true) {
            Long oldValue = map.get(key);
            if (oldValue == null) {
                if (map.putIfAbsent(key, delta) == null) {
                    return delta;
                }
            } else {
                Long newValue = oldValue + delta;
                if (map.replace(key, oldValue, newValue)) {
                    return newValue;
                }
            }
        }
    }

    public static <K> Float addToCountInConcurrentMap(ConcurrentMap<K, Float> map, K key, float delta) {
        while (true) {
            Float oldValue = map.get(key);
            if (oldValue == null) {
                if (map.putIfAbsent(key, delta) == null) {
                    return delta;
                }
            } else {
                // replace compares Float values with equals, so a concurrent change to an equal
                // value still lets it succeed.
                Float newValue = oldValue + delta;
                if (map.replace(key, oldValue, newValue)) {
                    return newValue;
                }
            }
        }
    }

    public static <K> int addToAtomicCountInConcurrentMap(ConcurrentMap<K, AtomicInteger> map, K key, int value) {
        while (true) {
            AtomicInteger oldValue = map.get(key);
            if (oldValue == null) {
                AtomicInteger newValue = new AtomicInteger(value);
                // If another thread inserted first, the loop retries and adds to that counter
                // instead.
                if (map.putIfAbsent(key, newValue) == null) {
                    return value;
                }
            } else {
                // The add happens before the check, so if the counter was removed or replaced it
                // also went to a counter no longer in the map.
                int result = oldValue.addAndGet(value);

                // retry if the counter was replaced in the map by another thread meanwhile
                if (map.get(key) == oldValue) {
                    return result;
                }
            }
        }
    }

    /** Fast Map counter:
     *
     * Method checks if the key exists and increments the counter if yes, otherwise creates the value with count 1
     *
     * @param map Map
     * @param key K
     */
    public static <K> Integer incrementCountInMap(Map<K, Integer> map, K key) {
        return addToCountInMap(map, key, 1);
    }

    public static <K> Integer addToCountInMap(Map<K, Integer> map, K key, int delta) {
        Integer oldValue = map.get(key);
        if (oldValue == null) {
            map.put(key, delta);
            return delta;
        }

        // Not atomic; this version is meant for one thread at a time.
        map.put(key, oldValue + delta);
        return oldValue + delta;
    }

    public static <K> Long addToCountInMap(Map<K, Long> map, K key, long delta) {
        Long oldValue = map.get(key);
        if (oldValue == null) {
            map.put(key, delta);
            return delta;
        }

        map.put(key, oldValue + delta);
        return oldValue + delta;
    }

    /**
     * Create Google guava 'from' function from a KeyProvider
     * 
     * @param function key provider
     * @return google guava Function
     */
    public static <V, K>Function<V, K> fromKeyProvider(final KeyProvider<K, V> function) {
        return new Function<V, K>() {
            @Override
            public K apply(V from) {
                return function.getKey(from);
            }
        };
    }

    /**
     * Topological sort of the multimap: each key comes before the values it maps to.
     *
     * @param mmap Multimap for which topological sort will be performed
     * @return List of nodes sorted to satisfy value pointing requirement
     *
     * @throws IllegalArgumentException if cycle is detected
     */
    public static <E> List<E> topologicalSort(Multimap<E, E> mmap) {
        // inverse maps each node to its remaining predecessors; a node with none is ready to emit.
        Multimap<E, E> inverse = Multimaps.invertFrom(mmap, HashMultimap.<E, E>create());
        List<E> result = new ArrayList<E>(mmap.keySet().size());
        Queue<E> heads = new LinkedList<E>();
        // Only keys are seeded as heads; nodes that appear only as values are reached through
        // their parents.
        for (E key : mmap.keySet()) {
            if (!inverse.containsKey(key)) {
                heads.add(key);
            }
        }

        while (!heads.isEmpty()) {
            E head = heads.remove();
            result.add(head);

            for (E kid : mmap.get(head)) {
                // Removes one edge; the node becomes a head once all its predecessors are emitted.
                inverse.remove(kid, head);
                if (!inverse.containsKey(kid)) {
                    heads.add(kid);
                }
            }
        }

        // Edges left over belong to a cycle or to nodes reachable only from one.
        if (inverse.size() != 0) { // not all items were removed, it means cycle in the dependency graph
            throw new IllegalArgumentException("Cycle detected: " + inverse.keySet());
        }

        return result;
    }

    /**
     * Checks for null values
     * 
     * @param map
     * @return true if the map contains at least one null value
     */
    public static <K, V>boolean areNull(Map<K, V> map) {
        for (Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                return true;
            }
        }
        return false;
    }

    private Maps() {
        // Throws AssertionError if instantiated with assertions enabled.
        assert (false);
    }
}
