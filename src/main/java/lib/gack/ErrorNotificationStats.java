/*
 * Counts error notifications in a running total and in a time-window statistic, and hands both out
 * for monitoring; when set through GackConfig.setGackStatistics, each BaseGack.send adds one
 * before filtering runs.
 */
package lib.gack;

import java.util.concurrent.TimeUnit;

import lib.statistic.CountStatistic;
import lib.statistic.MonitorableStatistic;
import lib.statistic.TimeWindowStatistic;

/**
 * Counts error notifications, in total and over recent time windows.
 */
public class ErrorNotificationStats implements GackStatistics
{
    private final CountStatistic TOTAL_GACKS =
            new CountStatistic("ErrorNotification", "Total");
    private final TimeWindowStatistic LATEST_GACKS =
            new TimeWindowStatistic("ErrorNotification", "Latest", new long[]
            {1, 5, 15}, TimeUnit.MINUTES, 15, TimeUnit.SECONDS);


    @Override
    public void incrementStatistics()
    {
        TOTAL_GACKS.increment();
        LATEST_GACKS.add(1);
    }


    @Override
    public MonitorableStatistic[] getStatistics()
    {
        // A new array on each call, holding the same two statistic objects.
        return new MonitorableStatistic[] {TOTAL_GACKS, LATEST_GACKS};
    }
}
