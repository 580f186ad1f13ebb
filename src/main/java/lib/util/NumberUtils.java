package lib.util;

/**
 * N is the boxed result type and A is its atomic holder, such as Long and AtomicLong in LongUtils.
 * Arguments are typed as Number so callers can pass any numeric box. LongUtils converts each
 * argument with longValue() before operating, and its arithmetic gives no signal on overflow.
 */
public interface NumberUtils<N,A> {
    /**
     * Add two numbers. a and b are of the same kind as N, but may or may not be of N 
     * @param a the first number (of the same kind as N)
     * @param b the second number (of the same kind as N)
     * @return the sum
     */
    N add(Number a, Number b);
    
    /**
     * Subtract two numbers. a and b are of the same kind as N, but may or may not be of N 
     * @param a the first number (of the same kind as N)
     * @param b the second number (of the same kind as N)
     * @return the difference a - b
     */
    N subtract(Number a, Number b);
    
    /**
     * Multiply two numbers. a and b are of the same kind as N, but may or may not be of N 
     * @param a the first number (of the same kind as N)
     * @param b the second number (of the same kind as N)
     * @return the product
     */
    N multiply(Number a, Number b);

    /**
     * Divide two numbers. a and b are of the same kind as N, but may or may not be of N 
     * @param a the dividend (of the same kind as N)
     * @param b the divisor (of the same kind as N)
     * @return the quotient a / b
     */
    N divide(Number a, Number b);
    
    /**
     * Convert a number to N.
     * @param val the number to convert
     * @return the number as N
     */
    N cast(Number val);
    
    /**
     * Convert a number to an atomic number of the matching type A.
     * @param val the number to convert
     * @return the atomic
     */
    A toAtomic(Number val);
    
    /**
     * Compare-and-set the value of the given Atomic<N>
     * @param atomic the atomic
     * @param expect the expected value
     * @param update the value to update to
     * @return true if the update succeeded
     */
    boolean compareAndSet(A atomic, Number expect, Number update);

    /**
     * Set the value of the given Atomic<N>
     * @param atomic the atomic
     * @param val the value to set to
     */
    void set(A atomic, Number val);

}
