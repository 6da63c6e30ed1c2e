/*
 * Applies a group spinner choice to the invite state and requeries the email list. A real row sets
 * groupId and the system-group flag from the ContactCursor, while an empty row or no selection
 * clears both. The list is then reloaded with the state's current search text.
 */
package com.google.googlenav.android.friend;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.google.googlenav.android.friend.contacts.ContactCursor;

class GroupSpinnerListener implements AdapterView.OnItemSelectedListener {

  final InviteActivity activity;
  
  GroupSpinnerListener(InviteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int pos, long id) {
    CursorAdapter adapter = (CursorAdapter) activity.getListAdapter();
    // CursorAdapter.getItem returns its cursor moved to pos, so the values read below belong to
    // the selected row.
    ContactCursor spinnerAdapterCursor = (ContactCursor) parent.getAdapter().getItem(pos);
    // An empty row selects no group.
    if (spinnerAdapterCursor.isEmptyRow()) {
      activity.state.groupId = null;
      activity.state.systemGroup = false;
    } else {
      int columnIndex = spinnerAdapterCursor.getColumnIndex("contacts_accessor_group_id");
      activity.state.groupId = spinnerAdapterCursor.getString(columnIndex);
      activity.state.systemGroup = spinnerAdapterCursor.isSystemGroup();
    }
    // The state is updated first because InviteFilterQueryProvider reads groupId and systemGroup
    // from it on later filter queries.
    activity.updateEmailCursor(activity.state.groupId, activity.state.systemGroup, activity.state.searchText);

  }

  @Override
  public void onNothingSelected(AdapterView parent) {
    CursorAdapter spinnerAdapter = (CursorAdapter) parent.getAdapter();
    activity.state.groupId = null;
    activity.state.systemGroup = false;
    activity.updateEmailCursor(activity.state.groupId, activity.state.systemGroup, activity.state.searchText);
  }

}
