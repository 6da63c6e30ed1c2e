package location;

import android.location.Location;
import android.os.Bundle;

/**
 * A location filter eliminates invalid or fabricated data from the 
 * underlying providers.
 */
public class LocationFilter implements OrientationListener2 {
	/**
	 * The passthrough forwards locations downstream, while changing the provider.
	 */
	protected LocationFilter(String providerName, OrientationListener2 downstream) { 
		// providerName labels every location this filter forwards. Every forwarding path calls
		// downstream, so it must not be null.
		this.providerName=providerName; 
		this.downstream=downstream;
	}

	/**
	 * Orientation updates are dropped by default.
	 */
	public void onOrientationChanged(OrientationReading reading) { }

	/**
	 * onLocationChanged forwards a copy under this filter's provider name
	 * by default.
	 */
	public void onLocationChanged(Location location) { 
        // The provider is set on a new DriveAboutLocation built from the input, not on the input
        // itself.
        DriveAboutLocation newLocation=new DriveAboutLocation(location);
        newLocation.setProvider(providerName);
        downstream.onLocationChanged(newLocation);
	}
	
	/**
	 * onProviderDisabled by default does nothing. 
	 */
	public void onProviderDisabled(String provider) { }
	
	/**
	 * onProviderEnabled by default does nothing.
	 */
	public void onProviderEnabled(String provider) {}
	
	/**
	 * onStatusChanged by default does nothing.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	protected final String providerName;
	protected final OrientationListener2 downstream;
}
