/*
 * Mutable state of the invite screen, retained across configuration changes.
 */
package com.google.googlenav.android.friend;

import java.util.ArrayList;
import java.util.List;

final class InviteState {
  
  String groupId = null;
  boolean systemGroup = false;
  String searchText = null;
  List pendingContacts = new ArrayList();
  
}
