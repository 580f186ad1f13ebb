/*
 * Hashes an Avro schema by encoding its string form as UTF-8 and taking the MD5 digest of those
 * bytes. md5of wraps the 16 digest bytes as a number, and checked exceptions from encoding or
 * digest lookup are rethrown unchecked.
 */
package lib.avro;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.avro.Schema;

/** Computes MD5 digests of Avro schemas. */
public class SchemaMD5 {

  public static byte[] md5BytesOf(Schema schema) {
    try {
      return md5BytesOf(schema.toString().getBytes("UTF-8"));
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] md5BytesOf(byte[] schemaStrUtf8) {
    try {
      final MessageDigest md5 = MessageDigest.getInstance("MD5");
      return md5.digest(schemaStrUtf8);
    } catch (final NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public static BigInteger md5of(Schema schema) {
    // Signum 1 keeps the result non-negative even when the first digest byte has its high bit set.
    return new BigInteger(1, md5BytesOf(schema));
  }
}
