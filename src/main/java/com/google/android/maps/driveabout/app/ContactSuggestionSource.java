/*
 * Builds a suggestion list of contacts' postal addresses. The constructor sets a list of a header
 * item and a NavAction.none() entry, then starts a LoadTask that is given this source. loadItems
 * queries the Contacts data table and replaces the list through updateItems. The new list holds
 * the header, then one step item per distinct address, or a no-addresses message when there is
 * none.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.navigation.Waypoint;

import java.util.ArrayList;
import java.util.HashSet;

class ContactSuggestionSource
  extends BaseContextLayer {

  /** URI for the Contacts provider. */
  public static final Uri CONTACTS_URI =
      Uri.parse("content://com.android.contacts/contacts");

  /** URI for the Contacts Data table. */
  static final Uri DATA_URI =
      Uri.parse("content://com.android.contacts/data");

  /** Projection for postal addresses. */
  static final String[] PROJECTION = {
      ContactsContract.Data.CONTACT_ID,
      ContactsContract.Data.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
  };

  ContactSuggestionSource(Context context) {
    super(context);
    // The list set before any contact data is read: the header plus a NavAction.none() entry.
    ArrayList<NavAction> items = new ArrayList<NavAction>();
    items.add(NavAction.ofValue(R.string.address_search_from_contacts));
    items.add(NavAction.none());
    setItems(items);

    new LoadTask(this).start();
  }

  final void loadItems() {
    // Selects only structured postal rows in visible groups, sorted by display name and, within
    // each name, super-primary then primary addresses first; the query may return null.
    Cursor cursor = context.getContentResolver()
        .query(DATA_URI, PROJECTION,
            "mimetype='"
        + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
            + "' AND "
            + ContactsContract.Data.IN_VISIBLE_GROUP + "=1",
            null,
            ContactsContract.Data.DISPLAY_NAME + ", "
            + ContactsContract.Data.IS_SUPER_PRIMARY + " desc, "
            + ContactsContract.Data.IS_PRIMARY + " desc");

    ArrayList<NavAction> items = new ArrayList<NavAction>();
    items.add(NavAction.ofValue(R.string.address_search_from_contacts));
    // Waypoints already added; a row whose Waypoint equals an earlier one adds no item, so the
    // same name and address from several rows show once.
    HashSet<Waypoint> locations = new HashSet<Waypoint>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        // Indexes follow PROJECTION: 1 is DISPLAY_NAME and 2 is FORMATTED_ADDRESS; rows missing
        // either, or whose address normalizeText turns to null, are skipped.
        String displayName = cursor.getString(1);
        String address = normalizeText(context, cursor.getString(2));
        if (displayName != null && address != null) {
          Waypoint l = new Waypoint(address, null, displayName, null);
          if (locations.add(l)) {
            items.add(NavAction.ofStep(l, 2));
          }
        }
      }
      cursor.close();
    }

    // Size 1 means only the header was added, either because the cursor was null or because no row
    // had a usable name and address.
    if (items.size() == 1) {
      items.add(NavAction.ofOther(R.string.address_search_no_contact_addresses));
    }
    updateItems(items);
  }
}
