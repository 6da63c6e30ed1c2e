package app.orientation;

import android.location.Location;

/**
 * Supplies the current location.
 */
public interface LocationSource {
  /**
   * May return null; SensorOrientationProvider then keeps its previous declination.
   */
  Location getLocation();
}
