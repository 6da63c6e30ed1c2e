package com.google.android.maps.driveabout.vector;

import geo.LatLng;
import geometry.Label;
import geometry.Placeable;

/**
 * A label that has details to show: a tap on it selects it, and the label layer hands it to its
 * callback as the selected item (its title, its details and where it stands).
 */
public class IconOverlay extends LabelOverlay implements LayerUpdate {
  private boolean pressed;

  IconOverlay(Placeable placeable,
              String name,
              LatLng origin,
              LatLng pendingOrigin,
              boolean clickable,
              boolean screenScaled,
              Icon baseIcon,
              Icon overlayIcon,
              int anchorSide) {
    super(placeable, name, origin, pendingOrigin, clickable, screenScaled, baseIcon, overlayIcon,
        anchorSide);
  }

  @Override
  public void press() {
    pressed = true;
  }

  @Override
  public void release() {
    pressed = false;
  }

  public boolean isPressed() {
    return pressed;
  }

  /** The title of the label. */
  @Override
  public String getLabel() {
    return ((Label) placeable).getTitle();
  }

  /** The details of the label. */
  @Override
  public String getSecondaryLabel() {
    return ((Label) placeable).getDetails();
  }

  /** The icon is centred on the label's point, so its top is half its height above it. */
  @Override
  public int getOffsetY() {
    return baseIcon.getHeight() / 2;
  }

  @Override
  public LatLng getPosition() {
    return origin;
  }

  /** Overlays are told apart by their text. */
  @Override
  public String getKey() {
    return getName();
  }
}
