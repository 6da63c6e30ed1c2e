package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

public class SettingsActivity extends PreferenceActivity {
  private final VolumeKeyController keyHandler = new VolumeKeyController();

  /**
   * Sets a boolean preference.
   *
   * @param context the context to used to obtain preferences
   * @param preference the preference to set
   * @param value the new preference value
   */
  public static void setBooleanPreference(final Context context,
                                          final String preference,
                                          final boolean value) {
      // Writes the same "DriveAbout" file that onCreate binds the settings screen to, so the
      // screen shows these values.
      SharedPreferences.Editor editor = context.getSharedPreferences("DriveAbout",
          Context.MODE_PRIVATE).edit();
      editor.putBoolean(preference, value);
      editor.commit();
  }

  /**
   * Returns whether the disclaimer is to be shown or not.
   *
   * @param context the context to be used to get the settings.
   * @return whether the disclaimer is to be shown
   */
  public static boolean isDisclaimerShown(final Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("DriveAbout",
                                     Context.MODE_PRIVATE);
    return preferences.getBoolean("Show Disclaimer", true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The RMI check below reads the delegate, which a process restarted on this screen lacks.
    NavigationApplicationDelegate.install(getApplication());
    keyHandler.start(this);

    final RmiController dialogController = new RmiController(this);

    // Must come before addPreferencesFromResource so the inflated preferences read and write
    // "DriveAbout" instead of the default file.
    getPreferenceManager().setSharedPreferencesName("DriveAbout");
    addPreferencesFromResource(R.xml.settings);

    RmiPreference rmiPref =
        (RmiPreference) findPreference("OneButtonRmi");
    
    // Unsupported hardware is checked before proximity alerts. The listener is attached only in
    // the enabled branch, and without it RmiPreference checks without a dialog.
    if (rmiPref != null) {
      if (!RmiPreference.isRmiSupported(this)) {
        rmiPref.setEnabled(false);
        rmiPref.setSummary(R.string.summary_not_enable_rmi);
      } else if (!NavigationApplicationDelegate.getInstance().isRmiEnabled(this)) {
        rmiPref.setEnabled(false);
        rmiPref.setSummary(R.string.summary_not_enable_proximity_alerts);
      } else {
        String summary = RmiPreference.getRmiSummary(this);
        rmiPref.setEnabled(true);
        rmiPref.setSummary(summary);
        rmiPref.setListener(dialogController);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    keyHandler.pause();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyHandler.onKeyDown(keyCode, event)) {
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Keys the handler claims are consumed on release too, so neither half of the press reaches
    // the default handling.
    if (keyHandler.isHandledKey(keyCode, event)) {
      return true;
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    keyHandler.destroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    keyHandler.resume();
  }
}
