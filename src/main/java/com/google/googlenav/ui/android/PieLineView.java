/*
 * Draws a horizontal bar split into colored segments, one for each positive value in a list of
 * RenderContext slices, with each segment's width proportional to its share of the total.
 * setSlices stores the list and invalidates the view so that onDraw repaints it. onMeasure takes
 * the size from the measure spec, or falls back to the display width and 20 pixels, and sets the
 * label text size to the measured height. onDraw reads that paint and the list, so labels scale
 * with the bar's height.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * A TextView that doubles as a pie line. It is intended to represent some
 * non-negative quantity, broken up into discrete chunks that fill up the total
 * width of the view. Each chunk is a RenderContext passed in by the caller
 * using <code>setSlices()</code>. Note that although the TextView superclass
 * contains <code>setText()</code>, it plays an unrelated role and should be
 * left with it's default value.
 */
public class PieLineView extends TextView {
  /**
   * Segment colors, chosen by slice position modulo five, so the sixth slice reuses the first
   * color.
   */
  private static final int[] PALETTE = {
      Color.rgb(177, 58, 66),
      Color.rgb(190, 127, 64),
      Color.rgb(189, 190, 64),
      Color.rgb(131, 171, 57),
      Color.rgb(38, 143, 37)
  };

  /**
   * Holds RenderContext elements; while it is null, onDraw paints nothing.
   */
  private List slices = null;

  private final Display display;
  private final Paint fillPaint;
  private final Paint labelPaint;

  public PieLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    labelPaint = new Paint();
    labelPaint.setColor(Color.BLACK);
    labelPaint.setStyle(Paint.Style.STROKE);
    labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    labelPaint.setAntiAlias(true);
  }

  /**
   * EXACTLY and AT_MOST both take the spec size; only UNSPECIFIED gets defaultSize.
   */
  private int measureDimension(int sourceMeasureSpec, int defaultSize) {
    int toReturn = defaultSize;
    int specSize = View.MeasureSpec.getSize(sourceMeasureSpec);
    int specMode = View.MeasureSpec.getMode(sourceMeasureSpec);
    if (specMode == View.MeasureSpec.EXACTLY) {
      toReturn = specSize;
    } else if (specMode == View.MeasureSpec.AT_MOST) {
      toReturn = specSize;
    }
    return toReturn;
  }

  /**
   * Returns a baseline that centers the text's bounds vertically; for dimY 20 and a text height of
   * 14 it gives 20 - 3 = 17.
   */
  private int centerTextY(String text, Paint paint, int dimY) {
    Rect bounds = new Rect();
    paint.getTextBounds(text, 0, text.length(), bounds);
    return dimY - (dimY - (bounds.bottom - bounds.top)) / 2;
  }

  /**
   * Picks the long label if it fits with two pixels to spare, then the short one, else null, so
   * that no label is drawn.
   */
  private String fitLabel(RenderContext slice, Paint paint, int targetWidth) {
    Rect bounds = new Rect();
    paint.getTextBounds(slice.label, 0, slice.label.length(), bounds);
    if (bounds.right - bounds.left > targetWidth - 2) {
      paint.getTextBounds(slice.shortLabel, 0, slice.shortLabel.length(),
          bounds);
      if (bounds.right - bounds.left > targetWidth - 2) {
        return null;
      }
      return slice.shortLabel;
    }

    return slice.label;
  }

  /**
   * The list is kept by reference, not copied.
   */
  public void setSlices(List slices) {
    this.slices = slices;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (slices != null) {
      int left = getPaddingLeft();
      int top = getPaddingTop();
      // Drawing is shifted by the padding, so the coordinates below start at zero.
      canvas.translate(left, top);
      left = 0;
      top = 0;

      int width = getWidth() - getPaddingLeft() - getPaddingRight();
      int height = getHeight() - getPaddingTop() - getPaddingBottom();
      int score = 0;
      int margin = 1;
      int off = 0;
      int sliceSize = 0;

      // The first pass totals the positive values and counts them; zero or negative values take no
      // segment and no margin.
      for (Iterator i = slices.iterator(); i.hasNext();) {
        RenderContext slice = (RenderContext) i.next();
        if (slice.value > 0) {
          score += slice.value;
          off++;
        }
      }

      // One pixel is reserved after each positive slice. For a width of 100 and values 1 and 3,
      // width becomes 98, giving segments of 24 and 73.
      width -= off * margin;
      for (int i = 0; i < slices.size(); i++) {
        RenderContext slice = (RenderContext) slices.get(i);
        if (slice.value > 0) {
          // This runs only when a positive value exists, so score is above zero here.
          sliceSize = width * slice.value / score;
          fillPaint.setColor(PALETTE[i % PALETTE.length]);
          canvas.drawRect(left, top, left + sliceSize, height, fillPaint);
          String fitted = fitLabel(slice, labelPaint, sliceSize);
          if (fitted != null) {
            int y = centerTextY(fitted, labelPaint, height);
            canvas.drawText(fitted, left + 2, y, labelPaint);
          }
          // The next segment starts after this one plus the one-pixel gap.
          left += sliceSize + margin;
        }
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width;
    int height;

    width = measureDimension(widthMeasureSpec, display.getWidth());
    height = measureDimension(heightMeasureSpec, 20);

    setMeasuredDimension(width, height);

    // The 'textSize' parameter is actual size in pixels, i.e. not scaled by a
    // 'scaledDensity' value.
    labelPaint.setTextSize(height);
  }
}
