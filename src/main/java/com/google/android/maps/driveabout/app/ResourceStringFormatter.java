/*
 * Fills a string resource with a formatted value through the context held by a ScaleBarFactory,
 * within a maximum width handed to LimitedTextSource. The float constructor truncates the width to
 * an int. A null prefix gives the resource one argument, the value; otherwise it gets the prefix
 * and then the value.
 */
package com.google.android.maps.driveabout.app;

class ResourceStringFormatter extends LimitedTextSource {
  private final int resourceId;
  final ScaleBarFactory resourceHolder;
  private final String prefix;

  public ResourceStringFormatter(ScaleBarFactory resourceHolder, float maxWidth, 
      int resourceId, String prefix) {
    this(resourceHolder, (int) maxWidth, resourceId, prefix);
  }

  public ResourceStringFormatter(ScaleBarFactory resourceHolder, int maxWidth, 
      int resourceId, String prefix) {
    super(maxWidth);
    this.resourceHolder = resourceHolder;
    this.resourceId = resourceId;
    this.prefix = prefix;
  }

  @Override
  protected String formatText(int meters, String value) {
    return prefix == null ?
        resourceHolder.context.getString(resourceId, value) :
          resourceHolder.context.getString(resourceId, prefix, value);
  }
}
