/*
 * Yields map tiles along a trip: first around each stop, then along path segments that lie within
 * an advance distance of the last reported path index. Each tile is returned once while it stays
 * in a 300-entry cache. next() drains the current cursor and calls advance() for a new one, while
 * setRoute and onStepChanged move the indices and reopen the walk by setting current to IDLE.
 */
package com.google.android.maps.driveabout.app;

import app.core.LruCache;
import app.core.Settings2;
import app.navigation.RouteStep;
import app.navigation.Trip;

import geo.LatLng;
import geo.Polyline;
import geo.Tile;

public class RouteDirectionQueue implements TileCursor {
    private static final TileCursor IDLE = new NullTileProvider();
    private static final TileCursor NONE = null;
    private TileCursor current = NONE;
    /**
     * Tiles already returned; next() skips any tile found here.
     */
    private final LruCache emitted = new LruCache(300);
    private boolean followPolyline = true;
    /**
     * Path index last given to onStepChanged; isNearNextPoint measures distances from here.
     */
    private int lastIndex;
    private int offsetMeters = 200;
    private Polyline polyline;
    private int polylineIndex;
    private int polySegments;
    private Trip route;
    private int stopIndex;
    private int stopsSeen;

    /**
     * Example: 200 meters with a scale factor of 1.5 rounds to 300.
     */
    static int computeOffset(int meters, LatLng center) {
        return (int) Math.round(center.getScaleFactor() * meters);
    }

    // Moves on to the next stop, then along the polyline while it stays within the advance distance.
    private void advance() {
        if (this.route == null) {
            this.current = NONE;
        } else if (this.stopIndex < this.route.getStopCount()) {
            LatLng stop = this.route.getStop(this.stopIndex).getLocation();
            int stopIndex2 = this.stopIndex;
            this.stopIndex = stopIndex2 + 1;
            this.current = LinePointIterator.create(stop, 14, offsetFor(stop));
            this.stopsSeen++;
        } else if (!this.followPolyline || !isNearNextPoint(this.polylineIndex)) {
            this.current = NONE;
        } else {
            LatLng from = this.polyline.getPoint(this.polylineIndex);
            int polylineIndex2 = this.polylineIndex;
            this.polylineIndex = polylineIndex2 + 1;
            this.current = new LinePointIterator(from, this.polyline.getPoint(this.polylineIndex), 14, offsetFor(from));
            this.polySegments++;
        }
    }

    int offsetFor(LatLng center) {
        return computeOffset(this.offsetMeters, center);
    }

    /**
     * Returns null once current becomes NONE: no route, or no reachable stop or segment left.
     */
    @Override
    public Tile next() {
        while (this.current != NONE) {
            Tile tile = this.current.next();
            if (tile == null) {
                advance();
            } else if (this.emitted.get(tile) == null) {
                this.emitted.put(tile, Boolean.valueOf(true));
                return tile;
            }
        }
        return null;
    }

    /**
     * route2 must be non-null, since its path is read at once. The emitted cache is not cleared,
     * so earlier tiles stay suppressed while cached.
     */
    public void setRoute(Trip route2) {
        this.route = route2;
        this.polyline = this.route.getPath();
        this.stopIndex = 0;
        this.polylineIndex = 0;
        this.lastIndex = 0;
        this.current = IDLE;
    }

    /**
     * Example: with stopIndex 3, a step at index 5 restarts from stop 5 at path index
     * polylineIndex2; a step at index 2 only moves the path index, and only forward.
     */
    public void onStepChanged(RouteStep nextStep, int polylineIndex2) {
        int nextStopIndex = nextStep.getIndex();
        if (this.stopIndex <= nextStopIndex) {
            this.current = IDLE;
            this.stopIndex = nextStopIndex;
            this.polylineIndex = polylineIndex2;
        } else if (this.polylineIndex <= polylineIndex2) {
            this.current = IDLE;
            this.polylineIndex = polylineIndex2;
        } else if (this.current == NONE && this.lastIndex < polylineIndex2) {
            this.current = IDLE;
        }
        this.lastIndex = polylineIndex2;
    }

    boolean isNearNextPoint(int pointIndex) {
        boolean near = false;
        // No following point means no segment: with 5 points, index 4 returns false.
        if (pointIndex + 1 >= this.polyline.getPointCount()) {
            return false;
        }
        if (pointIndex == this.lastIndex) {
            return true;
        }
        LatLng next = this.polyline.getPoint(pointIndex + 1);
        // Example: an advance distance of 2 km and a scale factor of 1 give 2000, so a gap of 1800
        // counts as near.
        if (this.route.getDistanceAt(pointIndex + 1) - this.route.getDistanceAt(this.lastIndex) <= computeOffset((int) (Settings2.getInstance().getAdvanceDistanceKm() * 1000), next)) {
            near = true;
        }
        return near;
    }
}
