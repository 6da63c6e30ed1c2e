/*
 * Implements LocationService from replayed events rather than hardware. handleEvent copies each
 * location event, restamps its time, stores the latest gps or network fix and calls the listeners
 * registered for that provider. Enable, disable, status and orientation events are relayed the
 * same way, and handleGpsStatus stores a satellite snapshot and notifies the status listeners. The
 * stored fixes, enabled flags, snapshot and bearing answer the query methods, and the registration
 * and dispatch methods share the object's lock.
 */
package location;

import android.location.GpsStatus;
import android.location.Location;

import app.eventlog.GpsStatusEvent;
import app.eventlog.LocationDisabledEvent;
import app.eventlog.LocationEnabledEvent;
import app.eventlog.LocationEvent;
import app.eventlog.LocationProviderEvent;
import app.eventlog.LocationStatusEvent;
import app.eventlog.OrientationEvent;
import app.event.Event;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SimulatedLocationProvider implements LocationService {

    /**
     * ListenerKey entries pairing a provider name with a listener; one listener may appear under
     * several providers.
     */
    private final List locationListeners;

    private Location networkLocation;

    private Location gpsLocation;

    private GpsStatusSnapshot gpsStatus;

    private OrientationListener2 listener;

    private final List statusListeners;

    private float lastBearing;

    private boolean gpsEnabled;

    private boolean networkEnabled;

    /**
     * While true, replayed fixes and orientation readings get the current time instead of their
     * recorded one.
     */
    private boolean stampTime;

    public SimulatedLocationProvider() {
        // -1 means no orientation event has been seen yet; getCompassBearing returns it as is.
        this.lastBearing = -1;
        this.stampTime = true;
        this.locationListeners = new LinkedList();
        this.statusListeners = new LinkedList();
        this.gpsEnabled = true;
        this.networkEnabled = true;
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        Location result = null;
        // Only gps and network have stored fixes; other names, or either provider before its first
        // event, give null.
        if("gps".equals(provider)) result = gpsLocation;
        else if("network".equals(provider)) result = networkLocation;
        return result;
    }

    @Override
    public void removeOrientationListener() {
        listener = null;
    }

    @Override
    public synchronized void requestLocationUpdates(String provider, long minTime, float minUpdate, OrientationListener2 listener) {
        ListenerKey key = new ListenerKey(provider, listener);
        // Any equal entry is dropped before appending, so registering the same pair again leaves
        // one entry, now last in dispatch order.
        locationListeners.remove(key);
        locationListeners.add(key);
    }

    @Override
    public synchronized void removeUpdates(OrientationListener2 listener) {
        Iterator iterator = locationListeners.iterator();
        while(iterator.hasNext()) {
            ListenerKey key = (ListenerKey) iterator.next();
            // Listeners are compared by identity, so one call removes the listener from every
            // provider.
            if(key.listener == listener) iterator.remove();
        }
    }

    @Override
    public synchronized boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // A duplicate listener is not added, and the call returns false.
        if(!statusListeners.contains(listener)) {
            statusListeners.add(listener);
            return true;
        }
        return false;
    }

    public synchronized boolean handleEvent(Event event) {
        boolean result = false;
        if(event instanceof LocationProviderEvent) {
            LocationProviderEvent providerEvent = (LocationProviderEvent) event;
            String provider = providerEvent.getProvider();
            if(providerEvent instanceof LocationEvent) {
                LocationEvent locationEvent = (LocationEvent) providerEvent;
                // A copy is dispatched, so setting provider and time leaves the event's own
                // location untouched.
                Location location = new Location(locationEvent.getLocation());
                location.setProvider(provider);
                if(stampTime) location.setTime(System.currentTimeMillis());
                // Fixes from other providers are not stored but still reach their listeners.
                if(provider.equals("gps")) gpsLocation = location;
                else if(provider.equals("network")) networkLocation = location;

                Iterator iterator = locationListeners.iterator();
                while(iterator.hasNext()) {
                    ListenerKey key = (ListenerKey) iterator.next();
                    // Listeners run while the lock is held, in registration order.
                    if(key.provider.equals(provider)) key.listener.onLocationChanged(location);
                }
            }
            else if(providerEvent instanceof LocationEnabledEvent) {
                if(provider.equals("gps")) gpsEnabled = true;
                else if(provider.equals("network")) networkEnabled = true;

                Iterator iterator = locationListeners.iterator();
                while(iterator.hasNext()) {
                    ListenerKey key = (ListenerKey) iterator.next();
                    if(key.provider.equals(provider)) key.listener.onProviderEnabled(provider);
                }
            }
            else if(providerEvent instanceof LocationDisabledEvent) {
                if(provider.equals("gps")) gpsEnabled = false;
                else if(provider.equals("network")) networkEnabled = false;

                Iterator iterator = locationListeners.iterator();
                while(iterator.hasNext()) {
                    ListenerKey key = (ListenerKey) iterator.next();
                    if(key.provider.equals(provider)) key.listener.onProviderDisabled(provider);
                }
            }
            else if(providerEvent instanceof LocationStatusEvent) {
                LocationStatusEvent locationEvent = (LocationStatusEvent) providerEvent;
                Iterator iterator = locationListeners.iterator();
                while(iterator.hasNext()) {
                    ListenerKey key = (ListenerKey) iterator.next();
                    if(key.provider.equals(provider))
                        key.listener.onStatusChanged(provider, locationEvent.getStatus(), locationEvent.getExtras());
                }
            }
            else if(providerEvent instanceof OrientationEvent) {
                OrientationEvent orientationEvent = (OrientationEvent) providerEvent;
                // The bearing is recorded even when no orientation listener is set.
                lastBearing = orientationEvent.getOrientation().getOrientation();
                if(listener != null) {
                    OrientationReading orientation = orientationEvent.getOrientation();
                    if(stampTime) orientation.setTime(System.currentTimeMillis());
                    listener.onOrientationChanged(orientationEvent.getOrientation());
                }
            }
            // Any provider event counts as handled, including a kind that none of the branches
            // above matches; other events return false.
            result = true;
        }
        return result;
    }

    @Override
    public synchronized GpsStatusSnapshot getGpsStatus() {
        // Null until handleGpsStatus has stored a snapshot.
        return gpsStatus;
    }

    @Override
    public synchronized void removeGpsStatusListener(GpsStatus.Listener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public void setOrientationListener(OrientationListener2 listener) {
        this.listener = listener;
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        if("gps".equals(provider)) return this.gpsEnabled;
        if("network".equals(provider)) return this.networkEnabled;
        // Unknown providers always report disabled.
        return false;
    }

    public synchronized boolean handleGpsStatus(Event event) {
        // Anything but a GpsStatusEvent returns false with no side effects.
        if(!(event instanceof GpsStatusEvent)) return false;

        GpsStatusEvent gpsEvent = (GpsStatusEvent) event;
        gpsStatus = new GpsStatusSnapshot(gpsEvent.getSatellites(), gpsEvent.getNumUsed());

        Iterator iterator = statusListeners.iterator();
        while(iterator.hasNext()) {
            GpsStatus.Listener statusListener = (GpsStatus.Listener) iterator.next();
            // Each status listener gets only the event type; the counts are read back through
            // getGpsStatus.
            statusListener.onGpsStatusChanged(gpsEvent.getType());
        }

        return true;
    }

    @Override
    public synchronized float getCompassBearing() {
        return lastBearing;
    }

    @Override
    public void stopOrientation() {}

    @Override
    public void startOrientation() {}
}
