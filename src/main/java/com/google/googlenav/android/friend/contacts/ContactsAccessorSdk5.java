/*
 * Implements the contact queries against the ContactsContract provider for Eclair and later.
 * Groups come from the groups table sorted by title, with the placeholder all-contacts row first.
 * Contacts in a group are email rows whose contact id appears among the group's membership rows,
 * optionally filtered by display name. Search and URI lookups read structured postal rows. Results
 * are wrapped in Sdk5ContactCursor; queryGroups and queryContactsInGroup return them without
 * moving to the first row.
 */
package com.google.googlenav.android.friend.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashMap;

class ContactsAccessorSdk5 extends ContactsAccessor {
  static final HashMap<String, String> COLUMN_MAP = buildColumnMap();
  
  private static final String[] ID_PROJECTION = new String[] {
      ContactsContract.Data._ID,
      ContactsContract.Data.CONTACT_ID
    };

  /**
   * There is one row per email address, so a contact with two addresses appears twice.
   */
  private static final String[] EMAIL_PROJECTION = new String[] {
      ContactsContract.CommonDataKinds.Email._ID,
      ContactsContract.Data.CONTACT_ID,
      ContactsContract.CommonDataKinds.Email.DATA,
      ContactsContract.Data.DISPLAY_NAME
  };
  
  private static final String[] POSTAL_PROJECTION = new String[] {
      ContactsContract.CommonDataKinds.StructuredPostal._ID,
      ContactsContract.Data.CONTACT_ID,
      ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
  };  
  
  static final String[] GROUP_PROJECTION = new String[] {
      ContactsContract.Groups._ID,
      ContactsContract.Groups.SYSTEM_ID,
      ContactsContract.Groups.TITLE
  };    
  
  /**
   * The four placeholders take the patterns built in searchContacts: two are matched against the
   * formatted address and two against the display name.
   */
  private static final String SEARCH_SELECTION =
    "(" + ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
            + " like ? OR "
        + ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
            + " like ? OR "
        + ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME
            + " like ? OR "
        + ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME
            + " like ? )";   
  
  private String getGroupContactIds(ContentResolver resolver, String groupId) {
    // Membership rows store the group row id in DATA1, so this selects the data rows that link
    // contacts to the given group.
    final String where = ContactsContract.Data.DATA1 + "=?"
        + " AND " + ContactsContract.Data.MIMETYPE + "=?";
    final String[] args = new String[] {
       groupId,
       ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
    };
    
    Cursor cursor = resolver.query(
        ContactsContract.Data.CONTENT_URI, ID_PROJECTION, where, args, null);

    try {
      // The IN list holds contact ids rather than data row ids, so buildWhere can match it against
      // Email.CONTACT_ID. The cursor is closed in finally even if building the list throws.
      return toInClause(cursor, cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
    } finally {
      cursor.close();
    }
  }  
  
  /**
   * Example: restriction "(3,8)" with filter "it's" gives contact_id IN (3,8) AND display_name
   * LIKE '%it''s%'. With both null, the result is an empty string.
   */
  String buildWhere(String restriction, CharSequence filter) {
    StringBuilder builder = new StringBuilder();
    
    if (restriction != null) {    
      builder.append(ContactsContract.CommonDataKinds.Email.CONTACT_ID)
          .append(" IN ").append(restriction);
    }
    
    if (filter != null && restriction != null) {
      builder.append(" AND ");
    }
    
    if (filter != null) {
      // Quotes are doubled so the filter stays inside the SQL string literal
      builder.append(ContactsContract.Data.DISPLAY_NAME)
          .append(" LIKE '%")
          .append(filter.toString().replace("'", "''"))
          .append("%'");          
    }    
    
    return builder.toString();
  }  
  
  private static final HashMap<String, String> buildColumnMap() {
    final HashMap<String, String> columnMap = new HashMap<String, String>();

    // Group id maps to the groups row id, the same value that membership rows store, so an id read
    // from queryGroups can be passed to queryContactsInGroup.
    columnMap.put(ContactsContract.Contacts._ID, ContactsContract.Contacts._ID);
    columnMap.put("contacts_accessor_contact_id", ContactsContract.Contacts._ID);
    columnMap.put("contacts_accessor_email_address", ContactsContract.CommonDataKinds.Email.DATA);    
    columnMap.put("contacts_accessor_phone_number", ContactsContract.Contacts._ID);    
    columnMap.put("contacts_accessor_contact_display_name", ContactsContract.Contacts.DISPLAY_NAME);
    columnMap.put("contacts_accessor_group_id", ContactsContract.Groups._ID);
    columnMap.put("contacts_accessor_group_system_id", ContactsContract.Groups.SYSTEM_ID);
    columnMap.put("contacts_accessor_group_title", ContactsContract.Groups.TITLE);
    columnMap.put("contacts_accessor_formatted_address", ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);

    return columnMap;
  }

  @Override
  public Cursor queryGroups(ContentResolver resolver) {
    // The cursor is returned without moveToFirst, so it starts positioned before its first row.
    return wrapCursor(
        addAllContactsRow(resolver.query(ContactsContract.Groups.CONTENT_URI,
            GROUP_PROJECTION, null, null,
            ContactsContract.Groups.TITLE + " COLLATE NOCASE ASC")));
  }
  
  @Override
  public Cursor queryUri(ContentResolver resolver, Uri uri) {
    Cursor cursor = wrapCursor(resolver.query(
        uri, POSTAL_PROJECTION, null, null, null));

    cursor.moveToFirst();
    
    return cursor;
  }

  @Override
  public Cursor searchContacts(ContentResolver resolver,
      String criteria) {
    String where = null;
    String[] filter = null;

    if (!TextUtils.isEmpty(criteria)) {
      where = SEARCH_SELECTION;
      // Example: criteria "an" gives "an%" and "% an%". With empty criteria, where and filter stay
      // null and every postal row is returned.
      filter = new String[] { criteria + "%", "% " + criteria + "%",
          criteria + "%", "% " + criteria + "%" };
    }

    Cursor cursor = wrapCursor(
        resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
            POSTAL_PROJECTION, where, filter,
            ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME + " ASC"));

    cursor.moveToFirst();

    return cursor;
  }  
  
  @Override
  public Cursor queryContactsInGroup(ContentResolver resolver,
      String groupId, boolean systemGroup, CharSequence namePrefix) {
    String restriction = null;

    // A null group id leaves the query unrestricted; the placeholder row's id is null.
    if (groupId != null) {
      restriction = getGroupContactIds(resolver, groupId);
    }

    String where = buildWhere(restriction, namePrefix);

    return wrapCursor(resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            EMAIL_PROJECTION, where, null, ContactsContract.Data.DISPLAY_NAME
                + " COLLATE NOCASE ASC"));
  }  
  
  public ContactCursor wrapCursor(Cursor cursor) {
    return new Sdk5ContactCursor(this, cursor);
  }
}
