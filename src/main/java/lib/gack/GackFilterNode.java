/*
 * Decides, per incoming gack, whether it is allowed or blocked, according to the action type of
 * the attached GackFilterList, and counts both outcomes in atomic counters. action() runs
 * doAction() only when the gack is still NEXT and doFilter() matches. doAction() records ALLOW or
 * BLOCK on the gack, and writes a suppressed-log record for each block. The timed modes share
 * nextSendTime and recentTimes across threads. LASTOF and RATEOF synchronize on recentTimes, which
 * only addFilterList() creates, so addFilterList() must run first for those modes.
 */
package lib.gack;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

public abstract class GackFilterNode implements Action {
	private static final Logger logger = SFDCLog.open(GackFilterNode.class);

	public static enum EmailAction { ADD, REPLACE, NONE}
	
	private final AtomicInteger allowed = new AtomicInteger();
	private final AtomicInteger blocked = new AtomicInteger();
	private long nextSendTime;
	/**
	 * Holds expiry times (arrival plus pauseTime), not arrival times, kept in ascending order so
	 * the pruning loops can stop at the first live entry.
	 */
	private LinkedList<Long> recentTimes;
	private final Random randomSkew = new Random();
	private GackFilterList filterList;
	private boolean isActive = true;
	private GackLevel level;
	
	/**
	 * Zeroes both counters and the pause state, so the next gack starts with no pause and no
	 * history.
	 */
	protected void reset() {
		allowed.set(0);
		blocked.set(0);
		nextSendTime = 0;
		if(recentTimes != null) {
			recentTimes.clear();
		}
	}
	protected void addIdentificationFilterList(FilterList identificationFilterList) {}
	
	public void addFilterList(GackFilterList filterList) {
		this.filterList = filterList;
		if(filterList.actionType == GackFilterList.GackActionType.LASTOF || filterList.actionType == GackFilterList.GackActionType.RATEOF) {
			recentTimes = new LinkedList<Long>();
		}
	}
	protected void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isActive() {
		return isActive;
	}
	protected GackFilterList getFilterList() {
		return filterList;
	}
	protected void addTracker(GackTracker tracker) {}
	
	protected void addEmailAddress(String emailList, EmailAction emailAction) {}
	public String[] getEmailAddress() {
		return null;
	}
	
	protected void setLevel(GackLevel level) {
		this.level = level;
	}
	public GackLevel getLevel() {
		return level;
	}
	public EmailAction getEmailAction() {
		return EmailAction.REPLACE;
	}

	public abstract String getGackTitleName();
	/**
	 * Returns the newest stored expiry time, or 0 when the list is absent or empty.
	 */
	protected long lastThrown() {
		long lastThrown = 0;
		
		if(recentTimes != null) {
			synchronized(recentTimes) {
				if(recentTimes.size() > 0) {
					lastThrown = recentTimes.getLast().longValue();
				}
			}
		}
		
		return lastThrown;
	}

	protected int incrementAllowed(int count) {
		return allowed.addAndGet(count);
	}

	protected int incrementBlocked(int count) {
		return blocked.addAndGet(count);
	}

