package com.google.googlenav.ui.android;

/**
 * One chunk of a {@link PieLineView}: a quantity and the two labels drawn on it, the long one
 * where it fits and the short one otherwise.
 */
public class RenderContext {

  /**
   * Only positive values are drawn; the chunk's width is its share of the positive total.
   */
  public final int value;

  public final String shortLabel;

  public final String label;

  public RenderContext(int value, String shortLabel, String label) {
    this.value = value;
    this.shortLabel = shortLabel;
    this.label = label;
  }
}
