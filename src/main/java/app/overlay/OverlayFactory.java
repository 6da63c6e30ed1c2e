package app.overlay;

/**
 * Makes the extra overlays a game configuration puts over the map; AbstractGameConfig has none.
 */
public interface OverlayFactory {
}
