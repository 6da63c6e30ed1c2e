/*
 * Lists starred places as navigation destinations. The constructor shows a header and a none entry
 * at once and starts a WorkerThread2 with this list. loadItems queries the starred-item provider,
 * turns each usable row into a waypoint entry and passes the new list to updateItems. It adds an
 * empty-list entry when no row qualifies.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import geo.GeoPoint;
import app.navigation.Waypoint;

class StarredItemsList extends ItemListAdapter {
    private static final Uri STARRED_URI = Uri.parse("content://example.googlemaps.StarredItemProvider");
    /**
     * Column order matters: loadItems reads the name at index 2, the coordinates at 4 and 5, and
     * the address at 6.
     */
    static final String[] PROJECTION = new String[]{"_id", "url", "name", "description", "latitude", "longitude", "address"};

    StarredItemsList(Context context) {
        super(context);
        ArrayList<NavAction> items = new ArrayList();
        items.add(NavAction.ofValue(R.string.destination_starred));
        items.add(NavAction.none());
        setItems(items);
        new WorkerThread2(this).start();
    }

    /**
     * Runs the same query and closes the cursor without reading any row.
     */
    static void queryStarredItems(Context context) {
        Cursor c = context.getContentResolver().query(STARRED_URI, PROJECTION, null, null, null);
        if (c != null) {
            c.close();
        }
    }

    final void loadItems() {
        // A null cursor is not treated as an error: only the header is kept, so the empty-list
        // entry is added.
        Cursor c = this.context.getContentResolver().query(STARRED_URI, PROJECTION, null, null, null);
        ArrayList<NavAction> items = new ArrayList();
        items.add(NavAction.ofValue(R.string.destination_starred));
        if (c != null) {
            while (c.moveToNext()) {
                new GeoPoint(c.getInt(4), c.getInt(5));
                String name = c.getString(2);
                String address = normalizeText(this.context, c.getString(6));
                // Rows with neither a name nor an address are skipped, and a missing address falls
                // back to the name.
                if (name != null || address != null) {
                    if (address == null) {
                        address = name;
                    }
                    items.add(NavAction.ofStep(new Waypoint(address, null, name, null), 3));
                }
            }
            c.close();
        }
        // Only the header is present: show the empty-list entry
        if (items.size() == 1) {
            items.add(NavAction.ofOther(R.string.starred_items_empty));
        }
        // Replaces the header and none entries set by the constructor.
        updateItems(items);
    }
}
