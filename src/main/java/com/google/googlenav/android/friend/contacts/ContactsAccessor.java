/*
 * Defines the contacts queries the friend screens use and picks the implementation for the running
 * platform. getInstance returns the holder's singleton, which is built by reflection from the SDK
 * 5 class on Eclair or later and from the SDK 3 class otherwise. Shared helpers prepend a
 * placeholder all-contacts row to a group list and turn an id column into a SQL IN list.
 */
package com.google.googlenav.android.friend.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.google.googlenav.android.AndroidBuildChecks;

import app.directions.StringLookup;

public abstract class ContactsAccessor {
  public abstract Cursor queryGroups(ContentResolver resolver);

  public abstract Cursor queryUri(ContentResolver resolver, Uri uri);
  
  public abstract Cursor searchContacts(ContentResolver resolver, String criteria);
  
  public abstract Cursor queryContactsInGroup(ContentResolver resolver,
      String groupId, boolean systemGroup, CharSequence namePrefix);
  
  protected MergeCursor addAllContactsRow(Cursor cursor) {
    MatrixCursor row = new MatrixCursor(cursor.getColumnNames());

    // The row has exactly three values, so the cursor passed in must have three columns, as both
    // GROUP_PROJECTION arrays do. Its id and system id are null, which is how isEmptyRow
    // recognises it.
    row.addRow(new Object[] {null, null,
        StringLookup.lookup(23)});
    Cursor[] cursors = { row, cursor };
    
    return new MergeCursor(cursors);    
  }

  protected String toInClause(Cursor c, int index) {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("(");    
    
    // Example: a null or empty cursor yields "()", and rows 4, 7 and 9 yield "(4,7,9)", with the
    // values unquoted.
    if (c != null && c.getCount() > 0) {
      c.moveToFirst();
      
      do {
        buffer.append(c.getString(index));

        if (!c.isLast()) {
          buffer.append(",");
        }          
      } while (c.moveToNext());
    }
    
    buffer.append(")");
    
    return buffer.toString();
  }
  
  public static ContactsAccessor getInstance() {
    return ContactsAccessorHolder.ACCESSOR;
  }
  
  private static ContactsAccessor instantiate(String className) {
    try {
      Class<?> rawClass = Class.forName(className);
      Class<? extends ContactsAccessor> cls = 
        rawClass.asSubclass(ContactsAccessor.class);
   
      // A class that cannot be found, accessed or constructed is rethrown as
      // IllegalStateException.
      return cls.newInstance();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InstantiationException e) {
      throw new IllegalStateException(e);
    }    
  }

  static final ContactsAccessor create() {
    return instantiate(AndroidBuildChecks.isEclairOrLater()
        ? "com.google.googlenav.android.friend.contacts.ContactsAccessorSdk5"
        : "com.google.googlenav.android.friend.contacts.ContactsAccessorSdk3");
  }
}
