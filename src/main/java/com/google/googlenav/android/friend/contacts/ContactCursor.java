/*
 * Wraps a provider cursor so callers can use the logical column names shared by both accessors;
 * every column lookup first passes through the subclass's resolveColumn. Subclasses also classify
 * group rows as system groups or as the placeholder row.
 */
package com.google.googlenav.android.friend.contacts;

import android.database.Cursor;
import android.database.CursorWrapper;

public abstract class ContactCursor extends CursorWrapper {
  protected Cursor cursor;
  final ContactsAccessor accessor;
  
  public ContactCursor(ContactsAccessor accessor, Cursor cursor) {
    super(cursor);
    
    this.accessor = accessor;
    this.cursor = cursor;
  }
  
  public abstract String resolveColumn(String columnName);
  
  public String getGroupTitle() {
    final String t = getString(getColumnIndex("contacts_accessor_group_title"));
    
    // Example: a system group titled "System Group: X" is returned as "X"; other titles come back
    // unchanged.
    if (isSystemGroup() && t.startsWith("System Group: ")) {
      return t.substring("System Group: ".length());
    }
    
    return t;
  }
  
  public abstract boolean isEmptyRow();
  
  public abstract boolean isSystemGroup();  
  
  @Override
  public int getColumnIndex(String columnName) {
    return super.getColumnIndex(resolveColumn(columnName));
  }
  
  @Override
  public int getColumnIndexOrThrow(String columnName) {
    return super.getColumnIndexOrThrow(resolveColumn(columnName));
  }    
}
