/*
 * Array adapter that shows ContactEntry items in the invite dialog as InviteItemView rows, with
 * display name over address and no avatar.
 */
package com.google.googlenav.android.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

class InviteListAdapter extends ArrayAdapter<ContactEntry> {

  final InviteActivity activity;
  
  InviteListAdapter(InviteActivity activity, Context context, int viewId, int textViewId, List objects) {
    super(context, viewId, textViewId, objects);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Recycled views are reused as they are, which works because bindContact resets name, detail
    // and avatar each time.
    if (convertView == null) {
      // Layout the item view if it hasn't been laid out already
      convertView = activity.inflater.inflate(R.layout.layout_invite_list_item,
              parent, false);
    }
    // The item layout's root must be an InviteItemView for this cast.
    InviteItemView itemView = (InviteItemView) convertView;
    ContactEntry item = getItem(position);
    itemView.bindContact(item.displayName, item.address, null);
    return itemView;
  }

}
