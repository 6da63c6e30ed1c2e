package com.google.googlenav.android;

import android.content.DialogInterface;

/**
 * Listener for a user clicking on a button.  Just finishes the
 * related Activity.
 */
class FinishOnClickListener
    implements DialogInterface.OnClickListener {
  private final AndroidState owner;

  FinishOnClickListener(AndroidState owner) {
    this.owner = owner;
  }

  /**
   * Any button ends the maps activity; the dialog and the button index are ignored.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.owner.mapsActivity.finish();
  }
}
