package location;

import android.location.Location;

import geo.GeoPoint;

import app.navigation.RoutePoint;

/**
 * A custom location class that keeps track of all of the pieces of
 * information needed for the nav-app to function.  Thus, it includes:
 * 
 * <UL>
 * <LI> The underlying Android location state object
 * <LI> Any additional information from the GPS location provider.
 * </UL>
 */
public class DriveAboutLocation extends Location
{    
    
    // Source information of this location
    private geo.SourceInfo sourceInfo;
    
    // Coordinate stored along with the source information
    private geo.LatLng fixInfo;
    
    // Map match information
    private RoutePoint locationFix;
    
    private boolean gps;
    private boolean gpsAccurate;
    private boolean onRoad;
    
    /**
     * -1 means no confidence has been assigned; hasRouteConfidence tests for a value of 0 or more.
     */
    private double routeConfidence = -1;
    
    /**
     * -1 means the count was never set; hasSatellites tests for a value of 0 or more.
     */
    private int satelliteCount = -1;
    
    private int navFlags = 0;
    
    // Construct a location by cloning another location
    public DriveAboutLocation(Location other) {
        // super copies the standard Location fields. The extra state below is copied only from
        // another DriveAboutLocation; any other source leaves the defaults (-1, false, null).
        super(other);
        
        // If this is actually one of our locations, we will also copy
        // over our local state.
        if (other instanceof DriveAboutLocation) {
            DriveAboutLocation local = (DriveAboutLocation) other;
            this.gps          = local.isGps();
            this.gpsAccurate  = local.isAccurate();
            this.onRoad       = local.isOnRoad();
            this.sourceInfo   = local.getSource();
            // sourceInfo, fixInfo and locationFix are shared by reference with the other location,
            // not duplicated.
            this.fixInfo      = local.fixInfo;
            this.locationFix  = local.getLocationFix();
            this.routeConfidence  = local.getRouteConfidence();
        
            this.satelliteCount = local.satelliteCount;
            this.navFlags       = local.navFlags;
   
        }
    }
    
    /**
     * Construct a Location object for the given provider.
     * 
     * @param provider  Source that generated this update
     */
    public DriveAboutLocation(final String provider) {
        super(provider);
    }
    
    /** Distance from GeoPoint. */
    public float distanceTo(final GeoPoint dest) {
        float[] results = new float[1];
        // Converts the E6 integers to degrees; for example, 37422000 becomes 37.422.
        // Location.distanceBetween writes the distance in meters into results[0].
        distanceBetween(getLatitude(), getLongitude(),
                        (double) dest.getLatitudeE6() * 1e-6,
                        (double) dest.getLongitudeE6() * 1e-6,
                        results);
        return results[0];
    }
    
    /** Distance from LatLng. */
    public float distanceTo(final geo.LatLng dest) {
        float[] results = new float[1];
        distanceBetween(getLatitude(), getLongitude(),
                        dest.getLatitude(),
                        dest.getLongitude(),
                        results);
        return results[0];
    }
    
    /**
     * Stores the current confidence value the from routing module. 
     * 
     */
    public void setRouteConfidence(double routeConfidence) {
        this.routeConfidence = routeConfidence;
    }
    
    public void setSatelliteCount(int count) {
        this.satelliteCount = count;
    }
    
    public void setLocationFix(RoutePoint fix) {
        locationFix = fix;
    }
    
    /** Sets the source; the coordinate is only kept if a source is given. */
    public void setSource(geo.SourceInfo source, geo.LatLng latLng) {
        sourceInfo = source;
        // A coordinate is never kept without a source, so getFixInfo is null whenever getSource is
        // null.
        fixInfo = source == null ? null : latLng;
    }
    
    public void setGps(boolean gpsFix) {
        gps = gpsFix;
    }
    
    /** Returns true if this is a GPS fix. */
    public boolean isGps() {
        return gps;
    }
    
    /** Sets the accuracy of this fix. */
    public void setGpsAccurate(boolean acc) {
        gpsAccurate = acc;
    }
    
    public void setNavFlags(int navFlags) {
        this.navFlags = navFlags;
    }
    
    /** True iff GPS fix is accurate and we have a fix. */
    public boolean isAccurate() {
        // Both flags are required; setGpsAccurate(true) on a non-GPS location still reports false.
        return gps && gpsAccurate;
    }
    
    /** Marks this location as being on road */
    public void setOnRoad(boolean val) {
        onRoad = val;
    }
    
    /** Returns true if we have set the satellite count */
    public boolean hasSatellites() {
        return satelliteCount >= 0; 
    }
    
    /** Returns the # of satellites in nav. fix */
    public int getSatelliteCount() {
        return satelliteCount;
    }

    /** Returns true if this location is marked as on road */
    public boolean isOnRoad() {
        return onRoad;
    }
    
    /** Return navigation flags. */
    public int getNavFlags() {
        return navFlags;
    }
    
    /** Returns the source information of this location. */
    public geo.SourceInfo getSource() {
        return sourceInfo;
    }
    
    /** Returns the coordinate stored along with the source */
    public geo.LatLng getFixInfo() {
        return fixInfo;
    }
    
    /** Returns the map match of this location. */
    public RoutePoint getLocationFix() {
        return locationFix;
    }
    
    /** Returns true if a route confidence has been assigned. */
    public boolean hasRouteConfidence() {
        return routeConfidence >= 0;
    }
    
    /** Returns the route confidence, negative if none was assigned. */
    public double getRouteConfidence() {
        return routeConfidence;
    }
    
     
    /** Create a geo point with the same latitude and longitude. */
    public GeoPoint toGeoPoint() {
        // Adding .5 before the int cast rounds non-negative coordinates to the nearest E6 unit.
        // For example, 37.4220006 becomes 37422001.
        return new GeoPoint((int) (1000000.0 * getLatitude() + .5),
                         (int) (1000000.0 * getLongitude() + .5));
    }
    
    /** Return a E6Point with the same latitude and longitude. */
    public geo.E6Point toPoint() {
        return new geo.E6Point(
                   (int)(1000000.0*getLatitude() + .5), 
                   (int)(1000000.0*getLongitude() + .5));
    }
    
    @Override
    public String toString() {
        return "DriveAboutLocation["+
                   "mIsGps:"          + gps +
                   ", mIsGpsAccurate:" + gpsAccurate +
                   ", mOnRoad:"        + onRoad +
                   ", mOnRteCon:" + routeConfidence +
                   ", mNumSatInFix:"   + satelliteCount +
                   ", ["+super.toString()+"]";
                
    }
}
