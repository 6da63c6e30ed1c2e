package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.apps.maps.Styles;

/**
 * A TextView that fits its width by first narrowing glyphs down to a 0.70 scale, then shrinking
 * the text size toward minTextSize.
 */
public class SqueezedLabelView extends TextView {
  /**
   * Maximum text size.
   */
  private float maxTextSize;

  private float minTextSize;

  /**
   * Text width at the maximum text size, or -1 when stale.
   */
  private float measuredTextWidth;

  /**
   * Available width for the text, less padding.
   */
  private int availableWidth;

  /**
   * Maximum width, or -1 when unset.
   */
  private int maxWidth = -1;

  public SqueezedLabelView(final Context context) {
    super(context);
    init();
  }

  public SqueezedLabelView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();

    TypedArray array = context.obtainStyledAttributes(attrs, Styles.attrIds);
    // Indices 0 and 1 of Styles.attrIds give the max and min sizes. A value of zero or an absent
    // attribute keeps the defaults from init.
    float tempMaxTextSize = array.getDimensionPixelSize(0, 0);
    if (tempMaxTextSize > 0) {
      setMaxTextSize(tempMaxTextSize);
    }
    float tempMinTextSize = array.getDimensionPixelSize(1, 0);
    if (tempMinTextSize > 0) {
      setMinTextSize(tempMinTextSize);
    }
    array.recycle();
  }

  private int getInnerWidth(final int outerWidth) {
    return outerWidth - getPaddingLeft() - getPaddingRight();
  }

  private final void init() {
    // The default maximum is 16dip in pixels, and the default minimum is 1 pixel.
    maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        16, getResources().getDisplayMetrics());
    minTextSize = 1;
    setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
  }

  private void invalidateMeasurements() {
    measuredTextWidth = -1;
    availableWidth = -1;
  }

  public float getMaxTextSize() {
    return maxTextSize;
  }

  public void setMaxTextSize(float textSize) {
    // Sizes below 1 pixel are raised to 1.
    textSize = Math.max(1, textSize);
    if (textSize == maxTextSize) {
      return;
    }
    maxTextSize = textSize;
    invalidateMeasurements();
    requestLayout();
    invalidate();
  }

  /**
   * Resizes text to fit the given width.
   */
  void squeezeText(final int innerWidth) {
    availableWidth = innerWidth;
    // Each squeeze restarts from the maximum size and a scale of 1. super.setTextScaleX bypasses
    // the override, which would reset measuredTextWidth to -1.
    if (getTextSize() != maxTextSize) {
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }
    if (getTextScaleX() != 1.0f) {
      super.setTextScaleX(1.0f);
    }
    CharSequence ellipzied = getText();
    measuredTextWidth = Layout.getDesiredWidth(ellipzied, getPaint());
    if (measuredTextWidth <= innerWidth) {
      return;
    }

    // First step: try resizing to a combination of an update to measure text
    // width, and setTextScaleX().
    float scaleFactor =
        ((float) innerWidth) / measuredTextWidth;
    // For inner width 180 and text width 200 the factor is 0.9 - 0.01 = 0.89. A ratio of 0.5
    // clamps to 0.70.
    scaleFactor = Math.max(0.70f, scaleFactor - 0.010f);
    super.setTextScaleX(scaleFactor);
    float width = Layout.getDesiredWidth(ellipzied, getPaint());
    if (width <= innerWidth) {
      return;
    }

    // Shrink the text size in proportion to the overflow until it fits or
    // reaches the minimum size.
    while (width > innerWidth) {
      // For size 20, width 250 and inner width 200 the next size is 16. The loop ends when the
      // text fits or reaches minTextSize.
      int newSize = (int) Math.max(
          minTextSize, (innerWidth / width) * getTextSize());
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
      if (newSize <= minTextSize) {
        break;
      }
      width = Layout.getDesiredWidth(ellipzied, getPaint());
    }
  }

  public void setMinTextSize(float newSize) {
    newSize = Math.max(1, newSize);
    
    if (newSize == minTextSize) {
      return;
    }
    minTextSize = newSize;
    invalidateMeasurements();
    requestLayout();
    invalidate();
  }

  /**
   * @see android.widget.TextView#measure(int, int)
   */
  @Override
  public void onMeasure(int widthMeasureSpec,
      final int heightMeasureSpec) {
    // First check if width is bounded - if not, then immediately restore to
    // the max textSize and pass on.
    int mode = MeasureSpec.getMode(widthMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // maxWidth caps only bounded specs. An UNSPECIFIED spec is passed on uncapped.
    if (maxWidth > 0 && mode != MeasureSpec.UNSPECIFIED) {
      if (width > maxWidth) {
        width = maxWidth;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
      }
    }

    int innerWidth = getInnerWidth(width);
    if (mode == MeasureSpec.UNSPECIFIED) {
      // An unbounded width restores the maximum size and scale 1, since everything fits.
      squeezeText(Integer.MAX_VALUE);
    } else if (measuredTextWidth < 0) {
      // No valid measurement yet, so start from the max text size.
      squeezeText(innerWidth);
    } else if (measuredTextWidth > innerWidth &&
        availableWidth != innerWidth) {
      // The text is too large, and we haven't yet adjusted that. Squeeze it
      // to fit the available width.
      squeezeText(innerWidth);
    }

    // Runs after squeezing so the superclass measures with the adjusted size.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onTextChanged(
      final CharSequence text,
      final int start,
      final int before,
      final int after) {
    // A text change drops the cached width so the next measure squeezes again.
    invalidateMeasurements();
  }

  /**
   * @see android.widget.TextView#setMaxWidth(int)
   */
  @Override
  public void setMaxWidth(final int maxPixels) {
    if (maxPixels != maxWidth) {
      this.maxWidth = maxPixels;
      invalidateMeasurements();
    }
  }

  /**
   * @see android.widget.TextView#setPadding(int, int, int, int)
   */
  @Override
  public void setPadding(
      final int left, final int top, final int right, final int bottom) {
    super.setPadding(left, top, right, bottom);
    invalidateMeasurements();
  }

  @Override
  public void setTextScaleX(final float size) {
    super.setTextScaleX(size);
    invalidateMeasurements();
  }

  @Override
  public void setTextSize(final float size) {
    super.setTextSize(size);
    invalidateMeasurements();
  }
}
