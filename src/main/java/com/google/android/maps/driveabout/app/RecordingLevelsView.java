package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * UI component to display recording levels.
 *
 */
public class RecordingLevelsView extends View {
  /**
   * Stroke style, with color and width reset on every draw.
   */
  private final Paint paint;
  
  private int preferredWidth;
  private int preferredHeight;
  
  private int width;
  private int height;
  
  private int offsetX;
  private int offsetY;
  
  /**
   * Values lie in [0, 1]. Slots 0 to levelCount - 1 are filled without gaps and are the only ones
   * drawn.
   */
  private float[] levels;
  private int levelCount;
  private int maxLevels;

  public RecordingLevelsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
  }
  
  /**
   * Helper method to determine the width and height of this view.
   */
  private int measureDimension(int preferredSize, int measureSpec) {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    switch (specMode) {
    case MeasureSpec.UNSPECIFIED:
      result = preferredSize;
      break;
    case MeasureSpec.AT_MOST:
      result = Math.min(preferredSize, specSize);
      break;
    case MeasureSpec.EXACTLY:
      result = specSize;
      break;
    default:
      result = preferredSize;
    }
    return result;
  }
  
  /**
   * Sets the maximum number of levels that can be displayed.
   */
  public void setMaxLevels(int maxLevels) {
    // Allocates a fresh array. Until this is called, maxLevels is 0 and setLevel ignores every
    // index.
    this.maxLevels = maxLevels;
    levels = new float[maxLevels];
    
    // Little bit of padding on either side for borders.
    preferredWidth = this.maxLevels + 2;
    invalidate();
  }

  /**
   * Sets a new level as a percent at a given index.  Any intermediate levels
   * are interpolated from the last.
   */
  public void setLevel(int index, float level) {
    // Make sure the level describes something visible.
    if (index >= 0 && index < maxLevels) {
      // Make sure the level is normalized.
      if (level < 0) {
        level = 0;
      } else if (level > 1) {
        level = 1;
      }

      if (index < levelCount) {
        // Update an existing level.
        levels[index] = level;
      } else if (index == levelCount) {
        // Append a new level.
        levels[levelCount++] = level;
      } else {
        // Interpolate in new levels from the last level.
        float last = 0;
        if (levelCount > 0) {
          last = levels[levelCount - 1];
        }
        
        float diff = level - last;
        int total = index - levelCount + 1;
        for (int i = 1; i <= total; ++i) {
          levels[levelCount - 1 + i] = last + diff * i / total;
        }
        levelCount += total;
      }
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Too small to draw anything, so don't bother.
    if (getWidth() > 2 && getHeight() > 2) {
      paint.setColor(Color.WHITE);
      paint.setStrokeWidth(1);
      canvas.drawRect(
          0 + offsetX, 0 + offsetY, width - 1 + offsetX  - 0, height - 1 + offsetY - 0, paint);
      // With width 42 and 40 levels, each bar is 1 px. The stroke width equals the spacing, so
      // adjacent bars touch.
      float spacing = (width - 2) / ((float) maxLevels);
      paint.setStrokeWidth(spacing);
      int h = height - 2;
      // Bars grow symmetrically from the middle: level 1 fills the full inner height and level 0
      // leaves a thin line at mid. The 0.5 offsets widen each end by half a pixel.
      float mid = h / 2.0f;
      int top = 1 + offsetY;
      int bottom = 1 + h + offsetY;
      int left = 1 + offsetX;
      for (int i = 0; i < levelCount; ++i) {
        float x = left + spacing * i;
        float miny = top + mid * (1 - levels[i]) - 0.5f;
        float maxy = 0.5f + (top + mid * (1 + levels[i]));
        paint.setColor(Color.WHITE);
        // First, fill color of the bar.
        canvas.drawLine(x, miny, x, maxy, paint);
        // Next, paint the unused area black.
        paint.setColor(Color.BLACK);
        // Black is drawn only in the gaps above and below the bar.
        if (miny > top) {
          canvas.drawLine(x, top, x, miny, paint);
        }
        if (maxy < bottom) {
          canvas.drawLine(x, maxy, x, bottom, paint);
        }
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Calculate the available width.
    int measuredWidth = measureDimension(preferredWidth, widthMeasureSpec);
    
    // If more room than the max size widthwise, center horizontally.
    if (measuredWidth > preferredWidth) {
      // For example, a measured width of 100 with a preferred width of 42 gives offsetX 29.
      offsetX = (measuredWidth - preferredWidth) / 2;
      width = preferredWidth;
    } else {
      offsetX = 0;
      width = measuredWidth;
    }
    
    // The preferred height follows the measured width.
    preferredHeight = (int) (measuredWidth / 3.75f) + 2;
    
    // Keep the preferred height odd.
    if ((preferredHeight % 2) == 0) {
      preferredHeight++;
    }
    int measuredHeight = measureDimension(preferredHeight, heightMeasureSpec);
    
    // If more room than the max size heightwise, center vertically.
    if (measuredHeight > preferredHeight) {
      offsetY = (measuredHeight - preferredHeight) / 2;
      height = preferredHeight;
    } else {
      offsetY = 0;
      height = measuredHeight;
    }
    setMeasuredDimension(measuredWidth, measuredHeight);
  }
}
