/*
 * Unchecked exception with no message or state of its own.
 */
package lib.io;

public class AccessCountExceededException extends RuntimeException {}
