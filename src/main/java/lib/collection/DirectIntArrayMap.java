/*
 * Stores an int-keyed map directly in an expandable array, using each key as its slot index, so an
 * empty slot (null) means "no mapping". A null value is masked as a private sentinel so that it
 * can still occupy a slot. A separate counter tracks the occupied slots, and each mutator here
 * keeps it in step, including those reached through the key, value and entry views and their
 * iterators. The views are live inner classes over the same array, and their iterators share one
 * base that skips empty slots. isDegenerate reports when the array has grown too sparse, and
 * custom serialization writes only the occupied slots.
 */
package lib.collection;

import com.google.common.collect.ObjectArrays;

import common.util.JavaUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

class DirectIntArrayMap<E> extends AbstractIntMap<E> implements Serializable {
    /**
     * Slot i holds the masked value for key i, or null when key i is unmapped; the field is
     * transient because writeObject stores only the occupied slots.
     */
    private transient ExpandableArray<Object> array;
    /**
     * Count of non-null slots, which differs from array.size() because that also counts empty
     * slots.
     */
    private transient int size;

    /**
     * isDegenerate reports true only when both limits are exceeded: a small array may be mostly
     * empty, and a large one may hold many empty slots if they are a small share of it.
     */
    private static final int MAX_EMPTY_SLOTS = 512;
    private static final float MAX_EMPTY_SLOT_PERCENTAGE = 0.25f;

    /**
     * One instance is shared by every emptyMap call whatever the element type, since generic types
     * are erased at run time.
     */
    @SuppressWarnings("unchecked")
    private static final IntMap<?> EMPTY_MAP =
    new UnmodifiableIntMap<Object>(new DirectIntArrayMap<Object>(0));

    @SuppressWarnings("unchecked")
    public static <E2> IntMap<E2> emptyMap() {
        return (IntMap<E2>) EMPTY_MAP;
    }

    // null values are stored as NULL, so that a null slot means "no mapping"
    private static final Object NULL = new Object();

    private Object maskNull(Object value) {
        return (value == null ? NULL : value);
    }

    /**
     * Reverses maskNull; a truly empty slot also comes back as null, so get alone cannot tell an
     * absent key from one mapped to null.
     */
    private E unmaskNull(Object value) {
        return (value == NULL ? null : (E) value);
    }

    public DirectIntArrayMap() {
        this(10);
    }

    @SuppressWarnings("rawtypes")
    public DirectIntArrayMap(final int defaultSize) {
        array = new ExpandableArray<>(defaultSize);
    }

    /**
     * Takes the source's array through ExpandableArray's copy constructor and its size count as
     * is, without scanning slots.
     */
    public DirectIntArrayMap(DirectIntArrayMap<? extends E> m) {
        array = new ExpandableArray<Object>(m.array);
        size = m.size;
    }

    /**
     * A DirectIntArrayMap source is copied like the constructor above; any other map must be
     * non-empty and is inserted entry by entry through putAll.
     */
    @SuppressWarnings("unchecked")
    public DirectIntArrayMap(IntMap<? extends E> m) {
        if (m instanceof DirectIntArrayMap) {
            DirectIntArrayMap<? extends E> em = (DirectIntArrayMap<? extends E>) m;
            array = new ExpandableArray<Object>(em.array);
            size = em.size;
        } else {
            if (m.isEmpty())
                throw new IllegalArgumentException("Specified map is empty");

            array = new ExpandableArray<Object>(m.size());
            putAll(m);
        }
    }

    /**
     * Reserves twice the source size, then rejects an empty map. Each key is narrowed by
     * Number.intValue, so 3L and 3.7 both land in slot 3, and a later duplicate overwrites the
     * earlier one and is counted once.
     */
    public DirectIntArrayMap(final Map<? extends Number, ? extends E> m) {
        this(m.size() << 1);
        if (m.isEmpty())
            throw new IllegalArgumentException("Specified map is empty");

        for (final Map.Entry<? extends Number, ? extends E> entry : m.entrySet())
            put(entry.getKey().intValue(), entry.getValue());
    }

    public int size() {
        return size;
    }

    // true if the backing array has (or, after putting key, would have) too many empty slots
    boolean isDegenerate(Integer key) {
        // With a key, the projected extent is the larger of that key and the array size, and the
        // pending entry counts as one more. Example with no key: an array size of 2000 holding
        // 1000 entries gives 1000 empty slots, which is over 512, and 1000/2000 = 0.5 is over
        // 0.25, so the result is true. With 1900 entries there are only 100 empty slots, so the
        // result is false.
        int size = size();
        final int emptySlots;
        if (key != null) {
            emptySlots = Math.max(key, array.size()) - size();
            ++size;
        } else
            emptySlots = array.size() - size();

        // The float cast keeps integer division from truncating the ratio to 0.
        return emptySlots > MAX_EMPTY_SLOTS && (float) emptySlots / (size + emptySlots) > MAX_EMPTY_SLOT_PERCENTAGE;
    }

    public void clear() {
        array.clear();
        size = 0;
    }

