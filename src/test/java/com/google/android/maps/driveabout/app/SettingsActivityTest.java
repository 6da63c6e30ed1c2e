/*
 * Sets RmiOverride in the DriveAbout preferences, opens the settings screen under a trackball
 * configuration, and toggles the one-button RMI preference by clicking its row in the list. Each
 * state is read back through RmiPreference.isOneButtonRmi.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The navigation settings on a device with a trackball: the one-button RMI preference. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "trackball")
public class SettingsActivityTest {

  @Test
  public void rmiPreferenceShowsAndIsKeptAfterTheWarning() {
    Application app = RuntimeEnvironment.getApplication();
    // With RmiOverride written before setup, the preference is expected to be enabled and to show
    // the D-pad summary.
    app.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE).edit()
        .putBoolean("RmiOverride", true).commit();
    SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    RmiPreference rmi = (RmiPreference) activity.findPreference("OneButtonRmi");
    assertTrue(rmi.isEnabled());
    assertEquals(app.getString(R.string.summary_enable_dpad_rmi), rmi.getSummary());

    ListView list = activity.getListView();
    // Item 0 of the settings list is the RMI preference.
    list.performItemClick(null, 0, 0);
    ShadowLooper.idleMainLooper();
    // The first enable asks first; nothing is kept until it is confirmed.
    assertFalse(RmiPreference.isOneButtonRmi(app));
    AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
    // Confirming with the positive button stores the setting, which then reads true.
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(RmiPreference.isOneButtonRmi(app));

    // Once confirmed, a second click turns the setting off at once, with no idle step before it
    // reads false.
    list.performItemClick(null, 0, 0);
    assertFalse(RmiPreference.isOneButtonRmi(app));
  }
}
