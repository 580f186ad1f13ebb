/*
 * Iterator over primitive int values, with no remove operation.
 */
package lib.collection;

public interface IntIterator {

    boolean hasNext();

    int next();
}
