package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import R.AppContext;
import R.Clock;
import app.eventlog.EventLogPlayerThread;
import app.navigation.Trip;
import app.core.RouteSettings;
import app.core.Settings2;

/**
 * A wrapper around all location sources and filters.  Feeds to all system
 * components.
 */
public class LocationManager2
{
    
    /** Reference to the underlying data feeds */
    LocationService locationSource;
    
    private Context    context;
    
    /** Notification target */
    private LocationDispatcher hub;
    
    /** Matches fixes to roads, fed with noise-reduced bearings */
    HmmLocationProvider hmmProvider;
    
    private GpsFixupLocationProvider gpsFixup;
    
    /** Reduces the bearing noise in base locations */
    private BearingNoiseFilter bearingNoiseFilter;
    
    private TunnelLocationProvider tunnelProvider;
    
    /**
     * Watches orientation changes on phone.
     * */
    private OrientationFilter orientation;
    
    GpsFixupFilter gpsFixupFilter;
    
    /** Listener for incoming gps status updates */
    private final GpsStatusListener listener = new GpsStatusListener(this);
    
    /**
     * Returns two thirds of the maximum speed.
     *
     * @return Slow speed threshold.
     */
    public static final float getSlowSpeed() {
        // With a maximum speed of 30 from the settings, this returns about 20.0; the value is read
        // again on every call.
        return 0.6667f * LocationManager2.getMaxSpeed();
    }
    
    private void setLocationSource(LocationService newLocationSource) {
        // stop() runs against the old source before the field is replaced, and start() runs
        // against the new one. Swapping the field first would leave the old source's listeners in
        // place.
        stop(); // switches the existing provider off
        locationSource = newLocationSource;
        // gpsFixupFilter was constructed with the source that was current in initProviders, so it has
        // to be pointed at the replacement here.
        gpsFixupFilter.setBearingSource(locationSource);
        start();
    }
    
    /**
     * Returns the maximum speed from the settings.
     *
     * @return Max speed.
     */
    public static final float getMaxSpeed() {
        return Settings2.getInstance().getMaxSpeed();
    }
    
    /*
     * Obtain all location providers and set up the initial chain.
     */
    private void initProviders()  {
        // The hub is created first because every filter below takes it in its constructor.
        hub = new LocationDispatcher();
        
        Clock clock = AppContext.getInstance().getClock();
        
        gpsFixupFilter     = new GpsFixupFilter(hub, locationSource, clock);
        gpsFixup           = new GpsFixupLocationProvider(this, hub);
        hmmProvider        = new HmmLocationProvider(hub);
        // The tunnel filter shares the hub's handler, so its work is posted to the same queue as
        // the hub's.
        tunnelProvider     = new TunnelLocationProvider(hub, hub.getHandler(), clock);
        bearingNoiseFilter = new BearingNoiseFilter(hub);
        
        // Register the filters with the hub by provider name
        hub.requestUpdates(LocationManager.GPS_PROVIDER, gpsFixupFilter);
        // Registration is keyed by provider name. gpsFixup is registered under both its own name
        // and the network provider.
        hub.requestUpdates("driveabout_gps_fixup", gpsFixup);
        hub.requestUpdates(LocationManager.NETWORK_PROVIDER, gpsFixup);
        hub.requestUpdates("driveabout_base_location", bearingNoiseFilter);
        // hmmProvider is registered twice, under the noise-reduction name and the tunnel
        // heartbeat name.
        hub.requestUpdates("driveabout_bearing_noise_reduction", hmmProvider);
        hub.requestUpdates("driveabout_hmm", tunnelProvider);
        hub.requestUpdates("da_tunnel_heartbeat", hmmProvider); 
        // "driveabout_hmm" is registered a second time here, with gpsFixupFilter as the target after
        // tunnelProvider.
        hub.requestUpdates("driveabout_hmm", gpsFixupFilter);
                
        // Construct and listen to the orientation sensor.
        orientation    = new OrientationFilter(hub);
        hub.requestUpdates("android_orientation", orientation);
    }
    
