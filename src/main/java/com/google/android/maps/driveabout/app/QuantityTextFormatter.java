/*
 * Scale-bar label source that turns a width into a count by dividing by a scale factor, then
 * formats that count with a plural string resource.
 */
package com.google.android.maps.driveabout.app;

/**
 * Formats a count, scaled from the given width, with a plural string resource.
 */
class QuantityTextFormatter extends LimitedTextSource {

  final ScaleBarFactory owner;
  private final float scale;
  private final int pluralResId;


  public QuantityTextFormatter(ScaleBarFactory parent, float limit, int pluralResId,
      float scaleFactor) {
    // The float limit is truncated, so 12.9 becomes 12.
    this(parent, (int) limit, pluralResId, scaleFactor);
  }


  public QuantityTextFormatter(ScaleBarFactory parent, int limit, int pluralResId,
      float scaleFactor) {
    super(limit);
    this.owner = parent;
    this.scale = scaleFactor;
    this.pluralResId = pluralResId;
  }


  @Override
  protected String formatText(int width, String text) {
    // Rounds width divided by scale: width 150 at scale 100 gives 2. The quantity picks the plural
    // form and is also the first format argument, with text as the second.
    int quantity = Math.round(width / scale);
    return owner.context.getResources().getQuantityString(pluralResId, quantity, quantity, text);
  }

}
