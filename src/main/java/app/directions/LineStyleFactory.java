/*
 * Builds TextLayout objects through the app context's style factory, passing style 1 unless
 * another is given, with fixed false and true flags. defaultStyle and darkStyle share one color
 * and differ only in the press flag, while lightStyle uses another color unpressed.
 */
package app.directions;

import R.AppContext;
import graphics.TextLayout;

public class LineStyleFactory {
  public static TextLayout defaultStyle() {
    return createStylePress(false, -16777216);
  }

  public static TextLayout createStylePress(int iStyle, boolean press, int color) {
    return AppContext.getInstance().getStyleFactory().createLayout(iStyle, press, false, color, true);
  }

  public static TextLayout createStylePress(boolean press, int color) {
    return createStylePress(1, press, color);
  }

  public static TextLayout darkStyle() {
    return createStylePress(true, -16777216);
  }

  public static TextLayout lightStyle() {
    return createStylePress(false, -11842741);
  }
}
