/*
 * Declares a computation from an argument to a value that may throw any Exception.
 */
package lib.concurrent;

public interface Computable<A, V> {

    V compute(A arg) throws Exception;

}
