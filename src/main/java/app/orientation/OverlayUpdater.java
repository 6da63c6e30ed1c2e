package app.orientation;

import app.map.LayoutBuilder;

/**
 * Handles updating overlays according to the phones orientation.
 */
public class OverlayUpdater {
  private OverlayUpdater() { }

  public static void updateOverlay(LayoutBuilder lb, geo.E6Point latLng, int angle) {
    // A null point skips the overlay lookup, and nothing is rotated.
    if (latLng == null) {
      return;
    }
    lb.getOverlay(latLng).setRotation(angle);
  }
}
