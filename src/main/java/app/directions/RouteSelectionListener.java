package app.directions;

/**
 * Told by a RouteTracker about the route it follows; the tracker only keeps it.
 */
public interface RouteSelectionListener {
}
