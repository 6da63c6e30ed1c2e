package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;

import app.navigation.Waypoint;

import java.util.ArrayList;

/**
 * A list that populates itself in the background with the postal
 * addresses of all contacts.
 */
class ContactsMethodsLoader extends BaseContextLayer {

  static final String[] PROJECTION = new String[] {
      ContactMethods._ID,
      ContactMethods.NAME,
      ContactMethods.DATA
  };

  private static final String[] KIND_FILTER = {
      String.valueOf(Contacts.KIND_POSTAL)
  };

  /**
   * Creates a new {@link ContactsMethodsLoader}, sets its initial items
   * and starts a {@link WorkerThread}.
   *
   * @param context The {@link Context} used to run queries.
   */
  ContactsMethodsLoader(Context context) {
    super(context);

    ArrayList items = new ArrayList();

    // Placeholder rows stay shown until updateItems replaces the list.
    items.add(NavAction.ofValue(R.string.progress_loading));
    items.add(NavAction.none());
    setItems(items);

    // Started after setItems, so the placeholders are in place first.
    new WorkerThread(this).start();
  }

  final void loadItems() {
    // Postal addresses only, sorted by contact name. A null cursor leaves just the no-results
    // list.
    Cursor c = context.getContentResolver().query(
        ContactMethods.CONTENT_URI,
        PROJECTION, "kind=?", KIND_FILTER, ContactMethods.NAME);

    ArrayList l = new ArrayList();

    l.add(NavAction.ofValue(R.string.address_search_from_contacts));

    if (c != null) {
      while (c.moveToNext()) {
        // Column indexes follow PROJECTION: 1 is NAME, 2 is DATA.
        String title = c.getString(1);
        String address = normalizeText(context, c.getString(2));
        // Rows missing a name or a normalized address are skipped.
        if (title != null && address != null) {
          Waypoint waypoint = new Waypoint(address, null, title, null);
          l.add(NavAction.ofStep(waypoint, 2));
        }
      }
      c.close();
    }

    // Add the no-results message
    if (l.size() == 1) {
      // A size of 1 means only the leading row is present, so no contacts matched.
      l.add(NavAction.ofOther(R.string.miss));
    }

    updateItems(l);
  }
}
