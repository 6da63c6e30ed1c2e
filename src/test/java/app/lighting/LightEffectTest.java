package app.lighting;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightEffectTest {

  /** Draws the effect's frames and returns the overlay's alpha of the last one. */
  private static int lastFrameAlpha(LightEffect effect) {
    Bitmap target = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(target);
    for (int i = 0; i < 10; i++) {
      effect.draw(canvas, false);
    }
    target.eraseColor(0);
    effect.draw(canvas, false);
    return Color.alpha(target.getPixel(0, 0));
  }

  /** Dark fades the overlay in to the dark level. */
  @Test
  public void darkFadesToTheDarkOverlay() {
    LightEffect effect = new LightEffect();
    effect.showDark();
    assertEquals(LightLevel.LIGHT_DARK.getBrightness(), lastFrameAlpha(effect));
  }

  /** Bright fades the overlay out; the sprite's fade-in centres it without drawing the overlay. */
  @Test
  public void brightDrawsNoOverlay() {
    LightEffect effect = new LightEffect();
    effect.showBright();
    assertEquals(0, lastFrameAlpha(effect));
  }
}
