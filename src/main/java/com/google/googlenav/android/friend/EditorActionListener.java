/*
 * Opens the invite confirmation dialog when the recipient field's keyboard send action fires. The
 * event is reported as consumed only in that case.
 */
package com.google.googlenav.android.friend;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

  final InviteActivity activity;
  
  EditorActionListener(InviteActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int id, KeyEvent event) {
    boolean consumed = false;

    if (EditorInfo.IME_ACTION_SEND == id) {
      // Display the confirmation dialog
      activity.showInviteDialog();
      consumed = true;
    }

    // Returning false for any other action lets the text view apply its default handling.
    return consumed;
  }

}
