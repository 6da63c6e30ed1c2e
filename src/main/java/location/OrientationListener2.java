/*
 * Extends the platform location callbacks with orientation readings.
 */
package location;

import android.location.LocationListener;

public interface OrientationListener2 extends LocationListener {
	public void onOrientationChanged(OrientationReading reading);

}