    /**
     * Feeds sufficiently recent last known gps and network fixes into the
     * hub; otherwise reports the provider as temporarily unavailable.
     */
    private void feedLastKnownLocations() {
        
        long currentTime = System.currentTimeMillis();
        
        Location gps = locationSource.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        
        int timeout = Settings2.getInstance().getGpsMaxAge();
        // A cached GPS fix is replayed only if it is younger than the configured maximum age. For
        // example, with a max age of 30000 ms, a fix taken 45000 ms ago is dropped. A fix stamped
        // later than now gives a negative age and is accepted.
        if(gps != null && currentTime - gps.getTime() < timeout) {
            hub.onLocationChanged(gps);
        } else {
            hub.dispatchGpsStatus(LocationProvider.TEMPORARILY_UNAVAILABLE, null);
        }
        
        Location network = locationSource.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Network fixes use a fixed limit of 60000 ms rather than a setting. The multiplication is
        // done in long arithmetic.
        if(network != null && currentTime - network.getTime() < 1000 * 60L) {
            hub.onLocationChanged(network);
        } else {
            // A GPS miss is reported through dispatchGpsStatus, but a network miss goes through
            // onStatusChanged with the provider name.
            hub.onStatusChanged(LocationManager.NETWORK_PROVIDER, 
                                LocationProvider.TEMPORARILY_UNAVAILABLE, null);
        }
    }
    
    /**
     * Interface used by event playback system to register the 'location source'.
     * 
     * @param locationService The location service that fakes location data.
     */
    public void setPlaybackSource(final EventLogPlayerThread locationService) {
        setLocationSource(locationService.getLocationProvider());
    }
    
    /**
     * Posts a destination update for the given trip to the front of the
     * hub's queue.
     */
    public void scheduleUpdate(Trip trip) { 
        Handler handler = hub.getHandler();
        // The update is posted at the front of the queue, so it runs before location messages that
        // are already waiting.
        handler.postAtFrontOfQueue(new LocationDeliveryTask(this, trip));
    }
    
    /**
     * Registers a listener for hmm and orientation updates.
     * 
     * @param listener Orientation watcher.
     */
    public void addListener(final OrientationListener2 listener) {
        hub.requestUpdates("driveabout_hmm", listener);
        hub.requestUpdates("driveabout_orientation_filter", listener);
    }
    
    /**
     * Returns true if we have a strong GPS fix.
     * 
     * @return True if fixed
     */
    public boolean isFixed() {
        return gpsFixup.isGoodFix();
    }

    public void start() {
        // determine if gps is enabled.
        gpsFixup.updateGpsEnabled();
        
        // The cached fixes are fed in before live updates are requested, so they reach the hub
        // ahead of any live ones.
        tunnelProvider.start();
        
        // Synthesize feeds from the cached sensor values.
        feedLastKnownLocations();
        
        // Pick the minimum time for message updates
        RouteSettings settings = Settings2.getInstance();            
        locationSource.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
                                              settings.getMinTime(),
                                              0,
                                              hub);
        locationSource.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                              settings.getMinTime(),
                                              0,
                                              hub);
        locationSource.addGpsStatusListener(listener);
        locationSource.setOrientationListener(hub);
    }
    
    public void stop() {
        hub.cancelTimeout();
        
        tunnelProvider.stop();
        
        locationSource.removeUpdates(hub);
        
        locationSource.removeGpsStatusListener(listener); 
        
        locationSource.removeOrientationListener();
    }
    
    public void pause() {
        locationSource.startOrientation();
    }
    
    public void resume() {
        locationSource.stopOrientation();
    }
    
    public void shutdown() {
        locationSource.removeUpdates(hub);
        locationSource.removeOrientationListener();
        hub.quit();
    }
    
    public void reset() {
        // A fresh GPS source is built from the context kept at construction. setLocationSource
        // then performs a full stop and start.
        setLocationSource(new GpsLocationProvider(context));
    }
    
    /**
     * Create the components needed to generate and deliver locations to the
     * application.
     */
    public LocationManager2(Context ctx) {
        context = ctx;
        // The source must exist before initProviders, because GpsFixupFilter takes it in its
        // constructor.
        locationSource = new GpsLocationProvider(ctx);
        
        // Create bulk pieces.
        initProviders();
    }
}
