package lib.gack;

/**
 * Filter that always matches by throwable name and, on a match, records the
 * first stack trace element of the exception as the matched group, so Gacks
 * are tracked by the location where the exception was thrown.
 */
public class ExceptionLocationFilter extends GackFilter
{

    public ExceptionLocationFilter()
    {
    }


    @Override
    protected void setType(GackFilterType type) {super.setType(GackFilterType.THROWABLENAME);}


    /**
     * Checks to see if the gack matches the filter and if so sets the
     * matched group to the first stack trace element (where the throw
     * was fired), so that the Gack recipient knows quickly where the
     * error arose.
     * @param gack The Gack to search
     * @return True if found, false otherwise.
     */
    @Override
    public boolean find(BaseGack gack)
    {
        if (super.find(gack))
        {
            // Uses the supplied throwable when there is one, otherwise the GackContext, so the
            // location is the throw site or the Gack creation site.
            StackTraceElement[] trace = gack.getCauseOrThrown().getStackTrace();
            // MAKE SURE we have something to add
            if (trace != null && trace.length > 0)
            {
                gack.setMatchedGroup(trace[0].toString());
            }
            // Matches even when the trace is empty; the matched group is then left unchanged.
            return true;
        }
        return false;
    }
}
