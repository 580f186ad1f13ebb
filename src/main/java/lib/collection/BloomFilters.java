/*
 * Sizes and builds Bloom filters from an expected element count and a target false positive rate.
 * The bit vector length comes from the rate and the hash count from bits per element, and both
 * factory methods pass these two numbers to the filter constructors. The class has only static
 * members, and its constructor throws.
 */
package lib.collection;

import org.onelab.filter.BloomFilter;
import org.onelab.filter.CountingBloomFilter;

public final class BloomFilters {

  /**
  Determines the size of bit vector to allocate for a Bloom filter holding
  <tt>capacity</tt> elements with the given false positive rate, which must
  lie between 0 and 0.1.
  */
  public static int getVectorSize(int capacity, double falsePositiveRate) {
    if (falsePositiveRate > .1 || falsePositiveRate < 0) {
      throw new IllegalArgumentException("invalid falsePositiveRate: "
        + falsePositiveRate + ". "
        + "Remember that this is the rate of false positives "
        + "(i.e., errors), not the rate of correct results, "
        + "so you want to say 0.01 instead of 0.99, e.g.");
    }
    // Example: capacity 1000 and rate 0.01 give log10 = -2, so 1000 * -2 * -4.7925 = 9585 bits. A
    // rate of 0 makes log10 negative infinity, the product positive infinity, and the int cast
    // yields Integer.MAX_VALUE.
    return (int) (capacity * Math.log10(falsePositiveRate) * -4.7925);
  }

  public static int getHashFunctions(int capacity, int vectorSize) {
    // The double cast avoids integer division. Continuing the example, 9585 / 1000 * ln 2 is about
    // 6.64, which rounds to 7 hash functions.
    return (int) Math.round((double) vectorSize / capacity * Math.log(2));
  }

  public static BloomFilter newBloomFilter(
    int capacity, double falsePositiveRate
  ) {
    int vectorSize = getVectorSize(capacity, falsePositiveRate);
    int hashFunctions = getHashFunctions(capacity, vectorSize);
    return new BloomFilter(vectorSize, hashFunctions);
  }

  public static CountingBloomFilter newCountingBloomFilter(
    int capacity, double falsePositiveRate
  ) {
    int vectorSize = getVectorSize(capacity, falsePositiveRate);
    int hashFunctions = getHashFunctions(capacity, vectorSize);
    return new CountingBloomFilter(vectorSize, hashFunctions);
  }

  private BloomFilters() { throw new UnsupportedOperationException(); }

}
