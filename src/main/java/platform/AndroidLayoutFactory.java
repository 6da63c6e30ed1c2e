package platform;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import graphics.MetricsLayoutFactory;
import graphics.TextLayout;

/**
 * The Android text layouts: a {@link PaintTextLayout} for each request, wrapped with the font
 * metrics that AndroidState sets (see MetricsLayoutFactory). The first argument of createLayout
 * is the size class the callers pass (1 small, 2 medium, 3 large, which touch screens use), given
 * the sizes of the platform's small, medium and large text appearances; a font point size above 0
 * takes their place. Name fonts are bold.
 */
public class AndroidLayoutFactory extends MetricsLayoutFactory {

  private final float scaledDensity;

  public AndroidLayoutFactory(Context context) {
    this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
  }

  @Override
  public TextLayout createLayout(int sizeClass, boolean nameFont, boolean stationFont,
      int fontPointSize, boolean productFont) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTypeface(nameFont ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    paint.setTextSize(textSize(sizeClass, fontPointSize) * scaledDensity);
    return wrapLayout(new PaintTextLayout(paint));
  }

  /** The text size in scaled pixels. Example: size class 3 gives 22, and point size 10 gives 10. */
  static int textSize(int sizeClass, int fontPointSize) {
    if (fontPointSize > 0) {
      return fontPointSize;
    }
    return sizeClass == 1 ? 14 : sizeClass == 3 ? 22 : 18;
  }
}
