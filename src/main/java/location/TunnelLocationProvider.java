/*
 * Dead-reckons fixes along the active route when accurate GPS fixes stop arriving.
 * onLocationChanged records only accurate GPS DriveAboutLocations: the last one, its monotonic
 * time and a ring of recent speeds. It pushes the heartbeat back on each of them and does not
 * forward them. When the heartbeat fires and the last fix was a tunnel fix, heartbeat moves that
 * fix along the route by average speed times elapsed time and forwards the result. start or a
 * recorded fix must set settings before any delay is computed.
 */
package location;

import android.location.Location;
import android.os.Handler;

import java.util.Arrays;

import R.Clock;
import app.core.RouteSettings;
import app.core.Settings2;
import app.diagnostics.MapsLog;
import geo.LatLng;
import geo.Polyline;
import app.navigation.RoutePoint;
import app.navigation.Trip;

public class TunnelLocationProvider extends LocationFilter {

    private static final int NUM_SPEED_SAMPLES = 10;

    private int speedIndex;

    /**
     * Ring of the last ten speeds, with -1 where a fix had no speed or no sample exists yet.
     */
    private final float[] speeds;

    private final Handler handler;

    private final Runnable heartbeat;

    private final Clock clock;

    private DriveAboutLocation lastLocation;

    private long lastFixTime;

    private RouteSettings settings;

    public TunnelLocationProvider(OrientationListener2 listener, Handler handler, Clock clock) {
        super("da_tunnel_heartbeat", listener);
        this.speedIndex = 0;
        this.heartbeat = new HeartbeatRunnable(this);
        this.handler = handler;
        this.clock = clock;
        this.speeds = new float[NUM_SPEED_SAMPLES];
        Arrays.fill(speeds, -1);
    }

    static float averageSpeed(float[] values) {
        float result = 0.0F;
        int count = 0;
        for(float v : values) {
            if(v != -1) {
                result += v;
                ++count;
            }
        }
        // At least two real samples are needed: 5, 7 and eight -1 entries average to 6, while a
        // single sample gives -1.
        return (count < 2)? -1.0F: result / count;
    }

    static DriveAboutLocation projectAlongRoute(DriveAboutLocation lastLocation, float distance) {
        double latitude = lastLocation.getLatitude();
        float latScale = (float) LatLng.latitudeScale(latitude);

        float meters = distance * latScale;
        RoutePoint lastFix = lastLocation.getLocationFix();
        // Returns null when the last fix has no route point, or when the target distance falls
        // outside the route's segments.
        if(lastFix == null) return null;

        Trip route = lastFix.getRoute();
        float routeDistance = meters + (float) route.getCumulativeDistance(lastFix);

        Polyline polyline = route.getPath();
        int offset = route.findSegmentIndex(routeDistance);
        if(offset < 0 || offset >= polyline.size() - 1) return null;

        LatLng a = polyline.get(offset);
        LatLng b = polyline.get(offset + 1);
        float segmentDistance = routeDistance - (float) route.getDistanceAt(offset);
        // Fraction along the chosen segment, clamped to the range 0 to 1 before interpolating.
        float t = segmentDistance / a.distanceTo(b);
        if(t < 0.0F) t = 0.0F;
        else if(t > 1.0F) t = 1.0F;
        LatLng projection = a.interpolate(b, t);

        // The copy keeps the last fix's other fields; only position and bearing change here.
        DriveAboutLocation newPosition = new DriveAboutLocation(lastLocation);
        newPosition.setLatitude(projection.getLatitude());
        newPosition.setLongitude(projection.getLongitude());
        newPosition.setBearing((float) LatLng.bearing(a, b));
        return newPosition;
    }

    public static boolean isTunnelFix(Location location) {
        if(!(location instanceof DriveAboutLocation)) return false;

        DriveAboutLocation daLocation = (DriveAboutLocation) location;
        if(!daLocation.isOnRoad()) return false;

        // A tunnel fix is an on-road DriveAboutLocation whose source has flag 16; a null
        // lastLocation fails the instanceof test.
        return daLocation.getSource().hasFlag(16);
    }

    private long getHeartbeatDelay() {
        // At least 2000 ms, otherwise twice the stale interval.
        return Math.max(2000L, settings.getStaleMillis() * 2);
    }

    public void stop() {
        handler.removeCallbacks(heartbeat);
    }

    void scheduleHeartbeat(long delay) {
        // Removing first leaves a single pending heartbeat.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, delay);
    }

    public void start() {
        this.settings = Settings2.getInstance();
        scheduleHeartbeat(getHeartbeatDelay());
    }

    // Moves the last fix along the route at the recent average speed.
    void heartbeat() {
        if(!isTunnelFix(lastLocation)) return;

        float averageSpeed = averageSpeed(speeds);
        // Nothing is generated below 2, or without enough samples.
        if(averageSpeed == -1 || averageSpeed < 2.0f) return;

        // Filling the buffer with the average keeps later heartbeats at the same speed until new
        // fixes overwrite slots.
        Arrays.fill(speeds, averageSpeed);

        // Time is measured from the last real fix, and projection also starts from that fix, so
        // the distance is the total rather than a step: 10 m/s after 3000 ms gives 30.
        float seconds = 0.001F * (clock.monotonicMillis() - lastFixTime);
        float meters = averageSpeed * seconds;
        float distance = Math.max(0.0F, meters);

        DriveAboutLocation generated = projectAlongRoute(lastLocation, distance);
        if(generated == null) return;

        generated.setTime(clock.wallClockMillis());
        generated.setAccuracy(settings.getGpsAccuracy());
        generated.setSpeed(averageSpeed);

        MapsLog.logVerbose("TunnelProjectorLocationProvider", "Generated: " + generated + ", speed:" + averageSpeed + " m:" + distance);
        super.onLocationChanged(generated);
    }

    @Override
    public void onLocationChanged(final Location location) {
        if(!(location instanceof DriveAboutLocation)) return;

        DriveAboutLocation da = (DriveAboutLocation) location;
        // Only accurate GPS fixes reset the timer and feed the speed buffer.
        if(!da.isGps() || !da.isAccurate()) return;

        settings = Settings2.getInstance();
        scheduleHeartbeat(getHeartbeatDelay());
        lastLocation = da;
        lastFixTime = clock.monotonicMillis();
        speeds[speedIndex] = da.hasSpeed()? da.getSpeed(): -1;
        speedIndex = (speedIndex + 1) % NUM_SPEED_SAMPLES;
    }
}
