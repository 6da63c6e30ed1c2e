package com.google.googlenav.ui.android;

import R.Log2;
import android.app.Dialog;

import R.Log2;

/**
 * Utility class for some commonly used methods of
 * the Dialog class.
 */
public class DialogUtil {
  /** 
   * Dismisses a dialog and catches any exception.
   * @param d The dialog to dismiss.
   */
  public static void dismissQuietly(Dialog d) {
    // Any exception from dismiss is logged and swallowed, so callers cannot tell whether the
    // dialog closed.
    try {
      d.dismiss();
    } catch (Exception ex) {
      Log2.error("UI", ex);
    }
  }

  /** 
   * Shows a dialog and catches any exception.
   * @param d The dialog to show.
   */
  public static void showQuietly(Dialog d) {
    // Any exception from show is logged and swallowed, so callers cannot tell whether the dialog
    // appeared.
    try {
      d.show();
    } catch (Exception ex) {
      Log2.error("UI", ex);
    }
  }
}
