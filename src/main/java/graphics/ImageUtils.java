package graphics;

import R.AppContext;

/**
 * Helpers for operating on immutable {@link Image} classes.
 *
 */
public class ImageUtils {

  private ImageUtils() { }
  
  /**
   * Coordinates outside the image clamp to the nearest edge pixel, so filters may read past the
   * border. width and height must be at least 1.
   */
  static int sampleClamped(int[] pix, int width, int height, int x, int y) {
    if (x < 0) x = 0; else if (x >= width) x = width - 1;
    if (y < 0) y = 0; else if (y >= height) y = height - 1;
    return pix[x + width * y];
  }

  /**
   * Loads an {@link Image} from an asset and returns a copy of it.
   */
  public static Image loadScaledImage(String path) {
    // The copy is a fresh image drawn from the loaded asset.
    return copy(AppContext.getInstance().getImageFactory().loadImageAsset(path));
  }

  /**
   * Scales an image by 2x.
   *
   * @return a new immutable image that is double the height and width of the original.
   */
  public static Image doubleSize(Image source) {
    int width = source.getWidth();
    int height = source.getHeight();
    // Each source row is read into the start of every second destination row.
    int[] pix = new int[(width << 1) * (height << 1)];
    // Stride 4*width equals two destination rows of 2*width, e.g. with width 3, source row 1
    // starts at index 12.
    source.readPixels(pix, 0, width << 2, 0, 0, width, height);
    int destWidth = width << 1;
    int destHeight = height << 1;
    int counts = 0;
    for (int y = 0; y < destHeight; y += 2) {
      // Walks right to left so each source pixel at x>>1 is read before x and x-1 overwrite it.
      // Left to right would overwrite pixels not yet read.
      for (int x = destWidth - 1; x >= 0; x -= 2) {
        int pixel = pix[counts + (x >> 1)];
        pix[counts + x] = pixel;
        pix[counts + x - 1] = pixel;
      }
      // Duplicates the widened row into the next row. counts then skips both rows.
      System.arraycopy(pix, counts, pix, counts + destWidth, destWidth);
      counts += destWidth << 1;
    }
    return AppContext.getInstance().getImageFactory().createImageFromPixels(pix, destWidth, destHeight, false);
  }

  static final int BILINEAR_SAMPLING = 1;
  static final int TRANSPARENCY = 2;

  /**
   * x, y, xinc and yinc are 16.16 fixed point, where 65536 is one source pixel.
   */
  public static void resampleRows(int[] pix, int width, int height, int x, int y,
      int xinc, int yinc, int[] dest, int destStart, int destWidth, int flags) {
    boolean trans = (flags & TRANSPARENCY) != 0;
    if ((flags & BILINEAR_SAMPLING) != 0) {
      // Takes one sub-sample per whole pixel stepped, plus one, e.g. xinc 163840 (2.5 px) gives
      // scanx 3 and scanInc 54613.
      int scanx = (xinc >> 16) + 1;
      int scany = (yinc >> 16) + 1;
      int scanInc = xinc / scanx;
      int lineInc = yinc / scany;
      // Number of samples taken for each destination pixel.
      int measure = scanx * scany;
      while (destWidth-- > 0) {
        int r0 = 0;
        int g0 = 0;
        int b0 = 0;
        int a0 = 0;
        int xx = x;
        int yy = y;

        for (int sy = 0; sy < scany; sy++) {
          int startx = xx;
          for (int sx = 0; sx < scanx; sx++) {
            int m = xx >> 16;
            int n = yy >> 16;
            int c0 = sampleClamped(pix, width, height, m, n);
            int c1 = sampleClamped(pix, width, height, m + 1, n);
            int c2 = sampleClamped(pix, width, height, m, n + 1);
            int c3 = sampleClamped(pix, width, height, m + 1, n + 1);
              
            // Fraction reduced to 0-255. The four weights below always sum to 65536.
            m = (xx & 65535) >> 8;
            n = (yy & 65535) >> 8;

            // Make weight have a scale from 0 to 256.
            int w0 = (256 - m) * (256 - n);
            int w1 = (256 - n) * m;
            int w2 = (256 - m) * n;
            int w3 = m * n;
            r0 += (c0 >> 16 & 255) * w0 + (c2 >> 16 & 255) * w2 + (c1 >> 16 & 255)
                * w1 + (c3 >> 16 & 255) * w3;
            g0 += (c0 >> 8 & 255) * w0 + (c2 >> 8 & 255) * w2 + (c1 >> 8 & 255) * w1 + (c3 >> 8 & 255)
                * w3;
            b0 += (c0 & 255) * w0 + (c2 & 255) * w2 + (c1 & 255) * w1 + (c3 & 255) * w3;
            if (trans) {
              a0 += (c0 >> 24 & 255) * w0 + (c2 >> 24 & 255) * w2 + (c1 >> 24 & 255) * w1 + (c3 >> 24 & 255)
                  * w3;
            }
            xx += scanInc;
          }
          xx = startx;
          yy += lineInc;
        }
        // Each sum divided by measure is a channel value times 65536, so red is already at bits
        // 16-23. Green shifts right 8, blue right 16 and alpha left 8, e.g. green 0x80 sums to
        // 0x800000 and becomes 0x8000.
        dest[destStart++] =
            (r0 / measure) >> 0 & 0xff0000 | 
            (g0 / measure) >> 8 & 0xff00 | 
            (b0 / measure) >> 16 & 0xff |
            (trans ? (a0 / measure) << 8 & 0xff000000 : 0xff000000);
        x += xinc;
        y += yinc;
      }
    } else {
      // Use simple point sampling.
      while (destWidth-- > 0) {
        // The integer part of the 16.16 position selects the source pixel.
        int xx = x >> 16;
        int yy = y >> 16;
        if (xx >= 0 && yy >= 0 && xx < width && yy < height) {
          dest[destStart++] = pix[xx + width * yy];
        }
        x += xinc;
        y += yinc;
      }
    }
  }

