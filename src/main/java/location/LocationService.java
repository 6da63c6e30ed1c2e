/*
 * Declares the location and orientation operations the filters and managers depend on: listener
 * registration, GPS status, last known locations, provider state and compass bearing.
 * GpsFixupFilter treats a negative compass bearing as none.
 */
package location;

import android.location.GpsStatus;
import android.location.Location;

interface LocationService {
	public void removeOrientationListener();
	public void stopOrientation();
	public void startOrientation();
	public void requestLocationUpdates(String provider, long interval, float meters,
			OrientationListener2 listener);
	public void removeUpdates(OrientationListener2 downstream);
	public boolean addGpsStatusListener(GpsStatus.Listener listener);
	public GpsStatusSnapshot getGpsStatus();
	public Location getLastKnownLocation(String provider);
	public void removeGpsStatusListener(GpsStatus.Listener listener);
	public void setOrientationListener(OrientationListener2 downstream);
	public float getCompassBearing();
	public boolean isProviderEnabled(String provider);
}
