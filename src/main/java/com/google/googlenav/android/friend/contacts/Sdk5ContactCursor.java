/*
 * Adapts ContactsContract cursors to logical column names through ContactsAccessorSdk5.COLUMN_MAP,
 * and classifies group rows by id and system id.
 */
package com.google.googlenav.android.friend.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;

class Sdk5ContactCursor extends ContactCursor {
  final ContactsAccessorSdk5 sdk;  
  
  public Sdk5ContactCursor(ContactsAccessorSdk5 sdk, Cursor cursor) {
    super(sdk, cursor);
    
    this.sdk = sdk;
  }

  @Override
  public String resolveColumn(String columnName) {
    return ContactsAccessorSdk5.COLUMN_MAP.get(columnName);
  }

  @Override
  public boolean isEmptyRow() {
    // The wrapped cursor is read directly because system_id is not a key of the column map. Both
    // columns null marks the placeholder all-contacts row.
    return isNull(cursor.getColumnIndex(ContactsContract.Contacts._ID))
        && isNull(cursor.getColumnIndex(ContactsContract.Groups.SYSTEM_ID));
  }

  @Override
  public boolean isSystemGroup() {
    return !isNull(cursor.getColumnIndex(ContactsContract.Groups.SYSTEM_ID));
  }
}
