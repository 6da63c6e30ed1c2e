package com.google.android.maps.driveabout.app;

import android.graphics.Bitmap;

import com.google.android.maps.driveabout.vector.BitmapMarker;

import geo.LabelFeature;
import protocol.LabelKey;

public class StyledOverlayItem extends BitmapMarker {
  /**
   * Package-visible, so SetFilter can match on it.
   */
  final LabelKey marker;
  private final LayerItem layer;

  StyledOverlayItem(Bitmap defaultBitmap, Bitmap focusedBitmap, int x, int y,
      LabelFeature labelFeature, LayerItem layer, LabelKey marker) {
    // Position, label and details come from the label feature, and the title is the layer's key.
    super(labelFeature.getPosition(), defaultBitmap, focusedBitmap, x, y,
        labelFeature.getLabel(), labelFeature.getDetails(), labelFeature, layer.getKey());
    this.layer = layer;
    this.marker = marker;
  }

  public LayerItem getLayer() {
    return layer;
  }
}
