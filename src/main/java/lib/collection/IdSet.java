/*
 * Set of strings that keeps 15-character ids packed in an IdList and all other strings in a hash
 * set. Membership of an id is found by binary search over the packed list, which is correct only
 * while the ids are in ascending order. The SortedSet constructor provides that order by feeding
 * IdList in sorted order, while the transport constructor relies on the received string already
 * being sorted. Iteration yields the ids first, then the other values.
 */
package lib.collection;

import avro.transport.IdSetTransport;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import lib.avro.AvroReferenceResolver;
import lib.avro.AvroSerializable;
import lib.avro.AvroSerializationUtil;
import lib.text.Uniquefy;

import serialization.avro.spec.IdSetSpec;

public class IdSet extends AbstractSet<String> implements IdSetSpec, AvroSerializable<IdSetSpec> {

    private final IdList ids;
    private final Set<String> nonIdValues;

    /**
     * Built from an empty TreeSet, so it has no ids and no other values; one instance is returned
     * to every caller.
     */
    private static final IdSet EMPTY_IDSET = new IdSet(new TreeSet<String>(Collections.<String> emptySet()));

    public static IdSet emptyIdSet() {
        return EMPTY_IDSET;
    }

    private IdSet(final String concatenatedIds, final Set<String> nonIdValues) {
        this.ids = new IdList(concatenatedIds, Collections.<String> emptyList());
        this.nonIdValues = Collections.unmodifiableSet(nonIdValues);
    }

    public IdSet(final SortedSet<String> ids) {
        // This temporary list only separates out the non-id strings; the ids are then rewrapped
        // with an empty non-id list so that ids.size() counts ids alone and size() does not count
        // the others twice.
        final IdList list = new IdList(ids);

        nonIdValues = new HashSet<String>(list.getNonIdValues());
        this.ids = new IdList(list.getIds(), Collections.<String> emptyList());
    }

    public IdSet(final IdSetTransport t, final Uniquefy unique, final AvroReferenceResolver arr) {
        this(AvroSerializationUtil.fromTransport(t.i, unique),
                AvroSerializationUtil.fromTransportStringsSet(t.v, unique));
    }

    @Override
    public boolean contains(final Object o) {
        // Non-strings are rejected early; null goes on to the hash set.
        if (o != null && !(o instanceof String)) {
            return false;
        }

        final String s = (String) o;
        if (s != null && s.length() == 15) {
            // The list is sorted, so we can use binary search
            return Collections.binarySearch(ids, s) >= 0;
        } else {
            return nonIdValues.contains(o);
        }
    }

    @Override
    public int size() {
        return ids.size() + nonIdValues.size();
    }

    @Override
    public String getIds() {
        return ids.getIds();
    }

    @Override
    public Set<String> getNonIdValues() {
        return nonIdValues;
    }

    @Override
    public Iterator<String> iterator() {
        return com.google.common.collect.Iterators.concat(ids.iterator(), nonIdValues.iterator());
    }

    @Override
    public IdSetSpec getSerializableData() {
        return this;
    }
}
