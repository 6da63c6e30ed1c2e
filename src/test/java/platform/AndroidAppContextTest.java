/*
 * Checks AndroidAppContext, the AppContext installed when the Robolectric application starts. It
 * also checks that what one instance writes is read back by a fresh instance over the same
 * Application: properties, saved blocks, ErrorLog flags, default shared preferences, the store and
 * the byte cache.
 */
package platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import brut.gmm.Preferences;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import R.AppContext;
import R.ErrorLog;

/** The context the application's start installs, and settings that outlive an instance. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAppContextTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Clears the installed AppContext so that an instance a test put in place does not carry into
   * the next test.
   */
  @After
  public void uninstall() {
    AppContext.setInstance(null);
  }

  @Test
  public void applicationStartInstallsIt() {
    AppContext installed = AppContext.getInstance();
    assertTrue(installed instanceof AndroidAppContext);
    assertSame(app, ((AndroidAppContext) installed).getContext());
    assertTrue(installed.isReady());
    assertSame(installed, AppContext.getServices());
  }

  @Test
  public void settingsSurviveANewInstance() {
    // Nothing has been written yet, so the installed context reports a first run.
    assertTrue(AppContext.getInstance().isFirstRun());
    AndroidAppContext first = new AndroidAppContext(app);
    first.setProperty("DefaultZoom", "7");
    first.save("Map info", new byte[] {2, 0, -1});
    first.setProperty("Limited", "true");

    AndroidAppContext second = new AndroidAppContext(app);
    // After initialize, the second instance sees the settings written by the first and no longer
    // reports a first run.
    second.initialize(app);
    assertFalse(second.isFirstRun());
    assertEquals(7, second.getInt("DefaultZoom", 3));
    assertArrayEquals(new byte[] {2, 0, -1}, second.getSettings().load("Map info"));
    assertTrue(second.isLimited());

    second.delete("Map info");
    // "x" is not an integer, so getInt below falls back to its default of 3.
    second.setProperty("DefaultZoom", "x");
    AndroidAppContext third = new AndroidAppContext(app);
    assertNull(third.load("Map info"));
    assertEquals(3, third.getInt("DefaultZoom", 3));
  }

  @Test
  public void errorLogFlagsAndPreferencesPersist() {
    AppContext.setInstance(new AndroidAppContext(app));
    assertFalse(ErrorLog.getBoolean("GPS_FIX", false));
    ErrorLog.putBoolean("GPS_FIX", true);
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean(Preferences.TILE_CACHE_WRITE, true).commit();

    AppContext.setInstance(new AndroidAppContext(app));
    assertTrue(ErrorLog.getBoolean("GPS_FIX", false));
    assertTrue(Preferences.isTileCacheWriteEnabled());
    assertFalse(Preferences.isTileCacheReadEnabled());
  }

  @Test
  public void storeOutlivesAnInstanceAndErrorLogReadsItsRecords() throws IOException {
    AppContext first = new AndroidAppContext(app);
    first.getStore().write(new byte[] {0, 0, 0, 7}, "HOTKEYS");
    ByteArrayOutputStream name = new ByteArrayOutputStream();
    new DataOutputStream(name).writeUTF("ann");
    first.getByteCache().put("CurrentAccountName", name.toByteArray());
    // The put is committed before the new instance is made; ByteCacheTest shows that uncommitted
    // puts are lost.
    first.getCache().commit();

    AppContext.setInstance(new AndroidAppContext(app));
    assertArrayEquals(new byte[] {0, 0, 0, 7}, AppContext.getInstance().storage().read("HOTKEYS"));
    // The HOTKEYS block is the four bytes 0, 0, 0, 7, which read as one int give 7.
    assertEquals(7, ErrorLog.open("HOTKEYS").readInt());
    assertEquals("ann", ErrorLog.readString("CurrentAccountName"));
    // The name was put into the byte cache, not the store, so open finds nothing under it;
    // readData likewise finds nothing under a key written only to the store.
    assertNull(ErrorLog.open("CurrentAccountName"));
    assertNull(ErrorLog.readData("HOTKEYS"));
  }
}
