package com.google.googlenav.ui.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** Helper Handler class for handling update and show requests
 *  for ButtonWindow */
class ButtonWindowHandler extends Handler {
  final ButtonWindow owner;
  ButtonWindowHandler(ButtonWindow owner) {
    super();
    this.owner = owner;
  }
  @Override
  public void handleMessage(Message msg) {
    // Message 2 remeasures the window and 4 shows it; any other code is ignored.
    switch (msg.what) {
    case 2: /*REMEASURE*/
      owner.update();
      break;
    case 4: /*SHOW*/
      // A null window token means ownerView is detached; the show request is dropped, not retried.
      if (owner.ownerView.getWindowToken() == null) {
        // Don't allow the button window to be visible if the owner view is
        // not attached to a window.
        Log.e("ButtonWindow", "Cannot make the button window visible if " +
                              "the owner view is not attached to a window.");
        return; 
      }
      owner.setVisible(true);
      break;
    }
  }
}
