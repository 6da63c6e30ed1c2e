/*
 * Writes one record tagged TL to Log2, joining six labelled timing and position-count fields; the
 * class has no state and cannot be instantiated.
 */
package app.directions;

import R.Log2;

public class StatsLogger {
	private StatsLogger() { }

	public static void logStats(String modeCode, int currentModeTime, int lastModeTime, int totalPlusLast, int positions, int badPositions) {
		Log2.write((short) 22, "TL", Log2.joinFields(new String[]{
			"t=" + modeCode,
			"tw=" + currentModeTime,
			"tf=" + lastModeTime,
			"tl=" + totalPlusLast,
			"n=" + positions,
			"b=" + badPositions
		}));
	}
}
