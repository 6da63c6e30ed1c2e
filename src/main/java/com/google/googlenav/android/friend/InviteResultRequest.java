/*
 * Invite request built on HistoryUpdatePacket that, once the reply is read, posts a result message
 * to the activity's handler.
 */
package com.google.googlenav.android.friend;

import core.LongList;
import app.consent.HistoryUpdatePacket;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

class InviteResultRequest extends HistoryUpdatePacket {

  final boolean bulkInvite;
  final InviteActivity activity;
  
  InviteResultRequest(InviteActivity initiator, LongList target, Vector syncDestinations, Vector roster, LongList meHistoryCallback, LongList rosterHistoryCallback, LongList makeFriendsCallback, LongList historyFileSyncCallback, LongList initialNicknameCallback, boolean isBulkInvite) {
    super(target, syncDestinations, roster, meHistoryCallback, rosterHistoryCallback, makeFriendsCallback, historyFileSyncCallback, initialNicknameCallback);
    bulkInvite = isBulkInvite;
    activity = initiator;
  }
  
  @Override
  public boolean readResponse(DataInput src) throws IOException {
    boolean ok = super.readResponse(src);
    // Success posts 3 for a bulk invite and 1 for a single one, while failure posts 4 either way.
    // A successful two-recipient invite posts 3.
    int what = ok ? (bulkInvite ? 3 : 1) : 4;
    activity.handler.sendEmptyMessage(what);
    return ok;
  }

}
