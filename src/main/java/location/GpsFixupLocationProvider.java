/*
 * Filters fixes before passing them on. Network fixes are dropped while GPS is enabled and
 * AVAILABLE. Fix-up fixes are graded by accuracy, wrapped as DriveAboutLocation with GPS and
 * accuracy flags, and forwarded. The provider enable, disable and status callbacks keep the
 * gpsEnabled, gpsStatus and hasGoodFix state that this grading reads.
 */
package location;

import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;

class GpsFixupLocationProvider extends LocationFilter {

    final LocationManager2 owner;

    private DriveAboutLocation fixupLocation;

    private boolean hasGoodFix;

    private boolean gpsEnabled;

    private int gpsStatus;

    GpsFixupLocationProvider(LocationManager2 owner, OrientationListener2 listener) {
        super("driveabout_base_location", listener);
        this.owner = owner;
        this.gpsEnabled = owner.locationSource.isProviderEnabled("gps");
        // GPS counts as usable only when it is enabled and the last status is AVAILABLE.
        this.gpsStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
    }

    public void updateGpsEnabled() { this.gpsEnabled = owner.locationSource.isProviderEnabled("gps"); }

    public boolean isGoodFix() { return hasGoodFix; }

    public boolean isGpsUsable() { return gpsEnabled && gpsStatus == LocationProvider.AVAILABLE; }

    @Override
    public void onLocationChanged(final Location location) {
        String provider = location.getProvider();
        if(provider.equals("network") && isGpsUsable()) return;

        Location result = location;
        if(provider.equals("driveabout_gps_fixup")) {
            // A fix-up fix implies that GPS is on with status AVAILABLE.
            gpsEnabled = true;
            gpsStatus = LocationProvider.AVAILABLE;

            // Before a good fix is held, accuracy must be within getSlowSpeed(). Once a good fix
            // is held, a worse fix is dropped instead of downgrading the flag, and only a GPS
            // disable or a status other than AVAILABLE clears it.
            float threshold = (hasGoodFix)? LocationManager2.getMaxSpeed(): LocationManager2.getSlowSpeed();
            boolean good = location.hasAccuracy() && location.getAccuracy() <= threshold;
            if(!(good) && hasGoodFix) return;

            hasGoodFix = good;
            fixupLocation = new DriveAboutLocation(location);
            fixupLocation.setGps(true);
            fixupLocation.setGpsAccurate(hasGoodFix);
            result = fixupLocation;
        }
        // Fixes from any other provider pass through unchanged.
        super.onLocationChanged(result);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if(provider.equals("gps")) {
            gpsEnabled = false;
            hasGoodFix = false;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if(provider.equals("gps")) gpsEnabled = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if(provider.equals("gps")) {
            gpsStatus = status;
            // Any status other than AVAILABLE clears the good-fix flag.
            if(status != LocationProvider.AVAILABLE) hasGoodFix = false;
        }
    }
}
