/*
 * State listener for a search: an update re-runs searchAndNavigate for the same query, and a stop
 * shows the stored results as suggestions.
 */
package com.google.android.maps.driveabout.app;

import java.util.ArrayList;

/**
 * Re-runs the search or shows the suggestions.
 */
class SearchResultCallback implements NavigationStateListener {

  final DestinationActivity activity;
  final String query;
  final ArrayList results;

  SearchResultCallback(DestinationActivity activity, String query, ArrayList results) {
    this.activity = activity;
    this.query = query;
    this.results = results;
  }

  public void onUpdate() {
    activity.searchAndNavigate(query, 4);
  }

  public void onStop() {
    // With zero or one result, nothing is shown.
    if (results.size() > 1) {
      activity.showSuggestions(results);
    }
  }
}
