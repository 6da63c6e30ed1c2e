/*
 * Keeps a start and an end waypoint plus an optional route message. fitZoom fits the map to both
 * ends. getLegCount and getPoints supply no legs or point list, so callers get only the two ends.
 */
package app.directions;

import geo.E6Point;
import geo.ZoomLevel;
import map.MapView;
import proto.ProtoMessage;

/**
 * RouteSession built from two waypoints. getEndWaypoint() returns the second; the start waypoint and
 * point come from the first.
 */
public class PairedSelection implements RouteSession {
    private ProtoMessage extras;
    private Waypoint first;
    private Waypoint second;

    public PairedSelection() {
        this.first = null;
        this.second = null;
        this.extras = null;
    }

    public PairedSelection(Waypoint first, Waypoint second) {
        this.first = null;
        this.second = null;
        this.extras = null;
        this.first = first;
        this.second = second;
    }

    public PairedSelection(Waypoint first, Waypoint second, ProtoMessage extras) {
        this(first, second);
        this.extras = extras;
    }

    @Override
    public int getLegCount(int index) {
        return 0;
    }

    /**
     * Returns null unless both waypoints and both of their coordinates are set. Otherwise it fits
     * the two points and passes the start coordinates as the view's second argument.
     */
    @Override
    public ZoomLevel fitZoom(MapView view) {
        ZoomLevel zoom;
        if (this.first == null || this.first.getCoordinates() == null || (this.second == null || this.second.getCoordinates() == null)) {
            zoom = null;
        } else {
            E6Point[] points = new E6Point[2];
            points[0] = this.first.getCoordinates();
            points[1] = this.second.getCoordinates();
            zoom = view.viewFitting(points, this.first.getCoordinates());
        }
        return zoom;
    }

    public void setExtras(ProtoMessage extras) {
        this.extras = extras;
        return;
    }

    public void setFirst(Waypoint first) {
        this.first = first;
        return;
    }

    @Override
    public Waypoint getEndWaypoint() {
        return this.second;
    }

    public void setSecond(Waypoint second) {
        this.second = second;
        return;
    }

    @Override
    public E6Point[] getPoints() {
        return null;
    }

    /**
     * Null when there is no start waypoint. The end waypoint is never used as a fallback.
     */
    @Override
    public E6Point getCenter() {
        E6Point point;
        if (this.first != null) {
            point = this.first.getCoordinates();
        } else {
            point = null;
        }
        return point;
    }

    @Override
    public ProtoMessage getRouteMessage() {
        return this.extras;
    }

    @Override
    public Waypoint getStartWaypoint() {
        return this.first;
    }

    /** The session's start: the first waypoint. */
    @Override
    public void setStartWaypoint(Waypoint waypoint) {
        setFirst(waypoint);
    }

    /** The session's end: the second waypoint, as getEndWaypoint answers it. */
    @Override
    public void setEndWaypoint(Waypoint waypoint) {
        setSecond(waypoint);
    }
}
