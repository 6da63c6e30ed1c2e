package graphics;

/**
 * An immutable <code>Image</code>.
 *
 */
public interface Image {

  /**
   * ImageUtils sizes pixel buffers as getWidth()*getHeight().
   */
  int getWidth();

  int getHeight();

  /**
   * Scales the image to fill the specified width and height.
   */
  Image scale(int width, int height);

  /**
   * Returns an image with the same width and height, but blended with a translucent alpha mask.
   */
  Image withAlpha(int alpha);

  /**
   * Returns a new image of this one turned clockwise by the angle, in degrees.
   */
  Image rotate(int angle);

  void drawTo(Canvas2 g, int x, int y);

  /**
   * ImageUtils.copy draws the source onto the canvas of a newly created image.
   */
  Canvas2 getCanvas();

  /**
   * Returns the underlying image data as an array of ARGB values.
   *
   * @param pixels target array.
   * @param offset index of the first pixel in pixels to write (which may be further skipped based on
   * originX and originY).
   * @param stride pixel array stride.
   * @param originX starting x position to read
   * @param originY starting y position to read.
   * @param width number of pixels in the x direction to read (before applying offset).
   * @param height number of pixels in the y direction to read (before applying offset).
   */
  void readPixels(int[] pixels, int offset, int stride, int originX, int originY, int width, int height);

  /**
   * Returns a copy of the image that can be modified.
   */
  Image copy();

  /**
   * Clears all references to the image so it is no longer usable.
   */
  void recycle();

  /**
   * Returns a new copy of the image that is cropped by the specified coordinates.
   */
  Image crop(int x, int y, int right, int bottom, int top, int left);

  void flush();

  /**
   * Readies the image for drawing (PhotoLoadTask calls it on a photo just read from the cache).
   */
  void load();

  /**
   * Whether the image can still be drawn: false once it has been recycled.
   */
  boolean isReady();

  /**
   * The image that holds the pixels (the friends widget reads a BitmapImage's bitmap from it).
   */
  Image getContent();
}
