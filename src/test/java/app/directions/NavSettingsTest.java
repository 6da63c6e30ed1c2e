package app.directions;

import static org.junit.Assert.assertEquals;

import R.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's first point when no "DefaultLatLon" property is set comes from the language. */
@RunWith(RobolectricTestRunner.class)
public class NavSettingsTest {
  @Test
  public void mexicanSpanishStartsAtMexicoCity() {
    AppContext.getInstance().setLanguage("es_MX");
    assertEquals(19427050, NavSettings.getInstance().getDefaultLatLon().getLatE6());
  }
}
