package platform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import graphics.Canvas2;
import graphics.Graphics;
import graphics.Image;

/**
 * An {@link Image} backed by an Android {@link Bitmap}. Views that show images take the bitmap
 * through {@link #getBitmap}.
 */
public class BitmapImage implements Image {

  private Bitmap bitmap;

  public BitmapImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * Returns the backing bitmap, or null after {@link #recycle}.
   */
  public Bitmap getBitmap() {
    return bitmap;
  }

  public int getWidth() {
    return bitmap.getWidth();
  }

  public int getHeight() {
    return bitmap.getHeight();
  }

  public Image scale(int width, int height) {
    return new BitmapImage(Bitmap.createScaledBitmap(bitmap, width, height, true));
  }

  /**
   * Draws this image into a new bitmap of the same size with the given alpha (0-255).
   */
  public Image withAlpha(int alpha) {
    Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Paint paint = new Paint();
    paint.setAlpha(alpha);
    new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
    return new BitmapImage(result);
  }

  public Image rotate(int angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    return new BitmapImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
        bitmap.getHeight(), matrix, true));
  }

  public void drawTo(Canvas2 g, int x, int y) {
    g.drawImage(this, x, y);
  }

  /**
   * A canvas drawing into this image's bitmap. The bitmap must be mutable (see {@link #copy}).
   */
  public Canvas2 getCanvas() {
    return new Graphics(new Canvas(bitmap));
  }

  public void readPixels(int[] pixels, int offset, int stride, int originX, int originY,
      int width, int height) {
    bitmap.getPixels(pixels, offset, stride, originX, originY, width, height);
  }

  public Image copy() {
    return new BitmapImage(bitmap.copy(Bitmap.Config.ARGB_8888, true));
  }

  public void recycle() {
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }

  /**
   * Keeps the region of width 'right' and height 'bottom' whose top left corner is (x, y); the
   * last two arguments are not used.
   */
  public Image crop(int x, int y, int right, int bottom, int top, int left) {
    return new BitmapImage(Bitmap.createBitmap(bitmap, x, y, right, bottom));
  }

  public void flush() {
  }

  /**
   * Builds the bitmap's drawing caches now rather than on its first draw.
   */
  public void load() {
    if (bitmap != null) {
      bitmap.prepareToDraw();
    }
  }

  /**
   * False after {@link #recycle}, which drops the bitmap.
   */
  public boolean isReady() {
    return bitmap != null;
  }

  /**
   * This image: it holds its bitmap itself.
   */
  public Image getContent() {
    return this;
  }
}
