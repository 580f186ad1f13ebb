package lib.settings.data;

import java.util.Arrays;

/**
 * A wrapper around a String value, which restricts access to a whitelist of caller classes and
 * hides the plain value.
 *
 * <p>{@link #getValue()} only returns a dummy String; the real value is available through
 * {@link #getSecretValue()} to callers whose class is in the whitelist.
 */
public final class RestrictedValue {

  private final String section;
  private final String key;
  private final String secretValue;
  private final String[] whitelist;
  private static final String DUMMY = "-";


  RestrictedValue(String secretValue, String[] whitelist, String section, String key) {
    this.secretValue = secretValue;
    // The array is stored as given, not copied, so the caller must not change it afterwards.
    this.whitelist = whitelist;
    this.section = section;
    this.key = key;
  }

  RestrictedValue(RestrictedValue restrictedValue) {
    this.section = restrictedValue.section;
    this.key = restrictedValue.key;
    this.secretValue = restrictedValue.secretValue;
    this.whitelist = restrictedValue.whitelist.clone();
  }

  /**
   * Returns a dummy String.
   *
   * <p>You should generally not be calling this, as it returns a dummy String.
   */
  public String getValue() {
    return DUMMY;
  }

  /**
   * Returns a copy of the whitelist. Mostly useful for printing out.
   */
  public String[] getWhitelist() {
    String[] newWhitelist = new String[whitelist.length];
    System.arraycopy(whitelist, 0, newWhitelist, 0, whitelist.length);
    return newWhitelist;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RestrictedValue)) {
      return false;
    }
    RestrictedValue other = (RestrictedValue) o;
    // getValue is always the dummy, so equality depends only on the whitelist and its order, not
    // on the secret.
    return getValue().equals(other.getValue()) && Arrays.equals(whitelist, other.whitelist);
  }

  @Override
  public int hashCode() {
    int hash = 37;
    hash = hash * 31 + (getValue() == null ? 0 : getValue().hashCode());
    hash = hash * 31 + Arrays.hashCode(whitelist);
    return hash;
  }

  /**
   * Returns true if the caller is allowed to get the secret value.
   *
   * <p>We do this by traversing the StackTrace of a new exception. We assume that the first element in the
   * stack trace that is not a thread or the class the method is in is the caller.
   */
  private final boolean callerHasPermission() {
    // Walks the current stack from the innermost frame outward. The first frame whose class is
    // neither this class nor Thread is taken as the caller, and only that frame is checked against
    // the whitelist. For example, frames Thread, RestrictedValue, RestrictedValue, app.Foo give
    // the caller app.Foo.
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    for (StackTraceElement callingStack : stackTrace) {
      // The canonical name differs from the stack-trace name for nested classes, so this
      // comparison holds only for top-level classes.
      if (!callingStack.getClassName().equals(this.getClass().getCanonicalName())
          && !callingStack.getClassName().equals(Thread.class.getCanonicalName())) {
        for (String goodClass : whitelist) {
          if (callingStack.getClassName().equals(goodClass)) {
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Same as {@code getSecretValue(null)}
   *
   * @throws SecurityException If the caller is not in the whitelist
   */
  public final String getSecretValue() throws SecurityException {
    return getSecretValue(null);
  }

  /**
   * Gets the secret value. The decryptKey is not used.
   *
   * @throws SecurityException If the caller is not in the whitelist
   */
  public final String getSecretValue(String decryptKey) throws SecurityException {
    if (!callerHasPermission()) {
      throw new SecurityException(
          "Caller does not have permission to access Section " + section + " Key " + key);
    }

    return secretValue;
  }

}
