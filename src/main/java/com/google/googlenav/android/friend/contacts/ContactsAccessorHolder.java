/*
 * Holds the single accessor, which is created when this class is first initialized.
 */
package com.google.googlenav.android.friend.contacts;

class ContactsAccessorHolder {
  static final ContactsAccessor ACCESSOR = ContactsAccessor.create();

  private ContactsAccessorHolder() {
  }  
}
