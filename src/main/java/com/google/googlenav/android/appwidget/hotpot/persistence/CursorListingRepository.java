/*
 * Stores listings through the content resolver against ListingContentProvider, with a ListingCache
 * in front so repeated reads skip the query. Reads fill the cache from the count URI or the data
 * URI. Every write deletes all rows, bulk inserts the whole list, refills the cache and notifies
 * DATA_URI, which is the URI that ResolvePlaceActivity's observer watches.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import app.directions.Panorama;
import proto.ProtoMessage;

/**
 * Content resolver backed implementation of the listing repository.
 */
public class CursorListingRepository implements ListingRepository {
  private final Context context;
  private ListingCache cache;
  private ListingTable table;

  public CursorListingRepository(Context context) {
    this.cache = new ListingCache();
    this.table = new ListingTable();
    this.context = context;
  }

  private Cursor queryUri(Uri uri) {
    Cursor cursor =
        context.getContentResolver().query(uri, null, null, null, null);

    // Registers the cursor for change notifications on the same URI that notifyChanged signals.
    cursor.setNotificationUri(context.getContentResolver(), uri);

    return cursor;
  }

  private void saveListings(ArrayList listings) {
    // Clearing first makes each save a full replacement rather than an append, and it drops the
    // cache until setListings refills it.
    clearStore();

    ArrayList<ContentValues> valuesList =
        new ArrayList<ContentValues>(listings.size());

    for (Listing l : (ArrayList<Listing>) listings) {
      valuesList.add(table.toValues(l));
    }

    // insert all rows in one bulk call
    context.getContentResolver().bulkInsert(ListingContentProvider.DATA_URI,
        valuesList.toArray(new ContentValues[] {}));

    cache.setListings(listings);
    // A single notification covers both the delete and the insert, because clearStore does not
    // notify on its own.
    notifyChanged();
  }

  private void clearStore() {
    cache.clear();
    context.getContentResolver().delete(ListingContentProvider.DATA_URI, "",
        null);
  }

  public int getCount() {
    int count;

    if (cache.hasCount()) {
      count = cache.getCount();
    } else {
      Cursor cursor = queryUri(ListingContentProvider.COUNT_URI);
      try {
        // An empty result gives 0 and leaves the cache without a count, so the next call queries
        // again.
        if (cursor.moveToFirst()) {
          count = cursor.getInt(0);
          cache.setCount(count);
        } else {
          count = 0;
        }
      } finally {
        cursor.close();
      }
    }

    return count;
  }

  @SuppressWarnings({
      "unchecked", "null"
  })
  public Listing getListing(int position) {
    ArrayList<Listing> listings;
    Listing listing;
    Cursor cursor;

    if (cache.hasListings()) {
      listings = cache.getListings();

      // A position at or past the end gives null; for example, with 3 listings, position 3 returns
      // null.
      if (position < listings.size()) {
        listing = listings.get(position);
      } else {
        listing = null;
      }
    } else {
      cursor = queryUri(ListingContentProvider.DATA_URI);

      try {
        listings = table.readAll(cursor);
        cache.setListings(listings);

        if (position < listings.size()) {
          listing = listings.get(position);
        } else {
          listing = null;
        }
      } finally {
        cursor.close();
      }
    }

    return listing;
  }

  public void setDetail(int position, ProtoMessage detail) {
    Cursor cursor;
    ArrayList listings;

    if (cache.hasListings()) {
      listings = cache.getListings();
    } else {
      cursor = queryUri(ListingContentProvider.DATA_URI);

      try {
        listings = table.readAll(cursor);
      } finally {
        cursor.close();
      }

    }

    // An out-of-range position changes no listing, but the whole list is still saved. Example:
    // with 5 listings, position 2 sets detail on the third one, then all 5 rows are deleted,
    // reinserted and notified once.
    if (position >= 0 && position < listings.size()) {
      Listing l = (Listing) listings.get(position);
      l.setDetail(detail);
    }

    saveListings(listings);
  }

  /**
   * Resets the contents of the database to the contents of the new listing 
   * data
   * @param panoramaList listing data
   */
  public void replaceAll(Panorama[] panoramaList) {
    // Null or empty input empties the store and notifies, instead of saving an empty list.
    if(panoramaList == null || panoramaList.length == 0) {
      clearAll();
      return;
    }

    ArrayList listings = new ArrayList(panoramaList.length);

    for (Panorama pano : panoramaList) {
      listings.add(Listing.fromPlace(pano));
    }

    saveListings(listings);

  }

  public void clearAll() {
    clearStore();
    notifyChanged();
  }

  public void notifyChanged() {
    context.getContentResolver().notifyChange(
        ListingContentProvider.DATA_URI, null);
  }
}
