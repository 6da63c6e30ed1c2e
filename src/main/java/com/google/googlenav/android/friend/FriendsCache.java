/*
 * Keeps an in-memory set of contact ids marked as friends, loaded from the friends provider table,
 * and refreshes that table from the server. The constructor loads the set. If the last-update time
 * stored in shared preferences is more than a day old, it then queues a FriendFinderRequest. That
 * request's response later calls storeFriends on a background thread, which replaces the table and
 * reloads the set. The set is guarded by its own lock, so isFriend can be called from other
 * threads during a reload.
 */
package com.google.googlenav.android.friend;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.google.googlenav.android.friend.contacts.ContactsAccessor;

import R.AppContext;
import net.RequestQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendsCache {

  /**
   * Contact ids read from the provider's people_id column; every read and write synchronizes on
   * this set.
   */
  private final Set friendIds;

  private final ContactsAccessor accessor;

  private final Context context;

  public FriendsCache(Context context, ContactsAccessor accessor) {
    this.context = context;
    this.accessor = accessor;
    this.friendIds = new HashSet();
    loadFriendIds();
    SharedPreferences prefs = context.getSharedPreferences("contacts_using_ff", 0);
    // 24 * 60 * 60 * 1000 is one day in milliseconds, and a missing preference reads as 0, so a
    // missing value triggers a request.
    if (prefs.getLong("last_update_time", 0) < AppContext.getInstance().getClock().currentTimeMillis() - (24 * 60 * 60 * 1000)) {
      requestFriendsUpdate();
    }
  }

  private void requestFriendsUpdate() {
    FriendFinderRequest request = new FriendFinderRequest(this);
    RequestQueue.getInstance().addRequest(request);
  }

  private void loadFriendIds() {
    Cursor c = null;
    try {
      c = context.getContentResolver().query(FriendsProvider.CONTENT_URI, null, null, null, null);
      // A null cursor leaves the set as it was; an empty cursor clears it.
      if (c != null) {
        // Clearing and refilling under one lock keeps isFriend from seeing a half-loaded set.
        synchronized (friendIds) {
          friendIds.clear();
          if (c.moveToFirst()) {
            int index = c.getColumnIndexOrThrow("people_id");
            for ( int i = 0; i < c.getCount(); i++ ) {
              c.moveToPosition(i);
              friendIds.add(c.getString(index));
            }
          }
        }
      }
    } finally {
      if (c != null)
        c.close();
    }
  }

  public void storeFriends(Set friendEmails) {
    List values = new ArrayList();
    Cursor cursor = null;
    try {
      cursor = accessor.queryContactsInGroup(context.getContentResolver(), null, false, null);
      if (cursor.moveToFirst()) {
        do {
          ContentValues v = new ContentValues();

          v.put("people_id", cursor.getString(cursor
                  .getColumnIndex("contacts_accessor_contact_id")));
          String email = cursor.getString(cursor.getColumnIndex("contacts_accessor_email_address"));
          v.put("email", email);

          // Only contacts whose address appears in the server's set become rows.
          if (friendEmails.contains(email)) {
            values.add(v);
          }
        } while (cursor.moveToNext());
      }

      // The table is emptied before the insert, so it holds only the latest match result.
      context.getContentResolver().delete(FriendsProvider.CONTENT_URI, null, null);
      ContentValues[] allValues = (ContentValues[]) values.toArray(new ContentValues[values.size()]);
      context.getContentResolver().bulkInsert(
              FriendsProvider.CONTENT_URI, allValues);
    } finally {
      if (cursor != null)
        cursor.close();
    }
    // Reloads the in-memory set from the rewritten table so isFriend reflects the new rows.
    loadFriendIds();
  }

  public boolean isFriend(String contactId) {
    synchronized (friendIds) {
      return friendIds.contains(contactId);
    }
  }
}