    public E get(final int key) {
        return unmaskNull(array.get(key));
    }

    /**
     * Negative keys give false without touching the array; any non-null slot counts, including one
     * holding NULL.
     */
    public boolean containsKey(final int key) {
        if (key < 0)
            return false;
        return array.get(key) != null;
    }

    /**
     * Scans every slot, empty ones included; masking lets a null argument match NULL, and equals
     * against an empty slot's null is false.
     */
    public boolean containsValue(Object value) {
        value = maskNull(value);
        for (Object val : array) {
            if (value.equals(val))
                return true;
        }
        return false;
    }

    /**
     * Used by the entry set; it checks bounds before reading and compares masked values, so an
     * entry with a null value matches a slot holding NULL.
     */
    private boolean containsMapping(final int key, final Object value) {
        return key >= 0 && key < array.size() && maskNull(value).equals(array.get(key));
    }

    /**
     * Clears the slot even if it was already empty, but decrements size only when it held
     * something, so removing an absent key keeps the count.
     */
    public E remove(final int key) {
        if (key < 0) {
            return null;
        }

        final Object oldValue = array.get(key);
        if (oldValue != null)
            --size;

        array.set(key, null);
        return unmaskNull(oldValue);
    }

    /**
     * Bumps size only when the slot was empty, so replacing a key keeps the count. The return is
     * null both for "no mapping" and for a previous null value.
     */
    public E put(final int key, final E value) {
        final Object oldValue = array.get(key);
        array.set(key, maskNull(value));

        if (oldValue == null)
            size++;

        return unmaskNull(oldValue);
    }

    /**
     * An empty slot never equals the masked argument, so size drops only when a real mapping is
     * removed.
     */
    private boolean removeMapping(final int key, final Object value) {
        if (!maskNull(value).equals(array.get(key)))
            return false;

        array.set(key, null);
        size--;

        return true;
    }

    private class EntrySet extends AbstractSet<IntMap.Entry<E>> {

        public Iterator<IntMap.Entry<E>> iterator() {
            return new EntryIterator();
        }

        @SuppressWarnings("unchecked")
        public boolean contains(Object o) {
            if (!(o instanceof IntMap.Entry))
                return false;
            IntMap.Entry<?> entry = (IntMap.Entry<?>) o;
            return containsMapping(entry.getKey(), entry.getValue());
        }

        @SuppressWarnings("unchecked")
        public boolean remove(Object o) {
            if (!(o instanceof IntMap.Entry))
                return false;
            IntMap.Entry<?> entry = (IntMap.Entry<?>) o;
            return removeMapping(entry.getKey(), entry.getValue());
        }

        public int size() {
            return DirectIntArrayMap.this.size();
        }

        public void clear() {
            DirectIntArrayMap.this.clear();
        }

        /**
         * Sized exactly, because size counts the same non-null slots that fillEntryArray visits.
         */
        public Object[] toArray() {
            return fillEntryArray(new Object[size()]);
        }

        /**
         * Follows the Collection.toArray contract: an array that is too small is replaced by one
         * of the same component type, and in a larger one the element just past the entries is set
         * to null.
         */
        public <T> T[] toArray(T[] a) {
            int size = size();
            if (a.length < size)
                a = (T[]) ObjectArrays.newArray(JavaUtil.getComponentType(a), size);

            if (a.length > size) {
                a[size] = null;
            }
            return (T[]) (fillEntryArray(a));
        }

        /**
         * Creates one entry per occupied slot, holding the index and the unmasked value, in
         * ascending key order.
         */
        private Object[] fillEntryArray(Object[] a) {
            int j = 0;
            for (int i = 0, vals = array.size(); i < vals; i++) {
                Object val = array.get(i);
                if (val != null)
                    a[j++] = new SimpleEntry<>(i, unmaskNull(val));
            }
            return a;
        }
    }

    private class KeySet extends AbstractIntSet {
        public IntIterator iterator() {
            return new KeyIterator();
        }

        public int size() {
            return DirectIntArrayMap.this.size();
        }

        public boolean contains(int o) {
            return containsKey(o);
        }

        /**
         * The map's remove returns null both for an absent key and for a key mapped to null, so
         * success is judged by the change in size.
         */
        public boolean remove(int o) {
            int oldSize = DirectIntArrayMap.this.size;
            DirectIntArrayMap.this.remove(o);
            return DirectIntArrayMap.this.size != oldSize;
        }

        public void clear() {
            DirectIntArrayMap.this.clear();
        }
    }

    private class Values extends AbstractCollection<E> {
        public Iterator<E> iterator() {
            return new ValueIterator();
        }

        public int size() {
            return DirectIntArrayMap.this.size();
        }

        public boolean contains(Object o) {
            return containsValue(o);
        }

        /**
         * Removes only the first match, the one with the lowest key, and adjusts size itself
         * because it bypasses the map's remove.
         */
        public boolean remove(Object o) {
            o = maskNull(o);
            for (int i = 0; i < array.size(); i++) {
                if (o.equals(array.get(i))) {
                    array.set(i, null);
                    size--;
                    return true;
                }
            }
            return false;
        }

