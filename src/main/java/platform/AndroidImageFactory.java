package platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import R.AppContext;
import graphics.Image;
import graphics.ImageFactory;

/**
 * The Android images: {@link BitmapImage}s made with Bitmap and decoded with BitmapFactory. Named
 * images are the drawables registered with AndroidAppContext.registerDrawables, else files.
 */
public class AndroidImageFactory implements ImageFactory {

  private final Context context;

  public AndroidImageFactory(Context context) {
    this.context = context;
  }

  public Image createImageFromPixels(int[] pixels, int width, int height, boolean opaque) {
    return new BitmapImage(Bitmap.createBitmap(pixels, width, height,
        opaque ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888));
  }

  public Image createImage(int width, int height) {
    return createImageAlpha(width, height, false);
  }

  public Image createImageAlpha(int width, int height, boolean opaque) {
    return new BitmapImage(Bitmap.createBitmap(width, height,
        opaque ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888));
  }

  /**
   * @throws IllegalArgumentException when the asset is missing or not an image
   */
  public Image loadImageAsset(String path) {
    try {
      InputStream in = context.getAssets().open(path);
      try {
        return image(BitmapFactory.decodeStream(in), path);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("No image asset " + path, e);
    }
  }

  /**
   * The registered drawable of this name, else the image file at this path.
   *
   * @throws IOException when neither gives an image
   */
  public Image loadImage(String path) throws IOException {
    AppContext installed = AppContext.getInstance();
    int id = installed instanceof AndroidAppContext
        ? ((AndroidAppContext) installed).getDrawableId(path) : 0;
    Bitmap bitmap = id != 0
        ? BitmapFactory.decodeResource(context.getResources(), id)
        : BitmapFactory.decodeFile(path);
    if (bitmap == null) {
      throw new IOException("No image " + path);
    }
    return new BitmapImage(bitmap);
  }

  /** The decoded image, or null when the bytes are not an image. */
  public Image decodeImage(byte[] data, int offset, int len) {
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, len);
    return bitmap == null ? null : new BitmapImage(bitmap);
  }

  private static Image image(Bitmap bitmap, String name) {
    if (bitmap == null) {
      throw new IllegalArgumentException("No image " + name);
    }
    return new BitmapImage(bitmap);
  }
}
