package app.directions;

import geo.E6Point;
import util.StringUtil;

public class LocationInfo {
  private final Size source;
  private final String fallbackLabel;
  private final String secondaryLabel;
  private final String label;
  private final String placeId;
  private E6Point cachedPoint;

  public LocationInfo(Size source, String fallbackLabel, String secondaryLabel, String label, String placeId) {
    this.source = source;
    this.fallbackLabel = fallbackLabel;
    this.secondaryLabel = secondaryLabel;
    this.label = label;
    this.placeId = placeId;
  }

  /**
   * Derived lazily by dividing the source width and height by 10. For example, 375000 x 1225000
   * gives (37500, 122500). The result is cached after the first call. A null source returns null
   * on every call.
   */
  public E6Point getPoint() {
    if(cachedPoint == null && source != null) {
      cachedPoint = new E6Point(source.getWidth() / 10, source.getHeight() / 10);
    }

    return cachedPoint;
  } 
  
  /**
   * Falls back from label to secondaryLabel to fallbackLabel. The last one is returned even when
   * empty or null.
   */
  public String getLabel() {
    String result;
    if(!StringUtil.isEmpty(label)) {
      result = label;
    } else if(!StringUtil.isEmpty(secondaryLabel)) {
      result = secondaryLabel;
    } else {
      result = fallbackLabel;
    }

    return result;
  }
  
  /**
   * The name a link to the place is titled with (PostPage's ConfigBuilder.setTag, the search
   * result's title): same as getLabel, as ActivityRecord.getExtraValue reads it.
   */
  public String getValue() {
    return getLabel();
  }

  public String getPlaceId() {
    return placeId;
  }

  public boolean hasPlaceId() {
    return !StringUtil.isEmpty(placeId);
  }

  /**
   * The creator's short name (the first name, field 4 element 1), as lists of creators and the
   * line under an activity show it.
   */
  public String getFirstName() {
    return fallbackLabel;
  }
}
