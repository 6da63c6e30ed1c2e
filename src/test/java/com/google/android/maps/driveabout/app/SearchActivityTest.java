/*
 * Saves a search twice and reads it back through the local suggestion provider's query URI. It
 * then gives the suggestion's query column to SearchActivity as an ACTION_SEARCH intent and checks
 * the intent the activity starts.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import com.google.googlenav.android.ProvidersTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A destination searched for in navigation is offered back as a suggestion (the searchable's
 * suggestion provider reads the search history), and the search it starts goes to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

  @Test
  public void savedSearchIsSuggestedAndSearchGoesToMap() {
    Application app = RuntimeEnvironment.getApplication();
    // The two saves differ only in case and surrounding spaces; the single row asserted below
    // shows they end up as one entry, trimmed and lower-cased.
    SearchActivity.saveSearch(app, " Pizza Pronto ");
    SearchActivity.saveSearch(app, "pizza pronto");
    // An empty provider is registered under the contacts authority before querying, so the count
    // below comes from the search history.
    Robolectric.setupContentProvider(ProvidersTest.NoContacts.class, ContactsContract.AUTHORITY);
    // As the search dialog asks the searchable's suggestAuthority, with its " ?" selection.
    Cursor suggestions = app.getContentResolver().query(
        Uri.parse("content://example.googlemaps.LocalSuggestionProvider/"
            + SearchManager.SUGGEST_URI_PATH_QUERY),
        null, " ?", new String[] {"pro"}, null);
    // "pro" matches the start of the second word of "pizza pronto"; a count of 1 also shows the
    // two saves were merged.
    assertEquals(1, suggestions.getCount());
    suggestions.moveToFirst();
    assertEquals("pizza pronto",
        suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    // The query column is what the search dialog puts into the ACTION_SEARCH intent, so it is
    // reused as the QUERY extra below.
    String query = suggestions.getString(
        suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY));
    suggestions.close();

    Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class)
        .putExtra(SearchManager.QUERY, query);
    SearchActivity activity =
        Robolectric.buildActivity(SearchActivity.class, search).create().get();
    // Handling the search on create, the activity forwards the same action and query to the maps
    // activity and finishes itself.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.google.android.maps.MapsActivity", started.getComponent().getClassName());
    assertEquals(Intent.ACTION_SEARCH, started.getAction());
    assertEquals("pizza pronto", started.getStringExtra(SearchManager.QUERY));
    assertTrue(activity.isFinishing());
  }
}
