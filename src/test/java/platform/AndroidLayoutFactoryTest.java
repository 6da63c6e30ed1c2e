/*
 * Checks the MetricsLayoutFactory that AndroidAppContext supplies. createLayout's first argument
 * picks 14, 18 or 22 sp text, the second picks bold and the fourth a colour. Once font metrics are
 * set, a new layout comes wrapped in a MetricsTextLayout.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import graphics.GlyphFontMetrics;
import graphics.MetricsLayoutFactory;
import graphics.MetricsTextLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import R.AppContext;

/** The text layouts the Android context gives the program. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLayoutFactoryTest {

  @After
  public void uninstall() {
    AppContext.setInstance(null);
  }

  @Test
  public void sizeClassSetsTheTextSizeAndColourTheTextColour() {
    MetricsLayoutFactory factory =
        (MetricsLayoutFactory) new AndroidAppContext(RuntimeEnvironment.getApplication())
            .getLayoutFactory();
    PaintTextLayout small = (PaintTextLayout) factory.createLayout(1, false, false, 0, false);
    PaintTextLayout medium = (PaintTextLayout) factory.createLayout(2, false, false, 0, false);
    PaintTextLayout large = (PaintTextLayout) factory.createLayout(3, true, false, 0, false);
    PaintTextLayout white = (PaintTextLayout) factory.createLayout(1, false, false, 0xFFFFFFFF, false);
    // Sizes are in scaled pixels, so each expected size is multiplied by the display's
    // scaledDensity; at a density of 2, size class 2 gives 36.
    float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
    assertEquals(14 * density, small.getPaint().getTextSize(), 0.01);
    assertEquals(18 * density, medium.getPaint().getTextSize(), 0.01);
    assertEquals(22 * density, large.getPaint().getTextSize(), 0.01);
    // A line style's colour goes to the paint; 0 leaves the canvas's colour.
    assertEquals(0xFFFFFFFF, white.getPaint().getColor());
    assertEquals(0, medium.getColor());
    assertSame(Typeface.DEFAULT_BOLD, large.getPaint().getTypeface());
    // measureRange over characters 2 to 6 of "A Maps" covers "Maps", so it must equal measuring
    // that word alone.
    assertEquals(large.measure("Maps"), large.measureRange("A Maps", 2, 6));

    // Once AndroidState sets the font metrics, layouts come wrapped with them.
    factory.setMetrics(new GlyphFontMetrics("font", "ab"));
    assertTrue(factory.createLayout(2, false, false, 0, false) instanceof MetricsTextLayout);
  }
}
