package view;

import geo.E6Point;
import app.map.MapController;
import app.map.TrackController;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.core.Settings2;
import R.AppContext;
import R.ErrorLog;
import map.MapView;
import map.ViewportListener;

/**
 * Placemark layer that defers selection lookups until the view has been still for a while.
 */
public class ThrottledLayer extends PlacemarkLayer implements ViewportListener {
    // the last time the view was reported as changed
    private long lastUpdateTime = Long.MIN_VALUE;
    // set when a lookup was skipped because the view changed too recently
    private boolean pendingUpdate2 = false;

    public ThrottledLayer(MapController controller, MapView mapView,
                          TrackController trackController, PhotoLoader photoLoader,
                          PhotoCache photoCache) {
        super(controller, mapView, trackController, new Settings2("s"),
                mapView.getTileCache(), photoLoader, photoCache);
    }

    public int getKind() {
        return 16;
    }

    /**
     * True once more than 300 clock units have passed since the last recorded view change.
     */
    private boolean hasSettled() {
        return lastUpdateTime == Long.MIN_VALUE
                || AppContext.getInstance().getClock().now()
                - lastUpdateTime > 300L;
    }

    /**
     * Refresh-on-resume is set even while inactive; the change time is recorded only while active.
     */
    public void onViewChanged() {
        setKeepState(true);
        if (isActive()) {
            if (itemList.getKind() == 1) {
                updateState();
            }
            lastUpdateTime = AppContext.getInstance().getClock().now();
        }
    }

    /**
     * While active, every lookup marks a pending update. A lookup that comes too soon after a view
     * change returns -1, and resetLayout retries it later.
     */
    public int getIndexOf(E6Point pos) {
        if (isActive()) {
            pendingUpdate2 = true;
            if (hasSettled()) {
                return super.getIndexOf(pos);
            } else {
                return -1;
            }
        }
        return super.getIndexOf(pos);
    }

    /**
     * Items 1 and 2 are always disabled in this layer.
     */
    public boolean isItemEnabled(int index) {
        switch (index) {
            case 1:
            case 2:
                return false;
            default:
                return super.isItemEnabled(index);
        }
    }

    public boolean isClosable() {
        return false;
    }

    /**
     * Mirrors canCommit by undoing its registration and listener, and clears the item list.
     * super.onPause() is not called.
     */
    public void onPause() {
        ErrorLog.unregister(this);
        getList().clear();
        pointMapper.setListener((ViewportListener) null);
    }

    protected void registerListener() {
    }

    public boolean isPinned() {
        return false;
    }

    public boolean canCommit() {
        // Must be paired with the unregister in onPause.
        ErrorLog.register(this);
        this.pointMapper.setListener(this); // start listening for view changes
        return true;
    }

    protected boolean resetLayout() {
        super.resetLayout();
        if (pendingUpdate2 && hasSettled()) {
            // getIndexOf sets pendingUpdate2 again while active, so the flag is cleared after the
            // call whatever the result. An index of -1 leaves the items untouched.
            int index = getIndexOf(pointMapper.getCenter());
            if (index != -1) {
                getItems2().setKind((byte) 1);
                getItems2().setCount(index);
                screen.getMapPanel().showLayer(this);
                refreshScreen();
            }
            pendingUpdate2 = false;
        }
        return false;
    }
}
