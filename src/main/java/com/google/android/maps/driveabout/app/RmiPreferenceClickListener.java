/*
 * When a dialog button is clicked, logs a debug marker and sets the owning RmiPreference to
 * checked, whichever button was pressed.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class RmiPreferenceClickListener
  implements DialogInterface.OnClickListener
{
  final RmiPreference preference;
  
  RmiPreferenceClickListener(RmiPreference paramRmiPreference)
  {
    this.preference = paramRmiPreference;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DebugLog.log("1");
    this.preference.setChecked(true);
  }
}
