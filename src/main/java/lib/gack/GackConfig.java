package lib.gack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.statistic.MonitorableStatistic;

import shared.util.ErrorNotification;
import shared.util.TestAccessible;

/**
 * Integration point for Gack-library initialization/reinitialization.
 */
public final class GackConfig
{
    /*
-------------------------------------------------------------------------------
 Members
-------------------------------------------------------------------------------
    */
    /** for retrieving a gack configuration for a certain thread. */
    public static GackConfig get()
    {
        // Quick path when no test configs exist, avoiding a map lookup keyed by thread.
        if (testGackConfigs.isEmpty())
        {
            return INSTANCE;
        }
        // Test configs are keyed by the creating thread's ID, so a Gack sent from another thread
        // uses the shared instance.
        GackConfig gc = testGackConfigs.get(Thread.currentThread().getId());
        return gc != null ? gc : INSTANCE;
    }


    private static final Map<Long, GackConfig> testGackConfigs = new ConcurrentHashMap<Long, GackConfig>();

    private static final GackConfig INSTANCE = new GackConfig();

    // default action handling gacks without type or sub type given, for those still on "first layer"
    private GackType defaultAction;

    private GackFilterNode defaultRateFilter = new GackFilterNode()
    {
        @Override
        public String getGackTitleName()
        {
            // The category contains no dot, so getTrackableIdInternal appends the raw stack trace
            // ID to it.
            return "DEFAULT ";
        }
    };

    private GackNodeManager nodeManager = new GackNodeManager();

    private GackTypeManager typeManager = new GackTypeManager();

    private final String testName;

    private final Map<String, ErrorNotification.TestListener> testListeners =
            new HashMap<String, ErrorNotification.TestListener>();
    private GackStatistics errorStatistics;


    /** Register a listener for testing */
    public void setupTestListener(String listenerId, ErrorNotification.TestListener listener)
    {
        testListeners.put(listenerId, listener);
    }


    /** Discard a testing listener */
    public void removeTestListener(String listenerId)
    {
        testListeners.remove(listenerId);
    }


    public Map<String, ErrorNotification.TestListener> getTestListeners()
    {
        return testListeners;
    }


    private GackConfig()
    {
        testName = null; // we need 2 c'tors for keeping the member final.
    }


    @TestAccessible
    GackConfig(String testName)
    {
        this.testName = testName;
        // Registering in the constructor makes this config current for the creating thread right
        // away.
        testGackConfigs.put(Thread.currentThread().getId(), this);
    }


    GackNodeManager getNodeManager()
    {
        return nodeManager;
    }


    GackTypeManager getTypeManager()
    {
        return typeManager;
    }


    /** Sets up the default gack type and the default rate filter. */
    public void init(int time, int count)
    {
        defaultAction = typeManager.findGackType(GackTypeID.DEFAULT);
        defaultRateFilter.addFilterList(new GackFilterList(GackFilterList.GackActionType.RATEOF, count, time));
    }


    /** resets all node and type managers */
    @TestAccessible
    void clearForTest(boolean removeConfig)
    {
        if (testName != null && removeConfig)
        {
            testGackConfigs.remove(Long.valueOf(Thread.currentThread().getId()));
        }
        nodeManager.clearForTest();
        typeManager.clearForTest();
        // Assumes init has already run; otherwise defaultAction is null here.
        defaultAction.reset();
        defaultRateFilter.reset();
    }


    /** changes the repository implementation used to store gack statistics */
    public void setGackStatistics(GackStatistics counter)
    {
        this.errorStatistics = counter;
    }


    public MonitorableStatistic[] getStatistics()
    {
        if (errorStatistics != null)
        {
            return errorStatistics.getStatistics();
        }
        return null;
    }


    /** increments gack counter statistics */
    public void incrementStatistics()
    {
        if (errorStatistics != null)
        {
            errorStatistics.incrementStatistics();
        }
    }


    /**
     * Process gack through node, subtype, type in that order of specificity, then the default type, then
     * the default rate set by init for a gack none of them blocked. Any action filtering that
     * <b>BLOCKS</b> the gack fires.
     */
    @TestAccessible
    public ActionStatus processGack(BaseGack gack)
    {
        // The first BLOCK ends processing; an ALLOW from a more specific level does not stop the
        // less specific levels from running.
        GackNode gn = nodeManager.findGackNode(gack);
        if (gn != null && gn.action(gack) == ActionStatus.BLOCK)
        {
            return ActionStatus.BLOCK;
        }
        /*
           directly find the sub-type, if there is one, because the node point is most direct
        */
        GackSubtype gs = typeManager.lookupDirectGackSubtype(gack);
        if (gs != null)
        {
            if (gs.action(gack) == ActionStatus.BLOCK)
            {
                return ActionStatus.BLOCK;
            }
            else
            {
                GackType gt = gs.getGackType();
                // The default type is skipped here because it is always applied once at the end,
                // and running it twice would count the Gack twice against the default rate.
                if (gt != defaultAction && gt.action(gack) == ActionStatus.BLOCK)
                {
                    return ActionStatus.BLOCK;
                }
            }
        }
        else
        {
            /*
               if there is no point from the node to  the the subtype, we now need to find the intermediate
               from the top down: first the type
            */
            GackType gt = typeManager.lookupGackType(gack);
            if (gt != null && gt != defaultAction)
            {
                gs = gt.lookupGackSubtype(gack);
                if (gs != null && gs.action(gack) == ActionStatus.BLOCK)
                {
                    return ActionStatus.BLOCK;
                }
                if (gt.action(gack) == ActionStatus.BLOCK)
                {
                    return ActionStatus.BLOCK;
                }
            }
        }
        /*
           even if no node or its siblings (type, subtype) have triggered, the default behavior rate will be applied
        */
        if (this.defaultAction != null && this.defaultAction.action(gack) == ActionStatus.BLOCK)
        {
            return ActionStatus.BLOCK;
        }
        return defaultRateFilter.action(gack) == ActionStatus.BLOCK ? ActionStatus.BLOCK : ActionStatus.ALLOW;
    }
}
