/*
 * Adapts the platform LocationManager to LocationService: location requests, provider checks and
 * last-known queries go to it, with last-known results and requested listeners passed through
 * Entry hooks. Satellite status arrives through a GnssStatusForwarder registered on the main
 * looper. Compass heading comes from a SensorOrientationProvider built over a
 * LastKnownLocationProvider of this object, and an OrientationListener relays its readings to the
 * caller's OrientationListener2.
 */
package location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import R.AppContext;
import app.orientation.OrientationProvider;
import app.orientation.SensorOrientationProvider;

import brut.gmm.Entry;

class GpsLocationProvider implements LocationService {

    final LocationManager locationManager;

    /**
     * Only one forwarder is referenced: adding another listener replaces this reference, and
     * removal acts only on the listener it wraps.
     */
    private GnssStatusForwarder gnssForwarder;

    private final OrientationListener orientationListener = new OrientationListener();

    private final OrientationProvider orientationProvider;

    GpsLocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LastKnownLocationProvider provider = new LastKnownLocationProvider(this);
        SensorOrientationProvider safeProvider = new SensorOrientationProvider(provider, AppContext.getApp().getClock());
        safeProvider.setContext(context);
        orientationProvider = safeProvider;
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        Location location = locationManager.getLastKnownLocation(provider);
        Entry.onGetLastKnownLocation(location);
        return location;
    }

    @Override
    public void removeOrientationListener() {
        orientationProvider.removeListener(orientationListener);
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minUpdate, OrientationListener2 listener) {
        // The platform receives whatever Entry.preRequestLocationUpdates returns for the listener,
        // not the listener itself.
        locationManager.requestLocationUpdates(provider, minTime, minUpdate, Entry.preRequestLocationUpdates(listener));
    }

    @Override
    public void removeUpdates(OrientationListener2 listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Current releases refuse the GpsStatus calls (UnsupportedOperationException), so the listener
     * hears the GnssStatus callbacks through a GnssStatusForwarder, on the main thread.
     */
    @Override
    public boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gnssForwarder = new GnssStatusForwarder(listener);
        return locationManager.registerGnssStatusCallback(gnssForwarder,
            new Handler(Looper.getMainLooper()));
    }

    @Override
    public GpsStatusSnapshot getGpsStatus() {
        // Counts every reported satellite, and separately those used in the current fix.
        // The counts of the last GnssStatus the forwarder heard (none before a listener is added).
        return gnssForwarder != null ? gnssForwarder.getSnapshot() : new GpsStatusSnapshot(0, 0);
    }

    @Override
    public void removeGpsStatusListener(GpsStatus.Listener listener) {
        // A listener other than the one the current forwarder wraps is ignored; after removal,
        // getGpsStatus reports zero counts again.
        if (gnssForwarder != null && gnssForwarder.listener == listener) {
            locationManager.unregisterGnssStatusCallback(gnssForwarder);
            gnssForwarder = null;
        }
    }

    @Override
    public void setOrientationListener(OrientationListener2 listener) {
        // The target is set before registration, so the relay already has somewhere to send the
        // first heading.
        orientationListener.setListener(listener);
        orientationProvider.addListener(orientationListener);
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        return locationManager.isProviderEnabled(provider);
    }

    @Override
    public float getCompassBearing() {
        // -1 signals that no heading is available.
        return orientationProvider.isAvailable()? orientationProvider.getHeading(): -1;
    }

    @Override
    public void stopOrientation() {
        orientationProvider.stop();
    }

    @Override
    public void startOrientation() {
        orientationProvider.start();
    }
}
