package app.orientation;

import app.map.LayoutBuilder;

/**
 * Handles updating overlays according to the phones orientation.
 */
public class OverlayUpdater {
  private OverlayUpdater() { }

  public static void updateOverlay(LayoutBuilder lb, geo.E6Point latLng, int layout) {
    // A null point leaves the row as it is. Otherwise the row tracks the point (its distance and
    // heading indicators follow it) and takes the given row layout.
    if (latLng == null) {
      return;
    }
    lb.setAnchor(latLng).setLayout(layout);
  }
}
