/*
 * Process-wide singleton that counts cache hits and misses. Lifetime totals, saved errors and
 * saved timeouts are read from the "Stats" store the first time getInstance runs. Per-session
 * counts grow with each record call and are logged as an event, then reset, once their sum passes
 * the threshold.
 */
package app.directions;

import R.AppContext;
import R.ErrorLog;
import R.Log2;
import java.io.DataInput;
import java.io.IOException;

public class UsageStats {
	private static UsageStats instance;
	private int totalMisses;
	private int totalHits;
	private int sessionHits;
	private int sessionMisses;
	private int savedErrors;
	private int savedTimeouts;

	private UsageStats() {
		this.totalMisses = 0;
		this.totalHits = 0;
		this.sessionHits = 0;
		this.sessionMisses = 0;
		this.savedErrors = 0;
		this.savedTimeouts = 0;
	}

	public static synchronized UsageStats getInstance() {
		if (UsageStats.instance == null) {
			UsageStats.instance = load();
			// When loading fails, a zeroed instance is used instead.
			if (UsageStats.instance == null) {
				UsageStats.instance = new UsageStats();
			}
		}
		return UsageStats.instance;
	}

	// Logs and resets the session counters once their sum exceeds the threshold.
	private void reportIfNeeded(final boolean flush) {
		// A flush logs any nonzero count. Otherwise, for example, 30 hits plus 21 misses make 51,
		// which is above 50, so "|f=30|m=21|" is logged and both counts reset.
		final int threshold = flush ? 0 : 50;
		int savedHits;
		int savedMisses;
		// The counts are read and reset under the lock, and the message is built and logged
		// outside it.
		synchronized (this) {
			savedHits = this.sessionHits;
			savedMisses = this.sessionMisses;
			if (savedHits + savedMisses > threshold) {
				this.sessionHits = 0;
				this.sessionMisses = 0;
			}
		}
		final int sessionTotal = savedHits + savedMisses;
		if (sessionTotal > threshold) {
			final StringBuffer sb = new StringBuffer();
			if (savedHits > 0) {
				sb.append("|");
				sb.append("f");
				sb.append("=");
				sb.append(savedHits);
			}
			if (savedMisses > 0) {
				sb.append("|");
				sb.append("m");
				sb.append("=");
				sb.append(savedMisses);
			}
			sb.append("|");
			Log2.logEvent((short) 22, "c", sb.toString());
		}
	}

	private static UsageStats load() {
		final DataInput in = ErrorLog.openStore("Stats");
		if (in != null) {
			try {
				final UsageStats stats = new UsageStats();
				// Fields are read in the order hits, misses, errors, timeouts.
				stats.totalHits = in.readInt();
				stats.totalMisses = in.readInt();
				stats.savedErrors = in.readInt();
				stats.savedTimeouts = in.readInt();
				return stats;
			} catch (IOException e) {
				Log2.logError("STATS", e);
				// A failed read deletes the stored record and returns null, so getInstance falls
				// back to zeroed counters.
				AppContext.getSession().getStore().remove("Stats");
			}
		}
		return null;
	}

	public void recordHit() {
		synchronized (this) {
			++this.totalHits;
			++this.sessionHits;
		}
		// The report check runs after the lock is released; reportIfNeeded takes the lock again
		// itself.
		this.reportIfNeeded(false);
	}

	public void recordMiss() {
		synchronized (this) {
			++this.totalMisses;
			++this.sessionMisses;
		}
		this.reportIfNeeded(false);
	}

	public synchronized int getTotalHits() {
		return this.totalHits;
	}

	public synchronized int getTotalMisses() {
		return this.totalMisses;
	}

	public synchronized int getSavedErrors() {
		return this.savedErrors;
	}

	public synchronized int getSavedTimeouts() {
		return this.savedTimeouts;
	}
}
