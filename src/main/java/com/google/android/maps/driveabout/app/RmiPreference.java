/*
 * Check box preference for one-button remote input. It works out from the device configuration and
 * keys whether input comes from a trackball centre press or the camera key, and keeps its flags in
 * the private "DriveAbout" preferences. The static helpers read that mode to decide support, key
 * code and summary text. When a controller has been set through setListener, onClick enables the
 * option only after a one-time confirmation dialog.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class RmiPreference extends CheckBoxPreference {

  private RmiController listener;
  private Context context;

  public RmiPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }
  
  public RmiPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public RmiPreference(Context context) {
    super(context);
    this.context = context;
  }

  public static void setWarningShown(Context context, boolean shown) {
    SharedPreferences.Editor editor =
        context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE).edit();
    editor.putBoolean("ShowRmiWarning", shown);
    editor.commit();
  }

  /**
   * Reads the same preferences file and key that the settings screen binds this preference to, so
   * it reflects the saved check state; it is false until something is saved.
   */
  public static boolean isOneButtonRmi(Context context) {
    return context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE)
        .getBoolean("OneButtonRmi", false);
  }

  /**
   * Defaults to true, so the first enabling click shows the confirmation; onClick stores false
   * before opening the dialog.
   */
  public static boolean isRmiWarningShown(Context context) {
    return context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE)
        .getBoolean("ShowRmiWarning", true);
  }

  public static boolean isRmiSupported(Context context) {
    return getRmiMode(context) != RMI_UNKNOWN;
  }

  /**
   * Returns -1 when neither a trackball nor a camera key is present.
   */
  public static int getRmiRequestCode(Context context) {
    switch(getRmiMode(context)) {
      case RMI_DPAD:
        return KeyEvent.KEYCODE_DPAD_CENTER;
      case RMI_CAMERA:
        return KeyEvent.KEYCODE_CAMERA;
      default:
        return -1;
    }
  }

  public static String getRmiSummary(Context context) {
    switch(getRmiMode(context)) {
      case RMI_DPAD:
        return context.getString(R.string.summary_enable_dpad_rmi);
      case RMI_CAMERA:
        return context.getString(R.string.summary_enable_call_rmi);
      default:
        return "";
    }
  }

  private static final int RMI_UNKNOWN = 0;
  private static final int RMI_DPAD = 1;
  private static final int RMI_CAMERA = 2;
  /**
   * A trackball takes precedence over a camera key, so a device with both uses the centre press.
   */
  private static int getRmiMode(Context context) {
    if (context.getResources().getConfiguration().navigation ==
        Configuration.NAVIGATION_TRACKBALL) {
      return RMI_DPAD;
    } else {
      if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_CAMERA)) {
        return RMI_CAMERA;
      } else {
        return RMI_UNKNOWN;
      }
    }
  }

  public void setListener(final RmiController listener) {
    this.listener = listener;
  }

  @Override
  protected void onClick() {
    if (!isChecked()) {
      if (listener != null && isRmiWarningShown(context)) {
        setWarningShown(context, false);
        listener.showConfirmDialog(new RmiPreferenceClickListener(this));
      } else {
        DebugLog.log("1");
        setChecked(true);
      }
    } else {
      setChecked(false);
    }
  }
}
