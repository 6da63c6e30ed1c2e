/*
 * Holds twenty-four preallocated LatLng objects as public final fields, so callers can reuse them
 * as temporary points instead of allocating new ones during a computation.
 */
package com.google.android.maps.driveabout.vector;

/**
 * Reusable scratch points.
 *
 */
class ScratchPoints {
  /**
   * The points are shared mutable state: two uses of the same field at once overwrite each other's
   * values, so each point belongs to one computation at a time.
   */
  public final geo.LatLng scratch1 = new geo.LatLng();
  public final geo.LatLng scratch2 = new geo.LatLng();
  public final geo.LatLng scratch3 = new geo.LatLng();
  public final geo.LatLng scratch4 = new geo.LatLng();
  public final geo.LatLng scratch5 = new geo.LatLng();
  public final geo.LatLng scratch6 = new geo.LatLng();
  public final geo.LatLng scratch7 = new geo.LatLng();
  public final geo.LatLng scratch8 = new geo.LatLng();
  public final geo.LatLng scratch9 = new geo.LatLng();
  public final geo.LatLng scratch10 = new geo.LatLng();
  public final geo.LatLng scratch11 = new geo.LatLng();
  public final geo.LatLng scratch12 = new geo.LatLng();
  public final geo.LatLng scratch13 = new geo.LatLng();
  public final geo.LatLng scratch14 = new geo.LatLng();
  public final geo.LatLng scratch15 = new geo.LatLng();
  public final geo.LatLng scratch16 = new geo.LatLng();
  public final geo.LatLng scratch17 = new geo.LatLng();
  public final geo.LatLng scratch18 = new geo.LatLng();
  public final geo.LatLng scratch19 = new geo.LatLng();
  public final geo.LatLng scratch20 = new geo.LatLng();
  public final geo.LatLng scratch21 = new geo.LatLng();
  public final geo.LatLng scratch22 = new geo.LatLng();
  public final geo.LatLng scratch23 = new geo.LatLng();
  public final geo.LatLng scratch24 = new geo.LatLng();
}
