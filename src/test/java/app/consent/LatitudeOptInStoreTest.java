package app.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import R.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The opt-in is kept in the application's store, so a new store object sees it. */
@RunWith(RobolectricTestRunner.class)
public class LatitudeOptInStoreTest {
  @Test
  public void optInIsKeptUntilOptOut() {
    assertFalse(new LatitudeOptInStore().isOptedIn());
    new LatitudeOptInStore().optIn();
    assertTrue(new LatitudeOptInStore().isOptedIn());
    new LatitudeOptInStore().optOut();
    assertFalse(new LatitudeOptInStore().isOptedIn());

    AppContext.getInstance().getStore().put("LATITUDE_OPT_IN", new byte[] {1});
    assertFalse(new LatitudeOptInStore().isOptedIn());
  }
}
