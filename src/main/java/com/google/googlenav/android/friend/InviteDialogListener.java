/*
 * Handles the confirmation dialog's buttons. Positive sends the entries still checked in the
 * dialog's list, and negative drops the pending recipients.
 */
package com.google.googlenav.android.friend;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

class InviteDialogListener implements DialogInterface.OnClickListener {

  final ListView listView;
  final ArrayAdapter adapter;
  final InviteActivity activity;
  
  InviteDialogListener(InviteActivity activity, ListView listView, ArrayAdapter adapter) {
    this.activity = activity;
    this.listView = listView;
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      SparseBooleanArray checked = listView.getCheckedItemPositions();
      int n = checked.size();
      // An empty checked array sends nothing and leaves pendingContacts as it was.
      if (n > 0) {
        List list = new ArrayList(n);
        for (int i = 0; i < n; i++ ) {
          int pos = checked.keyAt(i);
          // Rows the user unchecked stay in the array with false, so each value is tested. With
          // rows 0 to 2 and row 1 unchecked, entries 0 and 2 are sent.
          if (checked.get(pos)) {
            list.add(adapter.getItem(pos));
          }
        }
        activity.sendInvitesFromIterator(list.iterator());
      }
    } else if (which == DialogInterface.BUTTON_NEGATIVE)
    {
      activity.state.pendingContacts = null;
    }
  }
  
}
