/*
 * Something that can be sent. send returns a Gackable, so calls can be chained.
 */
package lib.gack;

public interface Gackable
{
    public Gackable send();
}
