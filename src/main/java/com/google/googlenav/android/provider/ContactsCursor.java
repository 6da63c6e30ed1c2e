/*
 * Exposes a contacts query as suggestion rows by mapping fixed column numbers onto the wrapped
 * cursor's contact columns. Each read first moves the wrapped cursor to this cursor's position.
 * Column 0 is the contact id, 1 the display name, 2 the address unless it repeats the name, 3 the
 * raw address and 4 the contact methods URI.
 */
package com.google.googlenav.android.provider;

import android.database.Cursor;
import android.provider.Contacts;

/**
 * A cursor that contains contact-related data.
 */
class ContactsCursor extends IdColumnCursor {

  private final int displayNameColumn;
  private final int addressColumn;
  private final int contactIdColumn;

  public ContactsCursor(Cursor cursor) {
    super(cursor);
    // Each index is looked up once, and getColumnIndexOrThrow throws if the column is missing,
    // just as the superclass does for _id.
    displayNameColumn = cursor
        .getColumnIndexOrThrow("contacts_accessor_contact_display_name");
    addressColumn = cursor
        .getColumnIndexOrThrow("contacts_accessor_formatted_address");
    contactIdColumn = cursor
        .getColumnIndexOrThrow("contacts_accessor_contact_id");
  }

  @Override
  public long getLong(int column) {
    if (mPos != -1) {
      cursor.moveToPosition(mPos);
      switch(column) {
      case 0:
        // Column 0 gives the contact id here instead of the _id value the superclass returns.
        return cursor.getLong(contactIdColumn);
      }
    }
    return 0L;
  }

  @Override
  public String getString(int column) {
    String s = null;
    if (mPos != -1) {
      cursor.moveToPosition(mPos);
      String displayName;
      String address;
      switch (column) {
      case 1:
        s = cursor.getString(displayNameColumn);
        break;
      case 2:
        displayName = cursor.getString(displayNameColumn);
        address = displayName != null ? cursor.getString(addressColumn) : null;
        // Example: the name Ann with the address Ann gives null, and with no name at all the
        // address is dropped as well.
        if (displayName == null || (address != null && address.equals(displayName))) {
          // Don't show the display name as the address.
          address = null;
        }
        s = address;
        break;
      case 3:
        s = cursor.getString(addressColumn);
        break;
      case 4:
        // Return the URI of the contact methods content provider.
        return Contacts.ContactMethods.CONTENT_URI.toString();
      }
    }
    // Example: 1 Main St with a line break before Springfield becomes 1 Main St Springfield;
    // column 4 returns before reaching this step.
    if (s != null) {
      // Replace each whitespace character with a space.
      s = s.replaceAll("\\s", " ");
    }
    return s;
  }
}
