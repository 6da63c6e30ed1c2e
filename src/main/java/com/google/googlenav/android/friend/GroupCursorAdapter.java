/*
 * Spinner adapter over the contact groups cursor. Each row shows the group title read through
 * ContactCursor.getGroupTitle instead of through the mapped column.
 */
package com.google.googlenav.android.friend;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.googlenav.android.friend.contacts.ContactCursor;

class GroupCursorAdapter extends SimpleCursorAdapter {

  final InviteActivity activity;
  
  GroupCursorAdapter(InviteActivity activity, Context context, int layout, Cursor c, String[] from, int[] to) {
    super(context, layout, c, from, to);
    this.activity = activity;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    TextView text1 = (TextView) view.findViewById(android.R.id.text1);
    // This cast requires the adapter's cursor to be a ContactCursor.
    ContactCursor contactCursor = (ContactCursor) cursor;
    text1.setText(contactCursor.getGroupTitle());
  }

}
