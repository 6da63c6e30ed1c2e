/*
 * Runs Graphics and ImageUtils on real Android bitmaps under Robolectric's native graphics mode,
 * so the pixel values read back were actually drawn. It checks that a new clip replaces the old
 * one, that an anchored image region lands where its anchor puts it, that resampling keeps alpha
 * only when asked to, and that the caching layout factory measures as the platform's own factory
 * does.
 */
package graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import R.AppContext;
import platform.BitmapImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
  @Test
  public void aNewClipReplacesTheOldOne() {
    Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    g.setClip(0, 0, 10, 10, 0, 0);
    // This rectangle does not overlap the first, so the getters returning it show the clip was
    // replaced rather than intersected.
    g.setClip(20, 30, 5, 6, 0, 0);
    assertEquals(20, g.getClipX());
    assertEquals(30, g.getClipY());
    assertEquals(5, g.getClipWidth());
    assertEquals(6, g.getClipHeight());
  }

  @Test
  public void regionIsPlacedByItsAnchor() {
    Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    source.eraseColor(0xFFFF0000);
    Graphics g = new Graphics(new Canvas(target));
    // Centred (1 | 2) on (10, 10): the 4x4 region covers 8..11.
    g.drawImageRegion(new BitmapImage(source), 0, 0, 4, 4, 0, 10, 10, 1 | 2);
    assertEquals(0xFFFF0000, target.getPixel(8, 8));
    assertEquals(0xFFFF0000, target.getPixel(11, 11));
    // A new ARGB_8888 bitmap starts as all zeros, so pixels 7 and 12, one past each side of the
    // region, must still read 0.
    assertEquals(0, target.getPixel(12, 12));
    assertEquals(0, target.getPixel(7, 7));
  }

  @Test
  public void resamplingKeepsAlphaOnlyWithTheTransparencyFlag() {
    Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
    // Pixel (0, 0) stays at zero, fully transparent.
    source.setPixel(1, 0, 0xFFFF0000);
    Bitmap transparent = ((BitmapImage) ImageUtils.resample(new BitmapImage(source), 0, 0, 2, 1,
        2, 1, ImageUtils.TRANSPARENCY)).getBitmap();
    // With TRANSPARENCY the transparent pixel keeps alpha 0 after resampling to the same 2x1 size.
    assertEquals(0, transparent.getPixel(0, 0));
    assertEquals(0xFFFF0000, transparent.getPixel(1, 0));
    // With no flags the resampled bitmap carries no alpha channel.
    assertFalse(((BitmapImage) ImageUtils.resample(new BitmapImage(source), 0, 0, 2, 1, 2, 1, 0))
        .getBitmap().hasAlpha());
  }

  @Test
  public void cachingLayoutFactoryMeasuresWithThePlatformsLayouts() {
    LayoutFactory platform = AppContext.getInstance().getLayoutFactory();
    TextLayout layout = new CachingLayoutFactory().createLayout(2, false, false, 0, false);
    assertEquals(platform.createLayout(2, false, false, 0, false).measure("Maps"),
        layout.measure("Maps"));
    // Measuring the same string twice must give the same width.
    assertEquals(layout.measure("Maps"), layout.measure("Maps"));
  }
}
