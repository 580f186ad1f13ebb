/*
 * A monitored filter node that can recognise gacks through an identification filter list. It can
 * also carry an email recipient list with an action, and a tracker. When a gack arrives, the node
 * runs its own filters and action, then hands the gack to its tracker. A reset also clears the
 * tracker.
 */
package lib.gack;

import java.util.List;

import shared.util.TextUtil;

public abstract class IdentifyableType extends MonitoredFilterNode
{
    private FilterList identificationFilterList;
    private String[] emailList;
    private EmailAction emailAction;
    private GackTracker tracker;

    protected IdentifyableType(String name, boolean doRegister)
    {
        super(name, doRegister);
    }

    @Override
    protected void reset()
    {
        super.reset();
        if(tracker !=null)
            tracker.reset();
    }

    protected void addIdentificationFilterList(FilterList identificationFilterList)
    {
        this.identificationFilterList=identificationFilterList;
    }

    /**
     * With no identification filter list set, nothing matches.
     */
    protected boolean matchIdentification(BaseGack gack)
    {
        if(identificationFilterList!=null)
            return identificationFilterList.find(gack);

        return false;
    }

    protected void addTracker(GackTracker tracker)
    {
        this.tracker=tracker;
    }

    protected GackTracker getTracker()
    {
        return tracker;
    }

    /**
     * A null list keeps the previous addresses but still replaces the action. Otherwise the
     * addresses are split on commas with trailing empty entries dropped.
     */
    protected void addEmailAddress(String emailList, EmailAction emailAction)
    {
        if(emailList!=null)
        {
            List<String> split=TextUtil.splitSimpleIgnoreTrailingEmpty(",",emailList);
            this.emailList=split.toArray(new String[split.size()]);
        }

        this.emailAction=emailAction;
    }

    public String[] getEmailAddress()
    {
        return emailList;
    }

    public EmailAction getEmailAction()
    {
        return emailAction;
    }

    /**
     * Gacks already blocked skip both filtering and tracking. Tracking runs only if this node's
     * action did not block the gack and no other tracker has tracked it yet.
     */
    @Override
    public ActionStatus action(BaseGack gack)
    {
        if(gack.getAction()!=ActionStatus.BLOCK)
        {
            if(doFilter(gack))
                doAction(gack);

            if(gack.getAction()!=ActionStatus.BLOCK && tracker!=null && !gack.getTracked())
                tracker.track(gack);
        }

        return gack.getAction();
    }
}
