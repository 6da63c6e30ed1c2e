package com.google.googlenav.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * The queries the user has searched for, kept in the suggestions table of
 * {@link SearchHistoryProvider}: the query in data1 and the text shown for it in displayQuery,
 * which {@link LocalSuggestionProvider} offers as suggestions.
 */
public class QueryHistory {

  private final ContentResolver resolver;

  public QueryHistory(ContentResolver resolver) {
    this.resolver = resolver;
  }

  /**
   * Records the query with the text to show for it. An earlier row of the same query is dropped,
   * so the query stands once, as the newest.
   */
  public void add(String query, String displayQuery) {
    resolver.delete(SearchHistoryProvider.SUGGESTIONS_URI, "data1=?", new String[] {query});
    ContentValues values = new ContentValues();
    values.put("data1", query);
    values.put("displayQuery", displayQuery);
    resolver.insert(SearchHistoryProvider.SUGGESTIONS_URI, values);
  }
}
