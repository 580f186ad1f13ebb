package lib.statistic;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class Percentile {
	private static final int BUCKET   = 5; // number of buckets
	private static final int PREBUCK  = 4; // number of buckets to pre-seed
	private static final int MID_POINT= 2; // mid point index
	/**
	 * Marker heights. The first five values fill it, then it is sorted.
	 */
	private final double[] q          = new double[BUCKET];
	private final long[]   n;
	private final double[] ndash;
	private final double[] dn;
	private final ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Create a statistical record for the given percentile.
	 * @param percentile - between 0.0 and 1.0
	 */
	public Percentile(double percentile) {
		if ((percentile <= 0) || (percentile >= 1.0)) {
			throw new IllegalArgumentException("Invalid tracking percentage: " + percentile);
		}
		
		// Marker positions, starting at 1 to 4. Slot 4 counts the values seen until it reaches 5,
		// and after that it is the last marker's position.
		n = new long[]{1, 2, 3, 4, 0};
		// Desired positions for five values. With p=0.5 they are 1, 2, 3, 4, 5.
		ndash = new double[]{1, 1 + 2*percentile, 1 + 4*percentile, 3 + 2*percentile, 5};
		// How far each desired position moves for every new value.
		dn = new double[]{0, percentile/2, percentile, (1 + percentile)/2, 1};
	}
	
	public String getLogString() {
		StringBuilder sb = new StringBuilder(254);
		
		lock.lock();
		try {
			sb.append("count=").append(n[PREBUCK]);
			sb.append(",percentile=").append(q[MID_POINT]);
			sb.append(",min=").append(q[0]);
			sb.append(",max=").append(q[PREBUCK]);
		} finally {
			lock.unlock();
		}
		
		return sb.toString();
	}

	public double getValue() {
		lock.lock();
		try {
			return q[MID_POINT];
		} finally {
			lock.unlock();
		}
	}

	public void put(double val) {
		// If the lock is busy, the value is dropped rather than waiting, so under contention some
		// samples are lost.
		final boolean locked = lock.tryLock();
		if (locked) {
			try {
				putInternal(val);
			} finally {
				lock.unlock();
			}
		}
	}

	private void putInternal(double val) {
		
		// Until five values have arrived, the value is only stored. getValue until then returns a
		// slot that has not been sorted.
		if (n[PREBUCK] < BUCKET) {
			q[(int)n[PREBUCK]] = val;
			n[PREBUCK]++;
			if (n[PREBUCK] == BUCKET) {
				Arrays.sort(q);
			}
			return;
		}
		// n[PREBUCK] == BUCKET or greater by now...
		
		//-----------------------------------/
		// STEP B
		//-----------------------------------/
		int k = 1;
		// A new minimum or maximum replaces the end marker, so q[0] and q[4] stay the exact
		// extremes.
		if (val < q[0]) {
			q[0] = val;
			k = 1;
		}
		
		else if (val >= q[BUCKET - 1]) {
			q[BUCKET - 1] = val;
			k = PREBUCK;
		} 
		
		else {
			// Finds the first marker above the value. Every marker from k onward moves one
			// position to the right.
			for (int i = 1 ; i < BUCKET ; i++) {
				if (val < q[i]) {
					k = i;
					break;
				}
			}
		}

		//-----------------------------------/
		// STEP C
		//-----------------------------------/
		for (int i = k ; i < BUCKET ; i++) {
			n[i] += 1;
		}

		//-----------------------------------/
		// STEP D
		//-----------------------------------/
		for (int i = 0 ; i < BUCKET ; i++) {
			ndash[i] = ndash[i] + dn[i];
		}

		//-----------------------------------/
		// STEP E
		//-----------------------------------/
		for (int i = 1 ; i < PREBUCK ; i++) {
			
			double di = ndash[i] - n[i];

			// adjust only when the marker is at least one position off and the neighbour leaves room to move
			if (((di >= 1) && ((n[i + 1] - n[i]) > 1)) || ((di <= -1) && ((n[i - 1] - n[i]) < -1))) {
				
				// move by exactly one position, towards the desired position
				di = (di < 0)? -1 : 1;
				// Parabolic prediction from the two neighbours.
				double qdash = q[i] + di / (n[i + 1] - n[i - 1]) * ((n[i] - n[i - 1] + di) * (q[i + 1] - q[i]) / (n[i + 1] - n[i]) + (n[i + 1] - n[i] - di) * (q[i] - q[i - 1]) / (n[i] - n[i - 1]));
				// The linear step below is used whenever the parabola would break the ascending
				// order of the markers.
				if ((q[i - 1] < qdash) && (qdash < q[i + 1])) {
					q[i] = qdash;
				} else {
					q[i] = q[i] + di * (q[i + (int)di] - q[i]) / (n[i + (int)di] - n[i]);
				}
				
				n[i] = n[i] + (int)di;
			}

		}
			
	}
	
	@Override
	public String toString() {
		return "Percentile{" + getValue() + "}";
	}
	
}
