package app.consent;

import geo.E6Point;
import proto.ProtoMessage;

/**
 * Keeps the user's last shared fix and hands each new one to a single delegate (the friends layer
 * or its tracking listener), in the form ActionPacket's listeners take: position, accuracy in
 * meters, entry, push flag and the confirm request.
 */
public class LocationSharingManager {
    /** Below this radius, in meters, a fix's accuracy does not narrow the threshold further. */
    static final int MIN_THRESHOLD_METERS = 50;

    private ResponseListener delegate;
    private PlaceRecord lastFix;
    private ProtoMessage lastEntry;

    /**
     * True when previous is unknown, or when point lies farther from it than the point's accuracy
     * radius (at least MIN_THRESHOLD_METERS). A null point counts as moved.
     */
    public static boolean isBeyondThreshold(E6Point point, int accuracy, E6Point previous) {
        if (point == null || previous == null) {
            return true;
        }
        long radius = Math.max(accuracy, MIN_THRESHOLD_METERS);
        // distanceTo answers the squared distance in square meters.
        return point.distanceTo(previous) > radius * radius;
    }

    public synchronized void setDelegate(ResponseListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Clears the delegate only if it is this listener.
     */
    public synchronized void removeListener(ResponseListener listener) {
        if (delegate == listener) {
            delegate = null;
        }
    }

    /**
     * The last fix given to update: its point, and its accuracy as the id; null before the first.
     */
    public synchronized PlaceRecord getLastFix() {
        return lastFix;
    }

    /**
     * Records the fix and passes it to the delegate, if any. A null accuracy keeps the fix with
     * accuracy 0.
     */
    public void update(E6Point position, Long accuracy, ProtoMessage entry, boolean push,
            RmiConfirmRequest confirm) {
        ResponseListener target;
        synchronized (this) {
            if (position != null) {
                lastFix = new PlaceRecord(position, null, accuracy == null ? 0 : accuracy.intValue());
            }
            lastEntry = entry;
            target = delegate;
        }
        if (target != null) {
            target.onSessionResult(position, accuracy, entry, push, confirm);
        }
    }

    /**
     * Hands the last fix to the delegate again, with the given push flag. With forget set, the fix
     * is dropped instead, so the delegate hears of nothing until the next update.
     */
    public void refreshLocation(boolean push, boolean forget) {
        ResponseListener target;
        PlaceRecord fix;
        ProtoMessage entry;
        synchronized (this) {
            if (forget) {
                lastFix = null;
                lastEntry = null;
            }
            fix = lastFix;
            entry = lastEntry;
            target = delegate;
        }
        if (target != null && fix != null) {
            target.onSessionResult(fix.point, Long.valueOf(fix.id), entry, push, null);
        }
    }

    /**
     * Records privacy state 2, location hidden (as TaskEventForwarder records a state the server
     * tells: the friend service then sends no fix, FriendLocationManager.isDataAvailable), and
     * passes it to the delegate, if any, as the listeners hear of it (onStatusResult), with the
     * confirm request.
     */
    public void optIn(boolean push, RmiConfirmRequest confirm) {
        LocationReporterPrivacy.setOptedIn();
        ResponseListener target;
        synchronized (this) {
            target = delegate;
        }
        if (target != null) {
            target.onStatusResult(push, confirm);
        }
    }

    /**
     * Records privacy state 0, location detected and reported, and passes it to the delegate, if
     * any, as the listeners hear of it (onLoginResult), with the confirm request.
     */
    public void optOut(boolean push, RmiConfirmRequest confirm) {
        LocationReporterPrivacy.setOptedOut();
        ResponseListener target;
        synchronized (this) {
            target = delegate;
        }
        if (target != null) {
            target.onLoginResult(push, confirm);
        }
    }
}
