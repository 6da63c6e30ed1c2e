/*
 * Implements the contact queries against the pre-Eclair Contacts provider. Group listings put a
 * placeholder all-contacts row first. Group member lookups fetch member ids into an IN list, which
 * buildWhere combines with a display-name filter. Search matches contact-method data or names.
 * Every query wraps its result in an Sdk3ContactCursor that maps logical names through COLUMN_MAP,
 * and each public query moves that cursor to its first row before returning it.
 */
package com.google.googlenav.android.friend.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Groups;
import android.provider.Contacts.People;
import android.text.TextUtils;

import app.directions.StringLookup;

import java.util.HashMap;

class ContactsAccessorSdk3 extends ContactsAccessor {
  /**
   * Group id maps to the group name here, matching the name-based member lookup. For system
   * groups, Sdk3ContactCursor swaps in system_id instead.
   */
  static final HashMap<String, String> COLUMN_MAP = buildColumnMap();
  
  private static final String[] ID_PROJECTION = new String[] {
    People._ID
  };
    
  private static final String[] CONTACT_PROJECTION = new String[] {
      People._ID,
      People.DISPLAY_NAME,
      People.PRIMARY_EMAIL_ID,
      ContactMethods.DATA
  };
  
  private static final String[] DETAIL_PROJECTION = new String[] {
      People._ID,
      People.DISPLAY_NAME,
      ContactMethods.DATA
  };
  
  static final String[] GROUP_PROJECTION = new String[] {
      Groups._ID,
      Groups.SYSTEM_ID,
      Groups.NAME
  };  
  
  private static final String POSTAL_KIND_SELECTION =
    ContactMethods.KIND + "=" + 2;
  
  /**
   * Starts with AND because it is appended to POSTAL_KIND_SELECTION. Its four placeholders take the
   * four filter values built in searchContacts.
   */
  private static final String SEARCH_SELECTION =
    " AND (" + ContactMethods.DATA + " like ? OR "
    + ContactMethods.DATA + " like ? OR " + ContactMethods.NAME
    + " like ? OR " + ContactMethods.NAME + " like ? )";

  private String getGroupMemberIds(ContentResolver resolver,
      String groupId, boolean systemGroup) {
    // System groups are addressed by system id and other groups by name, matching what the cursor
    // reports as their group id.
    Cursor cursor = resolver.query(
        systemGroup
            ? Uri.parse("content://contacts/groups/system_id/" + groupId
                + "/members")
            : Uri.parse("content://contacts/groups/name/" + groupId + "/members"),
        ID_PROJECTION, null, null, null);

    try {
      // The cursor is closed in finally so it is released even if building the list throws.
      return toInClause(cursor, cursor.getColumnIndex(People._ID));
    } finally {
      cursor.close();
    }
  }

  /**
   * Example: restriction "(4,7)" with filter "Bo" gives people._id IN (4,7) AND display_name LIKE
   * '%Bo%'. When both are null, the result is an empty string.
   */
  private String buildWhere(String restriction, CharSequence filter) {
    StringBuilder builder = new StringBuilder();
    
    if (restriction != null) {    
      builder.append("people.").append(People._ID)
          .append(" IN ").append(restriction);
    }
    
    if (filter != null && restriction != null) {
      builder.append(" AND ");
    }
    
    if (filter != null) {
      // Quotes are doubled so the filter stays inside the SQL string literal
      builder.append(People.DISPLAY_NAME)
          .append(" LIKE '%")
          .append(filter.toString().replace("'", "''"))
          .append("%'");          
    }    
    
    return builder.toString();
  }
  
  private static final HashMap<String, String> buildColumnMap() {
    final HashMap<String, String> columnMap = new HashMap<String, String>();

    columnMap.put(People._ID, People._ID);
    columnMap.put("contacts_accessor_contact_display_name", People.DISPLAY_NAME);
    columnMap.put("contacts_accessor_contact_id", People._ID);
    columnMap.put("contacts_accessor_email_address", ContactMethods.DATA);
    columnMap.put("contacts_accessor_phone_number", People.PRIMARY_PHONE_ID);
    columnMap.put("contacts_accessor_group_system_id", Groups.SYSTEM_ID);
    columnMap.put("contacts_accessor_group_title", Groups.NAME);
    columnMap.put("contacts_accessor_group_id", Groups.NAME);
    columnMap.put("contacts_accessor_formatted_address", ContactMethods.DATA);

    return columnMap;
  }

  @Override
  public Cursor queryGroups(ContentResolver resolver) {
    // Groups are sorted case-insensitively by name, and the placeholder row is placed ahead of
    // them.
    Cursor cursor = wrapCursor(
        addAllContactsRow(resolver.query(
            Groups.CONTENT_URI, GROUP_PROJECTION, null, null,
            Groups.NAME + " COLLATE NOCASE ASC")));
    
    cursor.moveToFirst();
    
    return cursor;
  }
  
  @Override
  public Cursor queryUri(ContentResolver resolver, Uri uri) {
    Cursor cursor = wrapCursor(resolver.query(
        uri, DETAIL_PROJECTION, null, null, null));

    cursor.moveToFirst();
    
    return cursor;
  }

  @Override
  public Cursor searchContacts(ContentResolver resolver,
      String criteria) {
    String where = POSTAL_KIND_SELECTION;
    String[] filter = null;
    
    if (!TextUtils.isEmpty(criteria)) {
      where += SEARCH_SELECTION;
      // Example: criteria "an" gives "an%" and "% an%", which match a value that starts with the
      // text or has a later word that does. Both patterns are applied to the data column and to
      // the name.
      filter = new String[] { criteria + "%", "% " + criteria + "%",
          criteria + "%", "% " + criteria + "%" };
    }
    
    Cursor cursor = wrapCursor(resolver.query(
        ContactMethods.CONTENT_URI,
        CONTACT_PROJECTION, where, filter, ContactMethods.NAME + " ASC"));
    
    cursor.moveToFirst();

    return cursor;
  }
  
  @Override
  public Cursor queryContactsInGroup(ContentResolver resolver,
      String groupId, boolean systemGroup, CharSequence namePrefix) {
    String restriction = null;

    // A null group id, or one equal to the placeholder row's label, means no group restriction.
    if (groupId != null && !StringLookup.lookup(23).equals(groupId)) {    
      restriction = getGroupMemberIds(resolver, groupId, systemGroup); 
    }
    
    String where = buildWhere(restriction, namePrefix);
    // Values are inlined into the selection by buildWhere, so no selection args are passed.
    Cursor cursor = wrapCursor(
        resolver.query(ContactMethods.CONTENT_URI,
            CONTACT_PROJECTION, where, null, People.DISPLAY_NAME + " COLLATE NOCASE ASC"));
    
    cursor.moveToFirst();

    return cursor;
  }
  
  public ContactCursor wrapCursor(Cursor cursor) {
    return new Sdk3ContactCursor(this, cursor);
  }
}
