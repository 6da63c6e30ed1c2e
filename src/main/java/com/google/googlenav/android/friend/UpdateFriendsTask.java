/*
 * Runnable that lowers its thread to background priority, then writes the server's friend emails
 * into the cache's provider table through storeFriends.
 */
package com.google.googlenav.android.friend;

import android.os.Process;

import java.util.Set;

class UpdateFriendsTask implements Runnable {
  
  final FriendFinderRequest request;
  final Set friendEmails;
  
  UpdateFriendsTask(FriendFinderRequest request, Set friendEmails) {
    this.request = request;
    this.friendEmails = friendEmails;
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    request.cache.storeFriends(friendEmails);
  }

}
