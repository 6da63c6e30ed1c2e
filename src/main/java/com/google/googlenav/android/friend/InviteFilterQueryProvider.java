/*
 * Runs the contacts query for typed filter text, limited to the group and system-group flag
 * currently stored in the activity's state.
 */
package com.google.googlenav.android.friend;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class InviteFilterQueryProvider implements FilterQueryProvider {

  final InviteActivity activity;
  
  InviteFilterQueryProvider(InviteActivity activity) {
    this.activity = activity;
  }

  @Override
  public Cursor runQuery(CharSequence search) {
    return activity.contactsAccessor.queryContactsInGroup(activity.resolver, activity.state.groupId, activity.state.systemGroup, search);
  }

}
