package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import platform.BitmapImage;

/**
 * Canvas2 on an Android Canvas. The canvas may be swapped (setCanvas) while the colour, font and
 * antialiasing carry over. Text is drawn by the current font, which renders onto the canvas.
 */
public class Graphics implements Canvas2 {
  private Canvas canvas;
  private final Paint paint = new Paint();
  private TextLayout font;
  /** The save count to restore before a new clip, or -1 while no clip is set on this canvas. */
  private int clipSave = -1;
  private final Rect clipBounds = new Rect();
  private final Rect src = new Rect();
  private final Rect dst = new Rect();

  public Graphics(Canvas canvas) {
    this.canvas = canvas;
  }

  public Canvas getCanvas() {
    return canvas;
  }

  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
    clipSave = -1;
  }

  public int getColor() {
    return paint.getColor();
  }

  @Override
  public void setColor(int argb) {
    paint.setColor(argb);
  }

  /**
   * Sets the colour for the next drawing, as setColor does; true when that colour shows (its alpha
   * is not 0).
   */
  @Override
  public boolean isVisible(int argb) {
    paint.setColor(argb);
    return Color.alpha(argb) != 0;
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x, y, x + width, y + height, paint);
  }

  /** Filled, as fillRect; drawRectOutline draws the border only. */
  @Override
  public void drawRect(int x, int y, int width, int height) {
    fillRect(x, y, width, height);
  }

  /** The border runs along x, x + width, y and y + height. */
  @Override
  public void drawRectOutline(int x, int y, int width, int height) {
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(x, y, x + width, y + height, paint);
  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawLine(x1, y1, x2, y2, paint);
  }

  /**
   * Replaces the clip by the rectangle; the last two arguments are not used here.
   */
  @Override
  public void setClip(int x, int y, int width, int height, int maxZoom, int minZoom) {
    if (clipSave >= 0) {
      canvas.restoreToCount(clipSave);
    }
    clipSave = canvas.save();
    canvas.clipRect(x, y, x + width, y + height);
  }

  @Override
  public int getClipX() {
    canvas.getClipBounds(clipBounds);
    return clipBounds.left;
  }

  @Override
  public int getClipY() {
    canvas.getClipBounds(clipBounds);
    return clipBounds.top;
  }

  @Override
  public int getClipWidth() {
    canvas.getClipBounds(clipBounds);
    return clipBounds.width();
  }

  @Override
  public int getClipHeight() {
    canvas.getClipBounds(clipBounds);
    return clipBounds.height();
  }

  /**
   * Fills the arc inside the rectangle from startAngle over arcAngle degrees, counter-clockwise
   * from three o'clock (0, 360 fills the oval).
   */
  @Override
  public void copyRegion(int x, int y, int width, int height, int startAngle, int arcAngle) {
    paint.setStyle(Paint.Style.FILL);
    canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
  }

  @Override
  public boolean setAntialiasing(boolean aa) {
    boolean old = paint.isAntiAlias();
    paint.setAntiAlias(aa);
    return old;
  }

  @Override
  public void setFont(TextLayout font) {
    this.font = font;
  }

  @Override
  public TextLayout getFont() {
    return font;
  }

  @Override
  public void drawString(String string, int x, int y) {
    font.draw(this, string, x, y);
  }

  /** Images are drawn opaque, whatever the current colour. */
  @Override
  public void drawImage(Image image, int x, int y) {
    Bitmap bitmap = ((BitmapImage) image).getBitmap();
    canvas.drawBitmap(bitmap, x, y, null);
  }

  /**
   * Draws the part of the image at (srcX, srcY) of width x height with its anchor point at
   * (dstX, dstY): anchor bits 1 centre and 8 right-align it, 2 centre and 32 bottom-align it;
   * otherwise it hangs from its top left. False when the image has no bitmap. The transform is
   * not applied; the image is drawn opaque, as drawImage draws it.
   */
  @Override
  public boolean drawImageRegion(Image image, int srcX, int srcY, int width, int height,
      int transform, int dstX, int dstY, int anchor) {
    Bitmap bitmap = ((BitmapImage) image).getBitmap();
    if (bitmap == null) {
      return false;
    }
    if ((anchor & 1) != 0) {
      dstX -= width / 2;
    } else if ((anchor & 8) != 0) {
      dstX -= width;
    }
    if ((anchor & 2) != 0) {
      dstY -= height / 2;
    } else if ((anchor & 32) != 0) {
      dstY -= height;
    }
    src.set(srcX, srcY, srcX + width, srcY + height);
    dst.set(dstX, dstY, dstX + width, dstY + height);
    canvas.drawBitmap(bitmap, src, dst, null);
    return true;
  }
}
