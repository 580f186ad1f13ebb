/*
 * Presents a backing map under different key and value types, converting on demand through three
 * hooks a subclass supplies. Iteration converts each entry's key and value when next() is called,
 * so results follow the backing map's current contents. Lookups convert the requested key back to
 * the input type before querying. Writing through an entry or removing through the iterator throws
 * UnsupportedOperationException.
 */
package lib.avro;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A read-only view of a map which transforms its keys and values from one
type to another. Changes to the backing map are reflected in the view. */
public abstract class TransformingMap<KI, KO, VI, VO>
    extends AbstractMap<KO, VO> {

  private final Map<KI, VI> map;

  /**
   * Only get uses this; it has to map an output key back to the input key the backing map stores,
   * or lookups miss.
   */
  protected abstract KI toInKey(KO o);

  protected abstract KO toOutKey(KI i);

  protected abstract VO toOutValue(VI vi);

  public TransformingMap(Map<KI, VI> map) {
    this.map = map;
  }

  @Override
  public Set<Entry<KO, VO>> entrySet() {
    return new AbstractSet<Entry<KO, VO>>() {
      @Override
      public Iterator<Entry<KO, VO>> iterator() {
        final Iterator<Entry<KI, VI>> i = map.entrySet().iterator();
        return new Iterator<Entry<KO, VO>>() {

          @Override
          public boolean hasNext() {
            return i.hasNext();
          }

          @Override
          public Entry<KO, VO> next() {
            final Entry<KI, VI> entry = i.next();
            // Conversion happens once per next(), so the returned entry holds fixed values rather
            // than reading through to the backing map.
            final KO key = toOutKey(entry.getKey());
            final VO value = toOutValue(entry.getValue());
            return new Entry<KO, VO>() {

              @Override
              public KO getKey() {
                return key;
              }

              @Override
              public VO getValue() {
                return value;
              }

              @Override
              public VO setValue(VO object) {
                throw new UnsupportedOperationException();
              }
            };
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }

      @Override
      public int size() {
        // Size is the backing map's size, not a count of converted entries.
        return map.size();
      }
    };
  }

  @Override
  public VO get(Object key) {
    // A missing key makes map.get return null, and that null still goes through toOutValue, so an
    // absent key yields whatever toOutValue returns for null.
    return toOutValue(map.get(toInKey((KO) key)));
  }
}
