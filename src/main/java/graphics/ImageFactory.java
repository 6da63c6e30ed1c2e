package graphics;

import java.io.IOException;

/**
 * Creates images of various types and initial contents.
 */
public interface ImageFactory {

  /**
   * Creates an image backed by the specified raw pixels.
   *
   * @param pixels in the format <code>0xaarrggbb</code>.
   */
  Image createImageFromPixels(int[] pixels, int width, int height, boolean opaque);

  /**
   * Creates a blank image that can be drawn on.
   */
  Image createImage(int width, int height);

  /**
   * Creates a blank image that can be drawn on.
   *
   * @param opaque whether this canvas will remain entirely opaque.
   */
  Image createImageAlpha(int width, int height, boolean opaque);

  /**
   * Loads an image from an asset resource.
   *
   * @param path name of the image file in the assets path.
   */
  Image loadImageAsset(String path);

  /**
   * Loads an image from file, reading the formatted bytes.
   *
   * @throws IOException when the image can't be read
   */
  Image loadImage(String path) throws IOException;

  /**
   * Decodes an image from a formatted byte array, where the first byte is in index offset and the
   * length of the array is len.
   */
  Image decodeImage(byte[] data, int offset, int len);
}