	public ActionStatus action(BaseGack gack) {
		if(gack.getAction() == ActionStatus.NEXT && doFilter(gack)) {
			doAction(gack);
		}
		return gack.getAction();
	}
	protected boolean doFilter(BaseGack gack) {
		// Without a filter list every gack matches while the node is active.
		return isActive && (filterList == null || filterList.find(gack));
	}
	public ActionStatus doAction(BaseGack gack) {
		if(!isActive) {
			return gack.getAction();
		}
		
		if(filterList != null) {
			String title;
			int allowedCount = allowed.get();
			int blockedCount = blocked.get();
			long now;
			ActionStatus send = ActionStatus.BLOCK;
			
			// The first node to act on a gack claims it, so later nodes do not overwrite it.
			if(gack.getFilterNode() == null) {
				gack.setFilterNode(this);
			}
		
			switch(filterList.actionType) {
				case ALLOW  :
					allowedCount = incrementAllowed(1);
					send = ActionStatus.ALLOW;
					title = createTitle(gack, allowedCount, blockedCount);
					if(logger.isLoggable(Level.FINE)) {
						logger.fine("Gack: " + title + " ALLOW");
					}
					break;
			
				case BLOCK  :
					blockedCount = incrementBlocked(1);
					gack.setActionCount(allowedCount, blockedCount);
					logger.log(SuppressedGackLogRecord.create(gack, "BLOCK"));
					break;
			
				case FIRSTOF  :
					now = System.currentTimeMillis();
					// The unsynchronized check skips the lock once paused, and the second check
					// inside the lock lets only one thread open each window.
					if(now > nextSendTime) {
						synchronized(this) {
							if(now > nextSendTime) {
								// With pauseTime 5000, a gack allowed at t=0 blocks every gack up
								// to t=5000.
								nextSendTime = now + filterList.pauseTime;
								allowedCount = incrementAllowed(1);
								title = createTitle(gack, allowedCount, blockedCount);
								if(logger.isLoggable(Level.FINE)) {
									logger.fine("Gack: " + title + " FIRSTOF-ALLOW");
								}
								send = ActionStatus.ALLOW;
							}
						}
					}
					if(send == ActionStatus.BLOCK) {
						blockedCount = incrementBlocked(1);
						gack.setActionCount(allowedCount, blockedCount);
						logger.log(SuppressedGackLogRecord.create(gack, "FIRSTOF-BLOCK"));
					}
					break;
			
				case LASTOF  :
					now = System.currentTimeMillis();
					synchronized(recentTimes) {
						Iterator iter = recentTimes.iterator();
						long timestamp;
	
						// Drops expiries before now, and stops at the first live one because later
						// entries are never earlier.
						while(iter.hasNext()) { // remove old entries
							timestamp = ((Long)iter.next()).longValue();
		
							if(timestamp >= now) { break; }
							iter.remove();
						}
		
						// With rateCount 3 and pauseTime 1000, gacks at t=0 and t=100 store
						// expiries 1000 and 1100. The gack at t=200 sees 2+1>=3 and is allowed,
						// then the list is cleared and a pause runs until t=1200.
						if((recentTimes.size() + 1) >= filterList.rateCount &&                // rate met
								now > nextSendTime) {        // not paused
							allowedCount = incrementAllowed(1);
							title = createTitle(gack, allowedCount, blockedCount);
							if(logger.isLoggable(Level.FINE)) {
								logger.fine("Gack: " + title + " RATEOF-ALLOW");
							}
							send = ActionStatus.ALLOW;
							recentTimes.clear();
							nextSendTime = now + filterList.pauseTime;
						}
						else {
							recentTimes.addLast(now + filterList.pauseTime);
						}
					}
					if(send == ActionStatus.BLOCK) {
						blockedCount = incrementBlocked(1);
						gack.setActionCount(allowedCount, blockedCount);
						logger.log(SuppressedGackLogRecord.create(gack, "LASTOF-BLOCK"));
					}
					break;
			
				case RATEOF  :
					now = System.currentTimeMillis();
					synchronized(recentTimes) {
						Iterator iter = recentTimes.iterator();
						long timestamp;
	
						while(iter.hasNext()) { // remove old entries
							timestamp = ((Long)iter.next()).longValue();
		
							if(timestamp >= now) { break; }
							iter.remove();
						}
		
						// Allows up to rateCount gacks whose expiry has not yet passed, and blocks
						// the rest.
						if(recentTimes.size() < filterList.rateCount) { // rate not met
							allowedCount = incrementAllowed(1);
							title = createTitle(gack, allowedCount, blockedCount);
							if(logger.isLoggable(Level.FINE)) {
								logger.fine("Gack: " + title + " RATEOF-ALLOW");
							}
							send = ActionStatus.ALLOW;
							// use recentTimes to hold the expected current number of Gacks
							long lastExpireTime = !recentTimes.isEmpty() ? recentTimes.getLast() : now;
							// Scales pauseTime by a random 64 to 127 percent, so with pauseTime
							// 1000 and a draw of 36 the expiry is now+1000. This spreads out when
							// the slots free up.
							long nextExpireTime = now + ((long)filterList.pauseTime * (64+randomSkew.nextInt(64))) / 100;
							// Taking the maximum with the last entry keeps the list ascending,
							// which the pruning loop relies on.
							recentTimes.addLast(nextExpireTime>lastExpireTime ? nextExpireTime : lastExpireTime );
						}
					}
					if(send == ActionStatus.BLOCK) {
						blockedCount = incrementBlocked(1);
						gack.setActionCount(allowedCount, blockedCount);
						logger.log(SuppressedGackLogRecord.create(gack, "RATEOF-BLOCK"));
					}
					break;
			}

			gack.setAction(send);
		}
		else {
			// Without a filter list every gack is allowed and counted, with the blocked count
			// shown as 0.
			int allowedCount = incrementAllowed(1);
			String title = createTitle(gack, allowedCount, 0);
			if(logger.isLoggable(Level.FINE)) {
				logger.fine("Gack: " + title + " RATEOF-ALLOW");
			}
			gack.setAction(ActionStatus.ALLOW);
		}
		return gack.getAction();
	}
	private String createTitle(BaseGack gack, int allowedCount, int blockedCount) {
		// Stores the counts on the gack before formatting, so the title reflects them.
		gack.setActionCount(allowedCount, blockedCount);
		return GackLogFormatter.getGackLogTitle(gack);
	}
}