  /**
   * Halves the size of an {@link Image} by averaging every 2x2 block of pixels.
   *
   * @return a new image of exactly half the width and height, rounded down.
   */
  public static Image halve(Image src) {
    int width = src.getWidth();
    int height = src.getHeight();
    int[] pix = new int[width * height];
    src.readPixels(pix, 0, width, 0, 0, width, height);
    
    // An odd last row or column is dropped, e.g. 5x3 becomes 2x1.
    int translatedWidth = width >> 1;
    int translatedHeight = height >> 1;
    int [] newpix = new int[translatedWidth * translatedHeight];
    int c00Offset = 0;
    int c01Offset = width;
    int destIdx = 0;

    for (int y = 0; y < translatedHeight; y++) {
      for (int x = 0; x < translatedWidth; x++) {
        int c00 = pix[c00Offset + (x << 1)];
        int c01 = pix[c00Offset + (x << 1) + 1];
        int c10 = pix[c01Offset + (x << 1)];
        int c11 = pix[c01Offset + (x << 1) + 1];
        // Channels are summed in place. The shift divides by 4 and the mask clears bits shifted in
        // from below. Blue needs no mask, and alpha is set fully opaque.
        int red = (c00 & 0xff0000) + (c01 & 0xff0000) + (c10 & 0xff0000) + (c11 & 0xff0000);
        red >>= 2;
        red &= 0xff0000;
        int green = (c00 & 0x00ff00) + (c01 & 0x00ff00) + (c10 & 0x00ff00) + (c11 & 0x00ff00);
        green >>= 2;
        green &= 0xff00;
        int blue = (c00 & 255) + (c01 & 255) + (c10 & 255) + (c11 & 255);
        blue >>= 2;
        newpix[destIdx + x] = 0xff000000 | red | green | blue;
      }
      destIdx += translatedWidth;
      // Two source rows are consumed for each destination row.
      c00Offset += width << 1;
      c01Offset += width << 1;
    }
    return AppContext.getInstance().getImageFactory().createImageFromPixels(newpix, translatedWidth, translatedHeight, false);
  }

