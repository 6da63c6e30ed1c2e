package com.google.android.maps.driveabout.vector;

/**
 * Something the user did on the map view that moved its camera without reaching the gesture
 * listener: a double tap zooms in one level around the tapped point.
 */
public final class MapEvent {
  /** The map zoomed in one level on a double tap. */
  public static final int TYPE_ZOOM_IN = 0;

  private final VectorMapView source;
  private final int type;

  public MapEvent(VectorMapView source, int type) {
    this.source = source;
    this.type = type;
  }

  /** The map view the event happened on. */
  public VectorMapView getSource() {
    return source;
  }

  public int getType() {
    return type;
  }
}
