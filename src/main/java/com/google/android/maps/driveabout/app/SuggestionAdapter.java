/*
 * Builds the fixed action rows (choose, speak if supported, type, contacts, starred) and first
 * shows them with one empty entry after them. onPositionChanged starts a BackgroundLoader;
 * queryAndPopulate adds a nearby header and ten requested top destinations after the actions, and
 * does so at most once per adapter.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

import geo.GeoPoint;
import app.navigation.Waypoint;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An adapter for the suggestion list: the fixed actions, followed by
 * nearby places once the position is known.
 */
class SuggestionAdapter extends ItemListAdapter {

  private final ArrayList items = new ArrayList();
  private final DestinationHistory searcher;
  private boolean searchStarted;

  SuggestionAdapter(Context context, DestinationHistory searcher,
      boolean canRecognizeSpeech) {
    super(context);

    this.searcher = searcher;

    items.add(NavAction.ofValue(R.string.destination_choose));

    if (canRecognizeSpeech) {
      items.add(NavAction.ofPair(R.string.destination_speak,
          R.drawable.da_picker_speak_destination));
    }

    items.add(NavAction.ofPair(R.string.destination_type,
        R.drawable.da_picker_type_destination));
    items.add(NavAction.ofPair(R.string.destination_contacts,
        R.drawable.da_picker_contacts));
    items.add(NavAction.ofPair(R.string.destination_starred,
        R.drawable.da_picker_starred_items));

    // This is a copy, so items keeps only the action rows and the empty entry appears only in the
    // first list.
    ArrayList initialItems = new ArrayList(items);
    initialItems.add(NavAction.none());
    setItems(initialItems);

    // Posts a ResetRunnable with this adapter after 4000 ms.
    handler.postDelayed(new ResetRunnable(this), 4000);
  }

  /**
   * Delay elements that require searching until we know where the user is.
   */
  @Override public void onPositionChanged(GeoPoint position) {
    new BackgroundLoader(this, position).start();
  }

  /**
   * Run a background search for startup queries.
   */
  void queryAndPopulate(GeoPoint position) {
    // The check and the set happen under one lock, so concurrent loaders populate only once and
    // later positions are ignored.
    synchronized (this) {
      if (searchStarted) {
        return;
      } else {
        searchStarted = true;
      }
    }

    ArrayList populated = new ArrayList(items);

    Collection<Waypoint> search = searcher.getTopDestinations(position,
        10);
    // The nearby header is added only if at least one destination came back.
    if (search.size() > 0) {
      populated.add(NavAction.ofValue(R.string.destination_nearby));
    }

    for (Waypoint item : search) {
      populated.add(NavAction.ofStep(item, 1));
    }

    updateItems(populated);
  }

}
