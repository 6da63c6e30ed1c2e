package com.google.googlenav.android.friend;

/**
 * A contact to invite: its id in the contacts store (null for a typed address), the name shown
 * and the e-mail address the invite goes to.
 */
class ContactEntry {
  final String id;
  final String displayName;
  final String address;

  ContactEntry(String id, String displayName, String address) {
    this.id = id;
    this.displayName = displayName;
    this.address = address;
  }
}
