/*
 * Turns message codes posted to it into long toasts over the invite activity, each code showing
 * its own looked-up string. Codes 1 and 3 also set RESULT_OK and finish the activity, and codes
 * outside 0 to 4 are ignored.
 */
package com.google.googlenav.android.friend;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.directions.StringLookup;

final class InviteHandler extends Handler {
  final InviteActivity activity;

  InviteHandler(InviteActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      Toast.makeText(activity, 
          StringLookup.lookup(60), Toast.LENGTH_LONG).show();
    } else if (msg.what == 2) {
      Toast.makeText(activity, 
          StringLookup.lookup(61), Toast.LENGTH_LONG).show();
    } else if (msg.what == 1) {
      Toast.makeText(activity, 
          StringLookup.lookup(32), Toast.LENGTH_LONG).show();
      // The result is set before finish so the caller receives OK when this activity closes.
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    } else if (msg.what == 3) {
      Toast.makeText(activity,
          StringLookup.lookup(31), Toast.LENGTH_LONG).show();
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    } else if (msg.what == 4) {
      Toast.makeText(activity, 
          StringLookup.lookup(63), 
          Toast.LENGTH_LONG).show();
    }
  }
}
