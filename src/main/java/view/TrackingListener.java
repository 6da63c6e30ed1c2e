package view;

import app.consent.ResponseListener;
import app.consent.RmiConfirmRequest;
import app.consent.StoredItem;
import proto.ProtoMessage;
import server.LocationListener2;
import server.LocationProviderSet;

/**
 * Location listener that applies a pending point to the current item; it never reports itself
 * dead. As the location sharing manager's delegate it takes the fixes in the friends layer's place
 * and passes the other results on to it.
 */
class TrackingListener implements LocationListener2, ResponseListener {
    final FriendsLayer owner;
    geo.E6Point pending;
    long timestamp;
    long lastCheck;

    // true when at least ten minutes lie between "last" and both "start" and "session"
    private boolean isThrottled(long start, long last, long session) {
        return last - start >= 600000L
                && last - session >= 600000L;
    }

    TrackingListener(final FriendsLayer navigation) {
        super();
        owner = navigation;
    }

    /**
     * The item is updated before the checks, so it changes even when no reload follows.
     */
    public void refresh() {
        final StoredItem item = owner.getPhotoItems().first();
        if (item == null) return;
        applyTo(item);

        if (!owner.getScreen().isReady()) return;
        // The screen reloads only when it is ready, the nav state is 0 or 1, and the depth is 0.
        if (owner.itemList.getKind() != 1
                && owner.itemList.getKind() != 0) return;
        if (owner.itemList.getIndex() != 0) return;
        if (owner.hasCurrentImage) owner.updateCurrentPhoto(true);
        owner.refreshScreen();
    }

    @Override
    public boolean isDead() {
        return false;
    }

    @Override
    public void onStatus(int code, LocationProviderSet providers) {
    }

    public void postFeature(final geo.E6Point point, int age) {
        // The point and age are posted to loadContext instead of being applied here.
        owner.loadContext.post(new ResultRunnable(this, point, age));
    }

    @Override
    public void onLocation(geo.E6Point point, LocationProviderSet providers) {
        // The point argument is ignored; the provider set's best point and age are used.
        postFeature(providers.getBestPoint(), providers.getBestAge());
    }

    /**
     * A shared fix is posted like a provider's; a missing deadline is 0, as the manager keeps it.
     */
    @Override
    public void onSessionResult(geo.E6Point location, Long timestamp, ProtoMessage entry,
            boolean success, RmiConfirmRequest callback) {
        if (location != null) {
            postFeature(location, timestamp == null ? 0 : timestamp.intValue());
        }
    }

    @Override
    public void onLoginResult(boolean accepted, RmiConfirmRequest callback) {
        owner.onLoginResult(accepted, callback);
    }

    @Override
    public void onStatusResult(boolean verified, RmiConfirmRequest callback) {
        owner.onStatusResult(verified, callback);
    }

    /**
     * Returns true only when a pending point was copied. Pending is not cleared, so later calls
     * apply it again.
     */
    public boolean applyTo(final StoredItem item) {
        boolean flag = false;
        if (pending != null) {
            if (isThrottled(item.getStartTime(), lastCheck, owner.getSessionStamp())) {
                item.clearHistory();
                // The delay is 120000 ms, which is two minutes.
                owner.refreshTimer.tryPoll(null, 120000L);
            }
            item.setConfig(pending);
            item.setDeadline(timestamp);
            item.setLastPlayed(lastCheck);
            flag = true;
        }
        return flag;
    }
}
