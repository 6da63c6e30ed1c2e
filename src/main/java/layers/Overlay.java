package layers;

/**
 * Something drawn over the map by a host of the map view: the view host of the session screens
 * (com.google.googlenav.ui.android.AndroidViewHost) and the directions host
 * (app.directions.ClientCallback). The map view hands it to its tile loader (MapView.addOverlay).
 * It asks nothing of its implementers; it marks them as such hosts.
 */
public interface Overlay {
}
