/*
 * Factory for gacks at a given level, with overloads for each mix of subject, extended message and
 * throwable. Each overload is annotated as never returning null.
 */
package lib.gack;

import edu.umd.cs.findbugs.annotations.NonNull;

public interface GackableProvider
{
    @NonNull
    Gackable newGack(GackLevel level, String subject);

    @NonNull
    Gackable newGack(GackLevel level, Throwable thrown);

    @NonNull
    Gackable newGack(GackLevel level, String subject, String extendedMessage);

    @NonNull
    Gackable newGack(GackLevel level, String subject, Throwable thrown);

    @NonNull
    Gackable newGack(GackLevel level, String subject, String extendedMessage, Throwable thrown);
}
