/*
 * Clears the activity's pending recipient list when the invite dialog is cancelled, so a recreated
 * activity does not reopen the dialog.
 */
package com.google.googlenav.android.friend;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

  final InviteActivity activity;
  
  DialogCancelListener(InviteActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    activity.state.pendingContacts = null;
  }

}
