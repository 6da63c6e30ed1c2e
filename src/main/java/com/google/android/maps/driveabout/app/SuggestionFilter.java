/*
 * Adapts ItemListAdapter to Android's Filter: owner.filterItems computes the matches for the
 * constraint, and the published list goes to owner.setVisibleItems.
 */
package com.google.android.maps.driveabout.app;

import android.widget.Filter;

import java.util.ArrayList;

class SuggestionFilter extends Filter {
  final ItemListAdapter owner;

  SuggestionFilter(ItemListAdapter owner) {
    this.owner = owner;
  }

  /**
   * Android's Filter runs this off the UI thread and runs publishResults on the UI thread.
   */
  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    ArrayList<NavAction> suggestions = owner.filterItems(
        constraint);

    FilterResults results = new FilterResults();
    results.values = suggestions;
    results.count = suggestions.size();
    return results;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults filterResults) {
    owner.setVisibleItems((ArrayList<NavAction>)filterResults.values);
  }
}
