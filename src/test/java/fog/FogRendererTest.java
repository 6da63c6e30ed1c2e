package fog;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FogRendererTest {

  /** A new renderer resets and draws its empty layer, leaving the canvas as it found it. */
  @Test
  public void newRendererResetsAndDraws() {
    Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    FogRenderer renderer = new FogRenderer();
    renderer.reset();
    renderer.draw(canvas, true);
    assertEquals(1, canvas.getSaveCount());
  }
}
