/*
 * Network request whose reply carries a repeated field of entries, each holding an email address.
 * When the reply's first integer field is zero, the addresses are gathered into a set and handed
 * to UpdateFriendsTask on a new thread, which rewrites the friends cache. The request body is a
 * fixed message with one integer field set.
 */
package com.google.googlenav.android.friend;

import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles sending the GetFriendFinderUsersRequest to the server.
 */
class FriendFinderRequest extends Request {
  
  final FriendsCache cache;

  FriendFinderRequest(FriendsCache cache) {
    super();
    this.cache = cache;
  }

  @Override
  public int getRequestType() {
    return 44;
  }

  @Override
  public void writeRequest(DataOutput dos) throws IOException {
    ProtoMessage message = new
        ProtoMessage(MessageDescriptors.requestMessage);
    message.setInt(1, 200);
    message.writeTo((OutputStream) dos);
  }

  @Override
  public boolean readResponse(DataInput dis) throws IOException {
    ProtoMessage message = ProtoCodec.readMessage(MessageDescriptors.contactMessage, dis);
    if (message.getInt(1) == 0) {
      int friendCount = message.getCount(3);
      Set friendEmails = new HashSet(friendCount);
      for ( int index = 0; index < friendCount; index++ ) {
        // Duplicate addresses collapse in the set.
        String email = message.getMessage(3, index).getString(6);
        friendEmails.add(email);
      }
      // Storing friends runs a contacts query and rewrites the provider table, and it does this on
      // its own thread rather than the one reading the response.
      Thread thread = new Thread(new UpdateFriendsTask(this, friendEmails));
      thread.setName("Maps.GetFriendFinderUsersRequest");
      thread.start();
    }
    // True is returned whether or not the reply carried friends.
    return true;
  }
 
}
