/*
 * Runs route guidance on a dedicated looper thread: public methods on any thread post numbered
 * messages through the handler, and handleMessage turns each code into a RouteController call or a
 * local change of state. The constructor starts the thread, waits until execute has prepared the
 * looper and created the handler, and only then builds the Router and RouteController around this
 * object. Locations arrive through onLocationChanged and are stored on the navigation thread, and
 * the first one registers a LocationTask idle handler. shutdown quits the looper, which ends
 * execute.
 */
package app.navigation;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import app.core.CrashSafeThread;
import app.diagnostics.MapsLog;
import location.DriveAboutLocation;
import location.OrientationListener2;
import location.OrientationReading;
import net.RequestQueue;

public class NavigationThread extends CrashSafeThread implements OrientationListener2 {
    /**
     * Path under the MapsLog debug directory; nothing in this class reads it.
     */
    public static final String LOCATION_PATH = MapsLog.debugDir + "/navgation_location";
    private Handler handler;
    /**
     * True from construction; messages 0 and 1 switch it on and off on the navigation thread.
     */
    boolean active;
    private Looper looper;
    /**
     * Set by the first location so the idle handler is added only once.
     */
    boolean hasLocation;
    Location location;
    /**
     * Null when built through the protected constructor.
     */
    final RouteController navigator;
    
    /**
     * Starts no thread and leaves handler and navigator null; setTracking is the only method here
     * that checks for that.
     */
    protected NavigationThread() {
        super();
        
        this.navigator = null;
    }

