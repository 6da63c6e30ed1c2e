/*
 * Search suggestion provider that answers from the search history suggestions and, for non-empty
 * text, from contacts. When both have rows, they are merged into one cursor with history first.
 * Each source is wrapped in a cursor class that maps its columns onto PROJECTION. An empty source
 * is closed and skipped, so query returns null when neither matches. Inserts, updates and deletes
 * throw UnsupportedOperationException.
 */
package com.google.googlenav.android.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.google.googlenav.android.friend.contacts.ContactsAccessor;

public class LocalSuggestionProvider extends ContentProvider {
  
  public static final Uri CONTENT_URI = Uri.parse("content://example.googlemaps.LocalSuggestionProvider");
  
  /**
   * Column positions matter: the wrapping cursors serve index 1 as the first text line and index 3
   * as the intent query.
   */
  static final String[] PROJECTION = new String[] {
     "_id",
     "suggest_text_1",
     "suggest_text_2",
     "suggest_intent_query",
     "suggest_format"
  };

  private Cursor querySearchHistory(String query) {
    // Matches the text at the start of data1 or right after a space. For example, "pi" finds
    // "pizza" and "cheap pizza" but not "spicy". Newest rows come first by _id DESC.
    String[] selectionArgs = new String[] {query + "%", "% " + query + "%"};
    Cursor cursor = getContext().getContentResolver().query(
        SearchHistoryProvider.SUGGESTIONS_URI, null, "data1 like ? OR data1 like ?",
        selectionArgs, "_id DESC");
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        return new SearchSuggestionCursor(cursor);
      }
      // An empty cursor is closed here, since null is returned in its place.
      cursor.close();
    }
    return null;
  }
  
  private Cursor queryContacts(String query) {
    ContactsAccessor accessor = ContactsAccessor.getInstance();
    Cursor cursor = accessor.searchContacts(getContext().getContentResolver(), query);
    
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        return new ContactsCursor(cursor);
      }
      cursor.close();
    }

    return null;
  }
  
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("You cannot delete suggestions");
  }

  @Override
  public String getType(Uri uri) {
    return SearchManager.SUGGEST_MIME_TYPE;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("You cannot insert suggestions");
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // Only the first selection argument, the typed text, is read. An empty string still queries
    // history, and there the "%" pattern matches every row.
    String query = selectionArgs[0];
    Cursor searchCursor = querySearchHistory(query);
    
    // Contacts are searched only for non-empty text.
    if (query.length() > 0) {
      Cursor contactsCursor = queryContacts(query);
      if (contactsCursor != null) {
        if (searchCursor == null) {
          searchCursor = contactsCursor;
        } else {
          searchCursor = new MergeCursor(new Cursor[] {searchCursor, contactsCursor});
        }
      }
    }
    
    return searchCursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    throw new UnsupportedOperationException("You cannot update suggestions");
  }
}
