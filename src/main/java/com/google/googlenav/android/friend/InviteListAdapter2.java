/*
 * Binds each contact row to a recycled or newly inflated invite list item, showing its name and
 * email. A shared avatar icon appears only for contacts that the activity's friends cache reports
 * as friends. Column names are logical names that the ContactCursor resolves to the provider's
 * real columns.
 */
package com.google.googlenav.android.friend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.google.googlenav.android.friend.contacts.ContactCursor;

class InviteListAdapter2 extends SimpleCursorAdapter {
  final InviteActivity activity;
  private Drawable icon;

  public InviteListAdapter2(InviteActivity activity, Context context,
      int layout, Cursor cursor, String[] from, int[] to) {
    super(context, layout, cursor, from, to);

    this.activity = activity;
    icon = activity.getResources().getDrawable(
        com.google.android.apps.maps.R.drawable.default_avatar);
    // Bounds are set once to the intrinsic size, because the same drawable object is handed to
    // every friend row.
    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup group) {
    InviteItemView iv;
    
    if (convertView == null) {
      iv = (InviteItemView) activity.inflater.inflate(
          com.google.android.apps.maps.R.layout.invite_list_item, group, false);
    } else {
      iv = (InviteItemView) convertView;
    }

    // getItem returns the adapter's cursor moved to this position, so the cast holds only if the
    // cursor given to the adapter is a ContactCursor.
    ContactCursor contact = (ContactCursor) getItem(position);
    final String contactId = 
        contact.getString(contact.getColumnIndex("contacts_accessor_contact_id"));
    final String name =
        contact.getString(contact.getColumnIndex("contacts_accessor_contact_display_name"));
    final String email =
        contact.getString(contact.getColumnIndex("contacts_accessor_email_address"));
    final Drawable d = activity.friendsCache.isFriend(contactId) ? icon : null;

    iv.bindContact(name, email, d);    
    
    return iv;
  }
}
