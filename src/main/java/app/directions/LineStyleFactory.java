package app.directions;

import R.AppContext;
import graphics.LineStyle;

public class LineStyleFactory {
  /**
   * Colours are ARGB ints: -16777216 is 0xFF000000 and -11842741 is 0xFF4B4B4B. All use style 1.
   * Only darkStyle is pressed.
   */
  public static LineStyle defaultStyle() {
    return createStylePress(false, -16777216);
  }

  public static LineStyle createStylePress(int iStyle, boolean press, int color) {
    return AppContext.getInstance().getStyleFactory().createStyle(iStyle, press, false, color, true);
  }

  public static LineStyle createStylePress(boolean press, int color) {
    return createStylePress(1, press, color);
  }

  public static LineStyle darkStyle() {
    return createStylePress(true, -16777216);
  }

  public static LineStyle lightStyle() {
    return createStylePress(false, -11842741);
  }
}
