package com.google.googlenav.ui.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The canvas the map view's Graphics draws on while the map is drawn rotated: every drawing,
 * clip and save/restore goes on to the canvas set with setCanvas, which holds the rotation
 * (AndroidView turns that canvas before a pass and restores it, through this one, after).
 */
class NavigationManager extends Canvas {
  private Canvas target;

  public void setCanvas(Canvas canvas) {
    this.target = canvas;
  }

  @Override
  public int save() {
    return target.save();
  }

  @Override
  public void restore() {
    target.restore();
  }

  @Override
  public void restoreToCount(int saveCount) {
    target.restoreToCount(saveCount);
  }

  @Override
  public boolean clipRect(int left, int top, int right, int bottom) {
    return target.clipRect(left, top, right, bottom);
  }

  @Override
  public boolean getClipBounds(Rect bounds) {
    return target.getClipBounds(bounds);
  }

  @Override
  public void drawRect(float left, float top, float right, float bottom, Paint paint) {
    target.drawRect(left, top, right, bottom, paint);
  }

  @Override
  public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
    target.drawLine(startX, startY, stopX, stopY, paint);
  }

  @Override
  public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter,
      Paint paint) {
    target.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
  }

  @Override
  public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
    target.drawBitmap(bitmap, left, top, paint);
  }

  @Override
  public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
    target.drawBitmap(bitmap, src, dst, paint);
  }
}
