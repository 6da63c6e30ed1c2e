package com.google.android.maps.driveabout.vector;

import geo.LatLng;

/**
 * An immutable view of the map: the world point looked at, the zoom level, the tilt away from
 * straight down and the heading (both in degrees), and a bearing carried along with them. A view
 * is also its own fixed target, so it can stand where an animation is expected.
 */
public class ViewState implements ViewTarget {
  private final LatLng center;
  private final float zoom;
  private final float tilt;
  private final float heading;
  private final float bearing;

  public ViewState(LatLng center, float zoom, float tilt, float heading, float bearing) {
    this.center = center;
    this.zoom = zoom;
    this.tilt = tilt;
    this.heading = heading;
    this.bearing = bearing;
  }

  /**
   * Returns the view the fraction t of the way from a to b. The heading turns the short way
   * round, so 350 to 10 passes through 0.
   */
  public static ViewState interpolate(ViewState a, ViewState b, float t) {
    float turn = b.heading - a.heading;
    if (turn > 180.0f) {
      turn -= 360.0f;
    } else if (turn < -180.0f) {
      turn += 360.0f;
    }
    float heading = a.heading + turn * t;
    if (heading < 0.0f) {
      heading += 360.0f;
    } else if (heading >= 360.0f) {
      heading -= 360.0f;
    }
    return new ViewState(a.center.interpolate(b.center, t), a.zoom + (b.zoom - a.zoom) * t,
        a.tilt + (b.tilt - a.tilt) * t, heading, a.bearing + (b.bearing - a.bearing) * t);
  }

  @Override
  public ViewState getTarget() {
    return this;
  }

  public LatLng getCenter() {
    return center;
  }

  public float getZoom() {
    return zoom;
  }

  public float getTilt() {
    return tilt;
  }

  public float getHeading() {
    return heading;
  }

  public float getBearing() {
    return bearing;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ViewState)) {
      return false;
    }
    ViewState other = (ViewState) o;
    return center.equals(other.center) && zoom == other.zoom && tilt == other.tilt
        && heading == other.heading && bearing == other.bearing;
  }

  @Override
  public int hashCode() {
    return ((center.hashCode() * 31 + Float.floatToIntBits(zoom)) * 31
        + Float.floatToIntBits(tilt)) * 31 + Float.floatToIntBits(heading);
  }

  @Override
  public String toString() {
    return "[" + center + " zoom " + zoom + " tilt " + tilt + " heading " + heading + " bearing "
        + bearing + "]";
  }
}
