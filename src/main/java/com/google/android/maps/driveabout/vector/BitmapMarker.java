/*
 * Marker sprite that hands its position, base and active bitmaps, extra z-index, boost and both
 * keys to LabelSprite, turns fading on, and keeps an anchor Label and a title for the MarkerLabel
 * getters.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import geometry.Label;
import geometry.MarkerLabel;
import geo.LatLng;

public class BitmapMarker extends LabelSprite implements MarkerLabel {
  private final Label anchor;

  private final String title;

  public BitmapMarker(LatLng point, Bitmap baseIcon, Bitmap activeIcon,
      int extraZIndex, int boost, String baseKey, String activeKey,
      Label anchor, String title) {
    super(point, baseIcon, activeIcon, extraZIndex, boost, baseKey, activeKey);
    setFadeEnabled(true);
    this.anchor = anchor;
    this.title = title;
  }

  @Override
  public Label getAnchor() {
    return anchor;
  }

  @Override
  public String getTitle() {
    return title;
  }
}