  /**
   * Encodes an image as bytes to save in a .bmp file.
   * @param image image to encode.
   * @return binary bitmap bytes.
   */
  public static byte[] encodeBmp(Image image) {
    int width = image.getWidth();
    int height = image.getHeight();
    int[] pixels = new int[width * height];
    image.readPixels(pixels, 0, width, 0, 0, width, height);

    int[] properArray = new int[width * height];
    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {
        // Rows are reversed, so source row i lands at row height-1-i.
        properArray[(height - 1 - i) * width + j] = pixels[i * width + j];
      }
    }
    byte[] header = {66, 77, 0, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    
    // Width is written little-endian into bytes 18-21 and height into bytes 22-25.
    for (int i = 0; i < 4; i++) header[i + 18] = (byte)(width >> 8 * i & 0xff);
    for (int i = 0 ; i < 4; i++) header[i + 22] = (byte)(height >> 8 * i & 0xff);
    int paddingPerRow;
    // Each row of 3-byte pixels is padded to a multiple of 4, e.g. width 5 gives 15 bytes plus 1
    // padding byte.
    if (width * 3 % 4 == 0) paddingPerRow = 0;
    else paddingPerRow = 4 - width * 3 % 4;

    // For example, 2x2 gives 54 + 12 + 2*2 = 70. This is stored little-endian in bytes 2-5.
    int totalSize = header.length + 3 * width * height + paddingPerRow * height;
    for (int i = 0; i < 4; i++) {
      header[2 + i] = (byte)(totalSize >> i * 8 & 0xff);
    }
    byte[] bpBuffer = new byte[totalSize];
    System.arraycopy(header, 0, bpBuffer, 0, header.length);
    int index = header.length;
    int rowWidth = 0;// Every width places add padding.
    for (int i = 0; i < properArray.length; i++) {
      byte red = (byte)(properArray[i] >> 16 & 0xff);
      byte green = (byte)(properArray[i] >> 8 & 0xff);
      byte blue = (byte)(properArray[i] & 0xff);
      //alpha is ignored
      bpBuffer[index++] = blue;
      bpBuffer[index++] = green;
      bpBuffer[index++] = red;
      rowWidth++;
      // Padding follows each complete row.
      if (rowWidth == width && paddingPerRow != 0) {
        for (int j = 0; j < paddingPerRow; j++){
        	bpBuffer[index++] = 0;
        }
        rowWidth = 0;
      }
    }
    return bpBuffer;
  }

  /**
   * @return a copy of the image that can be freely recycled.
   */
  public static Image copy(Image image) {
    // Drawing into a newly created image gives a copy that is independent of the source.
    Image copy = AppContext.getInstance().getImageFactory().createImage(image.getWidth(), image.getHeight());
    copy.getCanvas().drawImage(image, 0, 0);
    return copy;
  }

  /**
   * Resamples a region of an image to the given size.
   *
   * @param flags combination of {@link #BILINEAR_SAMPLING} (filter while sampling) and
   * {@link #TRANSPARENCY} (include the alpha channel).
   */
  public static Image resample(Image source, int x0, int y0, int initWidth, int initHeight, 
      int destWidth, int destHeight, int flags) {
    
    // Fast paths apply only to the whole image at exactly half size with flags ==
    // BILINEAR_SAMPLING, or at exactly double size with no flags.
    if (x0 == 0 && y0 == 0 && initHeight == source.getHeight() &&
        initWidth == source.getWidth()) {
      if (initWidth == destWidth * 2 && initHeight == destHeight * 2 && flags == BILINEAR_SAMPLING) {
        return halve(source);
      }
      if (initWidth * 2 == destWidth && initHeight * 2 == destHeight && flags == 0) {
        return doubleSize(source);
      }
    }
    
    int[] pix = new int[destWidth * destHeight];
    
    int[] srcPixels = new int[initWidth * initHeight];    
    source.readPixels(srcPixels, 0, initWidth, x0, y0, initWidth, initHeight);
    // 16.16 step per destination pixel, e.g. 100 to 40 gives 163840, which is 2.5 source pixels.
    int frac = (initWidth << 16) / destWidth;
    int frac2 = (initHeight << 16) / destHeight;
    int dy = 0;
    for (int y = 0; y < destHeight; y++, dy += frac2) {
      // Each row passes x=0 and yinc=0, so only x advances along the row, and dy selects the
      // source row.
      resampleRows(srcPixels, initWidth, initHeight, 0, dy, frac, 0, pix, y * destWidth, 
          destWidth, flags);
    }
    
    Image image = AppContext.getInstance().getImageFactory().createImageFromPixels(pix, destWidth, destHeight, (flags & TRANSPARENCY) == 0);
   
    return image;
  }

}
