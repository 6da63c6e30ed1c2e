/*
 * Handler that takes the Uri carried in a message's obj field and sends it to the content resolver
 * as a change notification for the owning provider.
 */
package com.google.googlenav.android.friend;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class FriendsChangeHandler extends Handler {

  final FriendsProvider provider;
  
  FriendsChangeHandler(FriendsProvider provider) {
    this.provider = provider;
  }

  @Override
  public void handleMessage(Message msg) {
    // msg.obj must be a Uri, or this cast throws.
    Uri uri = (Uri) msg.obj;
    provider.getContext().getContentResolver().notifyChange(uri, null);
  }

}
