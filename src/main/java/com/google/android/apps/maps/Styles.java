package com.google.android.apps.maps;

/**
 * Attribute sets the app's custom views read from their layout attributes.
 */
public final class Styles {
  /**
   * A squeezed label's largest and smallest text sizes, in this order.
   */
  public static final int[] attrIds = R.styleable.SqueezedLabelView;

  private Styles() {
  }
}
