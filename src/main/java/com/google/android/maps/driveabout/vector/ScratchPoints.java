package com.google.android.maps.driveabout.vector;

/**
 * Reusable scratch points.
 *
 */
class ScratchPoints {
  /**
   * Points are mutable and shared by whoever holds this instance, so a value lasts only until that
   * field is next used. Holding them as fields means no point is allocated per call.
   */
  public final geometry.Point scratch1 = new geometry.Point();
  public final geometry.Point scratch2 = new geometry.Point();
  public final geometry.Point scratch3 = new geometry.Point();
  public final geometry.Point scratch4 = new geometry.Point();
  public final geometry.Point scratch5 = new geometry.Point();
  public final geometry.Point scratch6 = new geometry.Point();
  public final geometry.Point scratch7 = new geometry.Point();
  public final geometry.Point scratch8 = new geometry.Point();
  public final geometry.Point scratch9 = new geometry.Point();
  public final geometry.Point scratch10 = new geometry.Point();
  public final geometry.Point scratch11 = new geometry.Point();
  public final geometry.Point scratch12 = new geometry.Point();
  public final geometry.Point scratch13 = new geometry.Point();
  public final geometry.Point scratch14 = new geometry.Point();
  public final geometry.Point scratch15 = new geometry.Point();
  public final geometry.Point scratch16 = new geometry.Point();
  public final geometry.Point scratch17 = new geometry.Point();
  public final geometry.Point scratch18 = new geometry.Point();
  public final geometry.Point scratch19 = new geometry.Point();
  public final geometry.Point scratch20 = new geometry.Point();
  public final geometry.Point scratch21 = new geometry.Point();
  public final geometry.Point scratch22 = new geometry.Point();
  public final geometry.Point scratch23 = new geometry.Point();
  public final geometry.Point scratch24 = new geometry.Point();
}
