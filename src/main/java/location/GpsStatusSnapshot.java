/*
 * Holds a fixed pair of counts: satellites seen and satellites used in the fix.
 */
package location;

class GpsStatusSnapshot {
	GpsStatusSnapshot(int gpsSatelliteCount, int actualUsedSatelliteCount) {
		mSatelliteCount=gpsSatelliteCount;
		mUsedSatelliteCount=actualUsedSatelliteCount;
	}

	int getSatelliteCount() { return mSatelliteCount; }
	/**
	 * GpsFixupFilter copies this count onto each fix it handles.
	 */
	int getUsedSatelliteCount() { return mUsedSatelliteCount; }

	private final int mSatelliteCount;
	private final int mUsedSatelliteCount;
}
