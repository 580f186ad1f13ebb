/*
 * Exposes the GackIDProvider a legacy gack was created with.
 */
package lib.gack;

public interface OldGack
{
    GackIDProvider getGackIDProvider();
}
