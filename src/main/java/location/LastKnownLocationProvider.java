/*
 * Returns the last known location, preferring the GPS provider and falling back to the network
 * provider when GPS has none. The result may still be null.
 */
package location;

import android.location.Location;
import android.location.LocationManager;

import app.orientation.LocationSource;
import brut.gmm.Entry;

class LastKnownLocationProvider implements LocationSource {
	LastKnownLocationProvider(GpsLocationProvider provider) {
		mProvider = provider;
	}

	@Override
	public Location getLocation() {
		Location location = mProvider.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Each lookup result, null included, is passed to Entry.onGetLastKnownLocation before the
		// fallback decision.
		Entry.onGetLastKnownLocation(location);
		if (location == null) {
			location = mProvider.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			Entry.onGetLastKnownLocation(location);
		}
		
		return location;
	}

	final GpsLocationProvider mProvider;
}
