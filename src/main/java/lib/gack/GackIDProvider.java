/*
 * Declares parse, which builds a provider from a source string.
 */
package lib.gack;

@Deprecated
public interface GackIDProvider {
	public GackIDProvider parse(String source);
}
