/*
 * Draws 300 heavy-rain frames into a 200x200 bitmap under Robolectric's native graphics. It then
 * checks that some pixel with both coordinates at 40 or above is no longer transparent.
 */
package ui.rain;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RainLayerTest {

  /** Drops start at random places over the layer's size, so rain soon falls beyond a corner. */
  @Test
  public void rainFallsAcrossTheLayer() {
    Bitmap target = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    RainLayer layer = new RainLayer(200, 200);
    layer.setIntensity(RainIntensity.RAIN_HEAVY);
    for (int i = 0; i < 300; i++) {
      layer.draw(new Canvas(target), true);
    }
    boolean painted = false;
    for (int x = 40; x < 200; x++) {
      for (int y = 40; y < 200; y++) {
        // A pixel counts as painted when it is not 0, the transparent value the new bitmap starts
        // with.
        painted |= target.getPixel(x, y) != 0;
      }
    }
    assertTrue(painted);
  }
}
