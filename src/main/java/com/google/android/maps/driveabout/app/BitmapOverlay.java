package com.google.android.maps.driveabout.app;

import android.graphics.Bitmap;
import geo.GeoPoint;
import geo.LatLng;

/**
 * A label sprite with a bitmap placed at a geopoint.
 */
public class BitmapOverlay extends com.google.android.maps.driveabout.vector.LabelSprite {
  
  /**
   * Constructor.
   * 
   * @param gp the geopoint to place the image at.
   * @param mb the image to draw.
   * @param imageHorizAlignment see LabelSprite for details.
   * @param imageVertAlignment see LabelSprite for details.
   * @param label the main label text.
   * @param subLabel the sub label text.
   */
  public BitmapOverlay(GeoPoint gp, Bitmap mb, 
      int imageHorizAlignment, int imageVertAlignment, 
      String label, String subLabel) {
    // Converts the E6 geopoint to a LatLng; the third LabelSprite argument is always null, and
    // both label strings pass through unchanged.
    super(LatLng.fromE6(gp.getLatitudeE6(), gp.getLongitudeE6()), mb, null, 
        imageHorizAlignment, imageVertAlignment, label, subLabel);
  }
}