        public void clear() {
            DirectIntArrayMap.this.clear();
        }
    }

    /**
     * index is the next slot to inspect; lastReturnedIndex is the slot last handed out by next, or
     * -1 when there is none.
     */
    private abstract class ExpandableArrayIterator {
        int index = 0;
        int lastReturnedIndex = -1;

        // skips empty slots
        public boolean hasNext() {
            // Skipping empty slots here rather than in next lets hasNext be called repeatedly
            // without losing entries; next relies on it to leave index on an occupied slot.
            while (index < array.size() && array.get(index) == null)
                ++index;
            return index != array.size();
        }

        /**
         * Resetting lastReturnedIndex makes a second remove without a call to next throw. The null
         * check keeps size right if the slot was already emptied through the map.
         */
        public void remove() {
            checkLastReturnedIndex();

            if (array.get(lastReturnedIndex) != null) {
                array.set(lastReturnedIndex, null);
                size--;
            }
            lastReturnedIndex = -1;
        }

        private void checkLastReturnedIndex() {
            if (lastReturnedIndex < 0)
                throw new IllegalStateException();
        }
    }

    // the iterator itself serves as the entry of the last returned slot
    private class EntryIterator extends ExpandableArrayIterator implements IntMap.Entry<E>, Iterator<IntMap.Entry<E>> {

        /**
         * Returning this means every entry from one iterator is the same object, so an entry kept
         * past the next call to next reports the newer slot.
         */
        public IntMap.Entry<E> next() {
            if (!hasNext())
                throw new NoSuchElementException();
            lastReturnedIndex = index++;
            return this;
        }

        public int getKey() {
            checkLastReturnedIndexForEntryUse();
            return lastReturnedIndex;
        }

        public E getValue() {
            checkLastReturnedIndexForEntryUse();
            return unmaskNull(array.get(lastReturnedIndex));
        }

        /**
         * With no current slot it falls back to identity; otherwise it compares key and unmasked
         * value, and two nulls count as equal.
         */
        @SuppressWarnings("unchecked")
        public boolean equals(final Object o) {
            if (lastReturnedIndex < 0)
                return o == this;

            if (!(o instanceof IntMap.Entry))
                return false;
            final IntMap.Entry e = (IntMap.Entry) o;
            final E ourValue = unmaskNull(array.get(lastReturnedIndex));
            final Object hisValue = e.getValue();
            return e.getKey() == lastReturnedIndex
                    && (ourValue == hisValue || ourValue != null && ourValue.equals(hisValue));
        }

        /**
         * Key XOR the value's hash, with 0 for a null value; for example, key 5 with a value hash
         * of 3 gives 6.
         */
        public int hashCode() {
            if (lastReturnedIndex < 0)
                return super.hashCode();

            Object value = array.get(lastReturnedIndex);
            return lastReturnedIndex ^ (value == NULL ? 0 : value.hashCode());
        }

        public String toString() {
            if (lastReturnedIndex < 0)
                return super.toString();
            return lastReturnedIndex + "=" + unmaskNull(array.get(lastReturnedIndex));
        }

        private void checkLastReturnedIndexForEntryUse() {
            if (lastReturnedIndex < 0)
                throw new IllegalStateException("Entry was removed");
        }
    }

    private class KeyIterator extends ExpandableArrayIterator implements IntIterator {
        public int next() {
            if (!hasNext())
                throw new NoSuchElementException();
            lastReturnedIndex = index++;
            return lastReturnedIndex;
        }
    }

    private class ValueIterator extends ExpandableArrayIterator implements Iterator<E> {
        public E next() {
            if (!hasNext())
                throw new NoSuchElementException();

            lastReturnedIndex = index++;
            return unmaskNull(array.get(lastReturnedIndex));
        }
    }

    public Set<IntMap.Entry<E>> entrySet() {
        return new EntrySet();
    }

    public IntSet keySet() {
        return new KeySet();
    }

    public Collection<E> values() {
        return new Values();
    }

    /**
     * Writes the array size first so readObject can allocate the same capacity, then the entry
     * count, then each occupied slot as a key and its value in ascending key order.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        Iterator<IntMap.Entry<E>> i = entrySet().iterator();
        s.defaultWriteObject();
        s.writeInt(array.size()); // exact array size
        s.writeInt(size); // number of real entries

        // Write out keys and values (alternating)
        while (i.hasNext()) {
            IntMap.Entry<E> e = i.next();
            s.writeInt(e.getKey());
            s.writeObject(e.getValue());
        }
    }

    /**
     * Transient fields start at their defaults, so size climbs back from 0 through one put per
     * stored entry.
     */
    private void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        array = new ExpandableArray<>(s.readInt());
        int entryCount = s.readInt();

        for (int i = 0; i < entryCount; i++) {
            int key = s.readInt();
            E value = (E) s.readObject();
            put(key, value);
        }
    }
}
