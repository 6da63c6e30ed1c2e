/*
 * Checks StarredItemProvider through the application's ContentResolver. It inserts rows with url,
 * name, description and integer coordinates, then lists them newest first. It deletes one row by
 * the URI its insert returned, and deletes all remaining rows through the bare content URI.
 */
package com.google.googlenav.android.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starred places inserted, listed and unstarred through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class StarredItemProviderTest {
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
  private final Uri uri = StarredItemProvider.CONTENT_URI;

  /**
   * Returns the row URI the provider hands back; the test below relies on it for a single-row
   * delete.
   */
  private Uri star(String key, String name, int latE6, int lngE6) {
    ContentValues v = new ContentValues();
    v.put("url", key);
    v.put("name", name);
    v.put("description", "note on " + name);
    v.put("latitude", latE6);
    v.put("longitude", lngE6);
    return resolver.insert(uri, v);
  }

  private String names() {
    StringBuilder names = new StringBuilder();
    try (Cursor c = resolver.query(uri, null, null, null, null)) {
      while (c.moveToNext()) {
        names.append(c.getString(c.getColumnIndexOrThrow("name"))).append(';');
      }
    }
    return names.toString();
  }

  @Test
  public void insertsQueriesAndDeletesStarredPlaces() {
    star("cid:1", "Dam Square", 52373100, 4892200);
    Uri museum = star("cid:2", "Rijksmuseum", 52360000, 4885200);
    assertEquals(uri + "/0", museum.toString());

    try (Cursor c = resolver.query(uri, null, null, null, null)) {
      c.moveToFirst(); // the newest first
      assertEquals("cid:2", c.getString(c.getColumnIndexOrThrow("url")));
      assertEquals("note on Rijksmuseum", c.getString(c.getColumnIndexOrThrow("description")));
      // Coordinates read back as strings of the inserted integers.
      assertEquals("52360000", c.getString(c.getColumnIndexOrThrow("latitude")));
      assertEquals("4885200", c.getString(c.getColumnIndexOrThrow("longitude")));
    }
    assertEquals("Rijksmuseum;Dam Square;", names());

    // Deleting by the returned URI removes only Rijksmuseum, reporting one row.
    assertEquals(1, resolver.delete(museum, null, null));
    assertEquals("Dam Square;", names());
    // Starring it again lists it again; a delete without an id unstars every place.
    star("cid:2", "Rijksmuseum", 52360000, 4885200);
    // Re-starring leaves two rows, so the bare URI deletes both and reports 2.
    assertEquals(2, resolver.delete(uri, null, null));
    assertEquals("", names());
  }
}
