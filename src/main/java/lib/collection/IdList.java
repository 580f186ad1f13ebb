/*
 * Read-only list of strings that packs every 15-character entry into one concatenated string and
 * keeps all other strings in a separate list. Indexes below idCount are cut out of the packed
 * string, and higher ones come from the other list. The packed ids therefore come first in their
 * input order, followed by the other strings, rather than in the input's interleaving. getIds and
 * getNonIdValues expose the same two parts as the Avro spec.
 */
package lib.collection;

import avro.transport.IdListTransport;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import lib.avro.AvroReferenceResolver;
import lib.avro.AvroSerializable;
import lib.avro.AvroSerializationUtil;
import lib.text.Uniquefy;

import serialization.avro.spec.IdListSpec;

public class IdList extends AbstractList<String> implements Serializable, IdListSpec, AvroSerializable<IdListSpec>,
        RandomAccess {

    private final String ids;
    private final int idCount;
    private final List<String> nonIdValues;

    IdList(final String ids, final List<String> nonIdValues) {
        // no defensive copies
        this.ids = ids;
        this.nonIdValues = Collections.unmodifiableList(nonIdValues);
        // Trailing characters beyond a multiple of 15 are not counted as an id.
        idCount = ids.length() / 15;
    }

    public IdList(final IdListTransport t, final Uniquefy unique, final AvroReferenceResolver arr) {
        this(AvroSerializationUtil.fromTransport(t.i, unique),
                AvroSerializationUtil.fromTransportStringsList(t.v, unique));
    }

    public IdList(final Collection<String> ids) {
        // Concatenate the 15-character ids into one string
        final char[] val = new char[ids.size() * 15];
        final List<String> nonIdValues = new ArrayList<String>(0);
        // pos advances only for 15-character ids, so the end of val may stay unused; three ids and
        // two other strings fill 45 of 75 chars, and only those 45 become the string.
        int pos = 0;

        for (final String id : ids) {
            if (id.length() == 15) {
                for (int i = 0; i < 15; i++) {
                    val[pos++] = id.charAt(i);
                }
            } else {
                nonIdValues.add(id);
            }
        }

        this.ids = new String(val, 0, pos);
        idCount = pos / 15;
        this.nonIdValues = Collections.unmodifiableList(nonIdValues);
    }

    @Override
    public String get(final int index) {
        if (index < idCount) {
            // Index 2 reads characters 30 to 44.
            return ids.substring(index * 15, 15 + index * 15);
        } else {
            return nonIdValues.get(index - idCount);
        }
    }

    @Override
    public int size() {
        return idCount + nonIdValues.size();
    }

    @Override
    public String getIds() {
        return ids;
    }

    @Override
    public List<String> getNonIdValues() {
        return nonIdValues;
    }

    @Override
    public IdListSpec getSerializableData() {
        return this;
    }
}
