/*
 * Adapts SDK 3 provider cursors to logical column names through ContactsAccessorSdk3.COLUMN_MAP,
 * and classifies group rows by their _id and system_id columns.
 */
package com.google.googlenav.android.friend.contacts;

import android.database.Cursor;

class Sdk3ContactCursor extends ContactCursor {  
  final ContactsAccessorSdk3 sdk;
  
  public Sdk3ContactCursor(ContactsAccessorSdk3 sdk, Cursor cursor) {
    super(sdk, cursor);
    
    this.sdk = sdk;
  }
  
  @Override
  public String resolveColumn(String columnName) {
    // System groups are found by system id, so their group id reads that column instead of the
    // name.
    if ("contacts_accessor_group_id".equals(columnName) && isSystemGroup()) {
      return "system_id";
    }
    
    return ContactsAccessorSdk3.COLUMN_MAP.get(columnName);
  }  
  
  @Override
  public boolean isEmptyRow() {
    return isNull(cursor.getColumnIndex("_id"))
        && isNull(cursor.getColumnIndex("system_id"));
  }

  @Override
  public boolean isSystemGroup() {
    return !isNull(cursor.getColumnIndex("system_id"));
  }  
}