    public NavigationThread(RequestQueue queue) {
        super("NavigationThread");

        // Set before start so the new thread sees the value.
        active = true;
        start();

        // Blocks until execute has created the handler, because every posting method uses handler
        // right away: the router below may report a failed request on the queue's thread at once.
        // Interrupts are ignored and the loop checks again.
        synchronized (this) {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Ignore
                }
            }
        }

        Router router = new Router(queue, this);
        this.navigator = new RouteController(router, this);
    }

    /**
     * Runs on the navigation thread from message 7, so Looper.myQueue() is this thread's queue;
     * only the latest location is kept.
     */
    private void handleLocation(Location location) {
        syncState();
        
        this.location = location;
        
        if (!hasLocation) {
            MessageQueue queue = Looper.myQueue();

            queue.addIdleHandler(new LocationTask(this, "NavigationThread.IdleHandler"));
            
            hasLocation = true;
        }
    }

    void handleMessage(Message msg) {
        // Codes: 0 resume, 1 pause, 2 quit, 3 route to, 4 reroute, 5 labels, 6 trip, 7 location, 8
        // response, 9 network error, 10 reroute failed, 11 cancel request. Other codes are dropped.
        switch (msg.what) {
            case 0:
                activate();
                break;
            case 1:
                deactivate();
                break;
            case 2:
                quit();
                break;
            case 3: {
                PendingRequest request = (PendingRequest) msg.obj;
                // requestRoute passes route index 5 and requestRouteTo passes 0; index carries the
                // caller's route id.
                navigator.routeTo(request.location, request.waypoints, request.index, request.routeIndex, request.options);
                }
                break;
            case 4: {
                PendingRequest request = (PendingRequest) msg.obj;
                navigator.routeFrom(request.location, request.route);
                }
                break;
            case 5:
                navigator.applyLabels();
                break;
            case 6:
                navigator.onLegChanged((Trip) msg.obj);
                break;
            case 7:
                handleLocation((Location) msg.obj);
                break;
            case 8:
            	navigator.onRouteResponse((DirectionsRequest) msg.obj);
            	break;
            case 9:
            	navigator.onNetworkError();
            	break;
            case 10:
            	navigator.onRerouteFailed();
            	break;
            case 11:
            	navigator.cancelPendingRoute();
            	break;
            default:
            	break;
        }
    }

    /**
     * Must run on the new thread before Looper.loop, because Looper.prepare binds the looper to
     * the calling thread; handler is set and notifyAll called under the lock the constructor waits
     * on.
     */
    private synchronized void initLooper() {
        Looper.prepare();

        looper = Looper.myLooper();

        handler = new MessageHandler(this);

        notifyAll();
    }

    private void deactivate() {
        syncState();
        active = false;
    }

    private void activate() {
        syncState();
        active = true;
    }

    /**
     * Quitting the looper makes Looper.loop in execute return; clearing looper makes a second quit
     * message do nothing.
     */
    private void quit() {
        syncState();

        if (looper != null) {
            looper.quit();
            looper = null;
        }
    }
    
    private final void syncState() {
    }

    @Override
    public void execute() {
        try {
            // Priority 1 is slightly below the Android default of 0; a SecurityException is only
            // logged and the thread goes on.
            android.os.Process.setThreadPriority(1);
        } catch (SecurityException e) {
            MapsLog.logException("Could not set thread priority", e);
        }

        MapsLog.logInfo("Starting NavThread");
        initLooper();
        // Blocks, dispatching messages, until quit stops the looper.
        Looper.loop();
        MapsLog.logInfo("NavThread finished");
    }

    /**
     * Both arguments are ignored; every network error becomes code 9.
     */
    public void onNetworkError(int error, boolean fatal) {
    	handler.sendMessage(handler.obtainMessage(9));
    }

    public void setTrip(Trip trip) {
        Message msg = handler.obtainMessage(6, trip);

        handler.sendMessage(msg);
    }

    public void onRouteResponse(DirectionsRequest request) {
        Message msg = handler.obtainMessage(8, request);

        handler.sendMessage(msg);
    }

    public void setUpdateListener(RouteGuidanceListener listener) {
        // Runs on the caller's thread, not through the handler.
        navigator.addListener(listener);
    }

    @Override
    public void onOrientationChanged(OrientationReading reading) {
    }

    /**
     * Posted as code 4; the navigation thread calls routeFrom with this location and trip.
     */
    public void requestReroute(DriveAboutLocation location, Trip trip) {
        PendingRequest request = new PendingRequest(location, trip);
        Message msg = handler.obtainMessage(4, request);

        handler.sendMessage(msg);
    }

    public void requestRoute(DriveAboutLocation location, Trip trip, RouteOption[] options) {
        // Routes only to the trip's destination, keeping its route id.
        Message msg = handler.obtainMessage(3, new PendingRequest(location, new Waypoint[] { trip.getDestination() }, trip.getRouteId(), 5, options));

        handler.sendMessage(msg);
    }

    public void requestRouteTo(DriveAboutLocation location, Waypoint[] waypoints, int routeId, RouteOption[] options) {
        // Checked on the caller's thread, so the exception reaches the caller instead of the
        // navigation thread.
        if (waypoints == null)
            throw new IllegalArgumentException("A to location must be specified.");

        Message msg = handler.obtainMessage(3, new PendingRequest(location, waypoints, routeId, 0, options));

        handler.sendMessage(msg);
    }

    public void setTracking(boolean enabled) {
        // Called directly on the caller's thread; the null check covers the protected constructor.
        if (navigator != null) navigator.setReroutingEnabled(enabled);
    }

    /**
     * The route overview turns single-route mode off while it shows alternative routes and back on
     * when one route is left; rerouting (setTracking) follows it, so a location update does not
     * replace the routes being chosen from.
     */
    public void setSingleRouteMode(boolean single) {
        setTracking(single);
    }

    public void onRerouteFailed() {
        Message msg = handler.obtainMessage(10);

        handler.sendMessage(msg);
    }

    public void pause() {
        Message msg = handler.obtainMessage(1);

        handler.sendMessage(msg);
    }

    public void resumeNavigation() {
        Message msg = handler.obtainMessage(0);

        handler.sendMessage(msg);
    }

    public void shutdown() {
        // Code 2 quits the looper; on Android, messages sent after that are not delivered.
        Message msg = handler.obtainMessage(2);

        handler.sendMessage(msg);
    }

    public void requestRefresh() {
        handler.sendMessage(handler.obtainMessage(5));
    }

    /**
     * The route overview's name for requestRefresh: the routes still shown as direct lines are
     * loaded (RouteController.applyLabels).
     */
    public void resumeLoading() {
        requestRefresh();
    }

    /**
     * Drops the pending route request (the route overview's options change that back cancels).
     */
    public void cancelRequest() {
        handler.sendMessage(handler.obtainMessage(11));
    }

    /**
     * Handing the location to the navigation thread keeps location and hasLocation written only
     * there.
     */
    @Override
    public void onLocationChanged(Location location) {
        Message msg = handler.obtainMessage(7, location);

        handler.sendMessage(msg);
    }

    /**
     * Provider callbacks are ignored; only location changes are handled.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
