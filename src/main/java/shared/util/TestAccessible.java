package shared.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This is a marker annotation. In order to access already-tested
 * code, you may need to make the class or method more visible, so
 * that a separate test can access it. In such cases, you'll apply
 * that annotation, something like this:
 *
 *      @TestAccessible
 *      protected static int myMethod() {
 *
 * Now at least you know what that code is doing.
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface TestAccessible {}
