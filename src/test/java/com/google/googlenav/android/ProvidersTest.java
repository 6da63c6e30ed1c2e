/*
 * Inserts, queries, updates and deletes through the application's ContentResolver against the
 * search history, suggestion, friends, traffic widget, layer info and listing providers. Each test
 * checks row counts, returned URIs and cell values. The count helper opens a cursor on a URI and
 * closes it after reading its size. NoContacts is an empty provider registered under the contacts
 * authority before local suggestions are queried, so contacts add no rows.
 */
package com.google.googlenav.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingContentProvider;
import com.google.googlenav.android.appwidget.traffic.TrafficWidgetColumns;
import com.google.googlenav.android.friend.FriendsProvider;
import com.google.googlenav.android.layer.LayerInfoProvider;
import com.google.googlenav.android.provider.LocalSuggestionProvider;
import com.google.googlenav.android.provider.SearchHistoryProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import startup.FeatureFlags;

/** The manifest's providers, reached through a ContentResolver by their real authorities. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  /**
   * Counts every row at the URI; try-with-resources closes the cursor even when counting throws.
   */
  private int count(Uri uri) {
    try (Cursor c = resolver.query(uri, null, null, null, null)) {
      return c.getCount();
    }
  }

  @Test
  public void applicationStartTurnsFeatureFlagsOn() {
    // Robolectric creates the manifest's application class, and starting that application is
    // expected to turn the feature flags on.
    assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidGmmApplication);
    assertTrue(FeatureFlags.isEnabled());
  }

  @Test
  public void searchHistoryKeepsNewestTwentyRows() {
    // 25 inserts into a history kept at 20 rows: queries 0 to 4 are dropped, so the oldest row by
    // _id is query 5.
    for (int i = 0; i < 25; i++) {
      ContentValues v = new ContentValues();
      v.put("type", 1);
      v.put("data1", "query " + i);
      resolver.insert(SearchHistoryProvider.HISTORY_URI, v);
    }
    try (Cursor c = resolver.query(SearchHistoryProvider.HISTORY_URI, new String[] {"data1"},
        null, null, "_id asc")) {
      assertEquals(20, c.getCount());
      c.moveToFirst();
      assertEquals("query 5", c.getString(0));
    }
    // A delete with no selection removes all 20 remaining rows and returns that count.
    assertEquals(20, resolver.delete(SearchHistoryProvider.HISTORY_URI, null, null));
    assertEquals(0, count(SearchHistoryProvider.HISTORY_URI));
  }

  @Test
  public void searchSuggestionsQueryWithoutSortOrder() {
    ContentValues v = new ContentValues();
    v.put("data1", "cafe de jaren");
    v.put("displayQuery", "Cafe de Jaren");
    resolver.insert(SearchHistoryProvider.SUGGESTIONS_URI, v);
    // A null sort order must still return the inserted row.
    try (Cursor c = resolver.query(SearchHistoryProvider.SUGGESTIONS_URI,
        new String[] {"displayQuery"}, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Cafe de Jaren", c.getString(0));
    }
  }

  @Test(expected = android.database.SQLException.class)
  public void searchHistoryRejectsUnknownTable() {
    // A path naming no known table makes insert throw SQLException.
    resolver.insert(Uri.parse("content://example.googlemaps.SearchHistoryProvider/other"),
        new ContentValues());
  }

  @Test
  public void friendsProviderInsertsQueriesByIdAndDeletes() {
    ContentValues v = new ContentValues();
    v.put("people_id", 7);
    v.put("email", "a@example.com");
    // Insert returns the new row's URI, which the query then reads by id.
    Uri row = resolver.insert(FriendsProvider.CONTENT_URI, v);
    try (Cursor c = resolver.query(row, new String[] {"email"}, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("a@example.com", c.getString(0));
    }
    assertEquals(1, resolver.delete(FriendsProvider.CONTENT_URI, null, null));
    assertEquals(0, count(FriendsProvider.CONTENT_URI));
  }

  @Test
  public void trafficProviderKeysRowsByWidgetId() {
    ContentValues v = new ContentValues();
    // The widget id given as _ID becomes the row's key: the returned URI ends in /42, and its MIME
    // type is the single-item appwidget type.
    v.put(TrafficWidgetColumns._ID, 42);
    v.put(TrafficWidgetColumns.TITLE, "Home");
    Uri row = resolver.insert(TrafficWidgetColumns.CONTENT_URI, v);
    assertEquals(Uri.withAppendedPath(TrafficWidgetColumns.CONTENT_URI, "42"), row);
    assertEquals("vnd.android.cursor.item/appwidget", resolver.getType(row));
    try (Cursor c = resolver.query(row, new String[] {TrafficWidgetColumns.TITLE}, null, null,
        null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Home", c.getString(0));
    }
    assertEquals(1, resolver.delete(row, null, null));
    assertEquals(0, count(TrafficWidgetColumns.CONTENT_URI));
  }

  @Test
  public void layerInfoProviderUpdatesTheWholeTable() {
    ContentValues v = new ContentValues();
    v.put("layerId", "traffic");
    v.put("layerDisplayName", "Traffic");
    v.put("isActive", 0);
    resolver.insert(LayerInfoProvider.CONTENT_URI, v);
    ContentValues on = new ContentValues();
    on.put("isActive", 1);
    // The URI names the whole table and the selection picks the row, so one updated row is
    // reported.
    assertEquals(1, resolver.update(LayerInfoProvider.CONTENT_URI, on, "layerId=?",
        new String[] {"traffic"}));
    try (Cursor c = resolver.query(LayerInfoProvider.CONTENT_URI, new String[] {"isActive"}, null,
        null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals(1, c.getInt(0));
    }
  }

  @Test
  public void listingProviderCountsReplacesAndClearsListings() {
    ContentValues v = new ContentValues();
    v.put("name", "Cafe");
    v.put("details_url", "/cafe");
    resolver.insert(ListingContentProvider.DATA_URI, v);
    v.put("name", "Bar");
    resolver.insert(ListingContentProvider.DATA_URI, v);
    // COUNT_URI returns one row whose first column holds the number of listings, here 2.
    try (Cursor c = resolver.query(ListingContentProvider.COUNT_URI, null, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals(2, c.getInt(0));
    }
    assertEquals(2, count(ListingContentProvider.DATA_URI));
    // An unknown path under the listing authority gives a null cursor, not an exception.
    assertNull(resolver.query(Uri.parse("content://com.google.googlenav.android.appwidget.hotpot/x"),
        null, null, null, null));
    // An empty selection string still deletes both listings.
    assertEquals(2, resolver.delete(ListingContentProvider.DATA_URI, "", null));
    assertEquals(0, count(ListingContentProvider.DATA_URI));
  }

  /** The device's contacts provider, with no contacts. */
  public static class NoContacts extends android.content.ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
        String order) {
      // Returns an empty cursor with the requested columns, so a contacts query finds nothing.
      return new MatrixCursor(projection);
    }

    @Override
    public String getType(Uri uri) {
      // Writes change nothing: no type, no inserted URI, and zero rows deleted or updated.
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Test
  public void localSuggestionsMatchWordStartsInPastSearches() {
    // Display text is stored upper-cased so it can be told apart from the lower-case query in the
    // columns read below.
    for (String q : new String[] {"pizza", "cheap pizza", "burger"}) {
      ContentValues v = new ContentValues();
      v.put("data1", q);
      v.put("displayQuery", q.toUpperCase());
      resolver.insert(SearchHistoryProvider.SUGGESTIONS_URI, v);
    }
    Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
    try (Cursor c = resolver.query(LocalSuggestionProvider.CONTENT_URI, null, null,
        new String[] {"pi"}, null)) {
      assertEquals(2, c.getCount());
      c.moveToFirst();
      // Column 3 holds the stored query and column 1 its display form.
      assertEquals("cheap pizza", c.getString(3));
      assertEquals("CHEAP PIZZA", c.getString(1));
    }
  }
}
