package server;

import app.directions.TaskQueue;

import net.RequestQueue;

import java.util.Vector;

/**
 * A set of location providers whose best one is reported to the listeners.
 */
public class LocationProviderSet implements Runnable {
    /**
     * volatile makes setInstance and clearInstance visible to other threads without locking.
     */
    private static volatile LocationProviderSet instance;
    
    
    /** The classes that are listening to updates */
    final private Vector listeners = new Vector(2);

    /** Ordered array of providers */
    LocationProvider[] providers;

    /** Forced flag, see setForced */
    boolean forced;

    boolean enabled;

    boolean paused;

    public static LocationProviderSet getInstance() {
        return instance;
    }

    public static void setInstance(LocationProviderSet fix) {
        instance = fix;
    }

    /**
     * Determine whether or not one location provider is better than another.
     * This decides which provider's information and values will be reported.
     * 
     * @param locationProvider Provider to be considered for the best.
     * @param comparedProvider Another provider to be compared with
     *            locationProvider.
     * @return True if locationProvider is better.
     */
    private static boolean isBetter(LocationProvider locationProvider,
                                    LocationProvider comparedProvider) {
        
        // locationProvider is better if (1) comparedProvider is missing and
        // locationProvider is ready or (2) its time stamp is more than 11
        // seconds later or (3) its age is lower
        if (locationProvider == null) {
            return false;
        }

        if (comparedProvider == null) {
            // Against a missing provider, only readiness counts.
            return locationProvider.isReady();
        }

        long timeDelta = locationProvider.timestamp - comparedProvider.timestamp;

        // A timestamp more than 11000 ms newer wins outright, whatever the ages are.
        if (timeDelta > 11000L) {
            return true;
        }

        int ageDelta = locationProvider.getAge() - comparedProvider.getAge();

        // Otherwise the lower age wins. On equal ages the earlier choice stays, so array order
        // breaks ties.
        if (ageDelta < 0) {
            return true;
        }
        
        return false;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Construct a location manager with the passed in providers. Can pass one
     * location source or multiple sources.
     * 
     * @param record True if the providers are to be attached
     * @param sources
     */
    public LocationProviderSet(boolean record, Vector sources) {
        this.providers  = new LocationProvider[0];
        this.enabled    = true;
        this.paused     = true;
        this.forced     = false;

        // If record is not set or there are no sources we do nothing here and
        // return leaving an empty location set.
        if (!(record || "foo".equals(RequestQueue.getInstance()))
                || sources.size() <= 0) {
            // Leaves an empty provider array. Every loop is then a no-op, and getBestProvider
            // returns null.
            return;
        }
        
        // Re-init locationProviders
        this.providers = new LocationProvider[sources.size()];
        // copyInto needs every element to be a LocationProvider, or it throws ArrayStoreException.
        sources.copyInto(this.providers);
        
        attachProviders();
    }

    /** Attach this set to each provider */
    private void attachProviders() {
        for (int i = 0; i < providers.length; i++) {
            providers[i].attach(this);
        }
    }

    /** Return the current best known provider */
    private LocationProvider getBestProvider() {
        LocationProvider best = null;

        for (int i = 0; i < providers.length; i++) {
            // The first ready provider becomes best; each later provider only has to beat the
            // current best.
            if (isBetter(providers[i], best)) {
                best = providers[i];
            }
        }
        
        return best;
    }

    /**
     * Forwards a status update of <CODE>lp</CODE> to the listeners, if there
     * is no best provider or <CODE>lp</CODE> is the best one.
     * 
     * @param status The status code
     * @param lp Source of the update
     */
    public void notifyStatus(int status, LocationProvider lp) {
        // Only report status for the current best
        LocationProvider best = getBestProvider();
        
        // With no best provider, status from any provider is forwarded.
        if (best == null || best == lp) {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((LocationListener2) listeners.elementAt(i)).onStatus(status, this);
                }
            }
        }
    }

    /**
     * Forwards a new location to the listeners if <CODE>lp</CODE> is the
     * best provider.
     * 
     * @param pt The new location
     * @param lp The provider that reported the update.
     */
    public void notifyLocation(geo.E6Point pt, LocationProvider lp) {
        if (getBestProvider() == lp) {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((LocationListener2) listeners.elementAt(i)).onLocation(pt, this);
                }
            }
        }
    }

    /**
     * Register a location listener.
     * 
     * @param listener New listener.
     */
    public void addListener(LocationListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void setForced(boolean force) {
        forced = force;
    }

    /**
     * Returns true if pt is within the given radius (or the best age, if
     * larger) of the best point.
     */
    public boolean isWithin(geo.E6Point pt, int metersRadius) {
        if (pt == null) {
            return false;
        }
        
        // With no provider the age is 99999, which makes the radius 99999, and the method returns
        // false.
        long radius = Math.max(getBestAge(), metersRadius);

        geo.E6Point pt0 = getBestPoint();
        if (radius == 99999L || pt0 == null) {
            return false;
        }

        // distanceTo is compared with the squared radius
        return (pt0.distanceTo(pt) <= radius * radius);
    }

    /**
     * Unregister a location listener.
     */
    public void removeListener(LocationListener2 listener) {
        listeners.removeElement(listener);
    }

    /** Return the providers that contribute to this source context */
    public LocationProvider[] getProviders() {
        return providers;
    }

    /** Returns the raw data of the first provider that has some */
    public proto.ProtoMessage getRawData() {
        for (int i = 0; i < providers.length; i++) {
            LocationProvider provider = providers[i];
            if (provider.getRawData() != null) {
                return provider.getRawData();
            }
        }
        return null;
    }

    /** Returns the status of the best provider, -1 if none. */
    public int getBestStatus() {
        LocationProvider bestProvider = getBestProvider();
        return bestProvider != null ? bestProvider.getStatus() : -1;
    }

    /** Return the best provider's name. */
    public String getBestProviderName() {
        LocationProvider bestProvider = getBestProvider();
        return bestProvider != null ? bestProvider.getName() : "none";
    }

    /** Return the best provider's state, -1 if none */
    public int getBestProviderState() {
        LocationProvider bestProvider = getBestProvider();
        return bestProvider != null ? bestProvider.getState() : -1;
    }

    /** Return the best age, 99999 if there is no provider */
    public int getBestAge() {
        LocationProvider bestProvider = getBestProvider();
        return bestProvider != null ? bestProvider.getAge()
                                   : 99999;
    }

    /** Returns a label for this location source */
    public String getBestLabel() {
        for (int i = 0; i < providers.length; i++) {
            String val = providers[i].getLabel();
            if (val != null) {
                return val;
            }
        }
        return null;
    }

    /** True iff there is a best provider */
    public boolean hasProvider() {
        return getBestProvider() != null;
    }

    /** True if some provider is ready and every ready provider is fixed */
    public boolean allProvidersReady() {
        boolean providerExists = false;
        
        for (int i = 0; i < providers.length; i++) {
            LocationProvider provider = providers[i];
            
            // For example: ready and fixed, plus not ready, gives true; ready and fixed, plus
            // ready but unfixed, gives false; none ready gives false.
            providerExists |= provider.isReady();
            
            if (provider.isReady() && !provider.isFixed()) {
                providerExists = false;
                break;
            }
        }
        return providerExists;
    }

    /** True if the best provider is considered available */
    public boolean isBestAvailable() {
        LocationProvider bestProvider = getBestProvider();
        return (bestProvider != null) && bestProvider.isAvailable();
    }
    
    // ------------------------------------------------------------------------
    // State transition methods follow
    // ------------------------------------------------------------------------

    /**
     * Queue this set to run on the first call, otherwise pause all providers.
     */
    public synchronized void requestUpdates() {
        // This controls the context state.
        paused = false;

        // enabled acts as a one-shot arm. The first call queues run, and later calls pause the
        // providers directly until run re-arms it.
        if (enabled) {
            enabled = false;
            TaskQueue.runOrQueue(this);
        } else {
            for (int i = 0; i < providers.length; i++) {
                providers[i].pause();
            }
        }
    }

    /** Pause the providers that are not running */
    public synchronized void stopNonFixed() {
        for (int i = 0; i < providers.length; i++) {
            if (!providers[i].isRunning()) {
                providers[i].pause();
            }
        }
    }

    public synchronized void resumeAll() {
        // Setting paused makes hasFixNow return false, and a queued run only re-arms instead of
        // pausing providers.
        paused = true;
        for (int i = 0; i < providers.length; i++) {
            providers[i].resume();
        }
    }

    public synchronized void resumeIfReady() {
        paused = true;

        for (int i = 0; i < providers.length; i++) {
            if (providers[i].isRunning()) {
                providers[i].resume();
            } else {
                // One provider that is not running is enough to clear paused.
                paused = false;
            }
        }
    }

    /** Return the lat/lon point (shifted) from the best source in this set */
    public geo.E6Point getBestPoint() {
        LocationProvider bestProvider = getBestProvider();
        // Update shifted point
        geo.E6Point best = (bestProvider != null) ? bestProvider.getPoint() : null;

        // Send out update point shifted
        if (best != null && ShiftCoefficientCache.isInSupportedRegion(best)) {
            // Shifting happens only inside the supported region. It may also queue a coefficient
            // request as a side effect.
            return ShiftCoefficientCache.getInstance().shiftLocation(
                    best);
        }
        return best;
    }

    /** Return the lat/lon point (unshifted) from the best source in this set */
    public geo.E6Point getBestLocation() {
        LocationProvider bestProvider = getBestProvider();
        return (bestProvider != null) ? bestProvider.getPoint() : null;
    }

    /**
     * Returns true iff we have a fix as defined by the provider(s):
     * <UL>
     * <LI> If the best provider is available then return its fix status.
     * <LI> Else return true iff any providers have flagged a fix.
     * </UL>
     */
    public boolean hasFix() {
        LocationProvider bestProvider = getBestProvider();
        
        if (bestProvider == null) {
            return false;
        }
        // When the best provider is unavailable, a fix from any provider is enough.
        if (!bestProvider.isAvailable()) {
            for (int i = 0; i < providers.length; i++) {
                if (providers[i].hasFix()) {
                    return true;
                }
            }
            return false;
        }
        
        return bestProvider.hasFix();
    }

    /**
     * Ask all providers to refresh.
     */
    public void refreshAll() {
        for (int i = 0; i < providers.length; i++) {
            providers[i].refresh();
        }
    }

    /**
     * Like hasFix, using each provider's hasFixNow; false while paused.
     */
    public boolean hasFixNow() {
        if (paused) {
            return false;
        }

        LocationProvider bestProvider = getBestProvider();
        
        if (bestProvider == null) {
            return false;
        }

        if (!bestProvider.isAvailable()) {
            for (int i = 0; i < providers.length; i++) {
                if (providers[i].hasFixNow()) {
                    return true;
                }
            }
            return false;
        }
        
        return bestProvider.hasFixNow();
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * Dump any dead listeners.
     */
    public void purgeListeners() {
        synchronized (listeners) {
            // Iterating backwards keeps removeElementAt from skipping the element that shifts into
            // place.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (((LocationListener2) listeners.elementAt(i)).isDead()) {
                    listeners.removeElementAt(i);
                }
            }
        }
    }

    /** Has a "strong" fix from the best provider. */
    public boolean hasStrongFix() {
        // A state of 1 or higher counts as strong.
        return isBestAvailable() && getBestProviderState() >= 1;
    }

    /**
     * Queued by requestUpdates(). Does nothing to the providers if the set
     * has been paused since.
     */
    @Override
    public void run() {
        synchronized (this) {
            if (paused) {
                enabled = true;
                return;
            }
        }

        synchronized (this) {
            // paused may change between the two locked blocks, so it is checked again before
            // pausing.
            if (!paused) {
                for (int i = 0; i < providers.length; i++) {
                    providers[i].pause();
                }
            }
        }

        return;
    }

    // ---- The names PostPage and RouteTracker read the current point by: the best source's
    // point, shifted as getBestPoint gives it to the map and the other trackers.

    public geo.E6Point getLocation() {
        return getBestPoint();
    }

    public geo.E6Point getLastPoint() {
        return getBestPoint();
    }
}
