/*
 * Consumes back-key events sent to a dialog. Only the back-key release runs the handler's
 * readCachedBlock, and both the press and the release are reported as handled.
 */
package com.google.googlenav.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listens for the back button and forwards it to a handler.
 */
class BackKeyListener
    implements android.content.DialogInterface.OnKeyListener {
  private final com.google.googlenav.ui.android.ErrorReportingTask backHandler;
  private final AndroidState owner;

  BackKeyListener(AndroidState owner,
                  com.google.googlenav.ui.android.ErrorReportingTask backHandler) {
    this.owner = owner;
    this.backHandler = backHandler;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        this.backHandler.readCachedBlock();
      }
      // Returning true for the press as well keeps the dialog from acting on either back event
      // itself; other keys are left to it.
      return true;
    }
    return false;
  }
}
