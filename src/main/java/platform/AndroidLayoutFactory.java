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
 * the sizes of the platform's small, medium and large text appearances. The fourth is the text's
 * ARGB colour, as the line styles pass it (LineStyleFactory); 0 gives a layout without a colour
 * of its own. Name fonts are bold.
 */
public class AndroidLayoutFactory extends MetricsLayoutFactory {

  private final float scaledDensity;

  public AndroidLayoutFactory(Context context) {
    this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
  }

  @Override
  public TextLayout createLayout(int sizeClass, boolean nameFont, boolean stationFont,
      int color, boolean productFont) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTypeface(nameFont ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    paint.setTextSize(textSize(sizeClass) * scaledDensity);
    return wrapLayout(new PaintTextLayout(paint, color));
  }

  /** The text size in scaled pixels. Example: size class 3 gives 22; 0 and 2 give 18. */
  static int textSize(int sizeClass) {
    return sizeClass == 1 ? 14 : sizeClass == 3 ? 22 : 18;
  }
}
