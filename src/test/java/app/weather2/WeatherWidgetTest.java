/*
 * Draws a weather widget into a 4×4 bitmap at slide 0 and then at 0.5, with a condition set but no
 * weather text, and checks that the top-left pixel is still fully transparent (0).
 */
package app.weather2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import weather.Condition;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

  /** Sliding shows and hides the widget; without the weather's text nothing is drawn. */
  @Test
  public void slidingShowsAndHidesTheWidget() {
    Bitmap target = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    WeatherWidget widget = new WeatherWidget();
    widget.setSlide(0f);
    widget.setCondition(Condition.CLOUDY);
    widget.draw(new Canvas(target));
    widget.setSlide(0.5f);
    widget.draw(new Canvas(target));
    assertEquals(0, target.getPixel(0, 0));
  }
}
