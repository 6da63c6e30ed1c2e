/*
 * Splits widget state between SharedPreferences and memory. The listing index and location are
 * written to preferences and committed at once. The selection, pending flag and phase live only in
 * this instance's fields, so they start from their defaults whenever a new instance is built.
 * reset clears both the fields and the whole preference file, and getLocation rebuilds a Placemark
 * only when every required location key is present.
 */
package com.google.googlenav.android.appwidget.hotpot.widget;

import android.content.SharedPreferences;

import app.placemark.Placemark;

/**
 * Preference-backed {@link WidgetState}.
 * <p>
 * Stores the listing index and the location in {@link SharedPreferences};
 * the selection, the pending flag and the phase are kept in memory.
 */
public class PreferencesWidgetState implements WidgetState {

  private final SharedPreferences prefs;

  private RatingSelection selection;
  private boolean pending = false;
  /**
   * PLACE is the starting phase, and reset restores it.
   */
  private WidgetPhase phase = WidgetPhase.PLACE;

  public PreferencesWidgetState(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  @Override
  public void reset() {
    pending = false;
    phase = WidgetPhase.PLACE;
    selection = null;
    // clear() removes every key in this preferences file, including any not written by this class.
    prefs.edit().clear().commit();
  }

  @Override
  public void setListingIndex(int listingIndex) {
    prefs.edit().putInt("listing_index", listingIndex).commit();
  }

  @Override
  public void setLocation(Placemark location) {

    SharedPreferences.Editor editor = prefs.edit();

    // Need to set or clear.
    if (location == null) {
      // Clearing all six keys makes getLocation return null afterwards rather than a stale fix.
      editor.remove("current_location-lat");
      editor.remove("current_location-lng");
      editor.remove("current_location-accuracy");
      editor.remove("current_location-time");
      editor.remove("current_location-geocode");
      editor.remove("current_location-source");
    } else {
      // Coordinates are narrowed to float, so they are read back with only about seven significant
      // digits.
      editor.putFloat("current_location-lat", (float) location.getLatitude());
      editor.putFloat("current_location-lng", (float) location.getLongitude());
      editor.putFloat("current_location-accuracy", location.getAccuracy());
      editor.putLong("current_location-time", location.getTime());
      editor.putString("current_location-geocode", location.getNote());
      editor.putString("current_location-source", location.getName());
    }

    editor.commit();
  }

  @Override
  public void setSelection(RatingSelection selection) {
    this.selection = selection;
  }

  @Override
  public void setPhase(WidgetPhase phase) {
    this.phase = phase;
  }

  @Override
  public void setPending(boolean pending) {
    this.pending = pending;
  }

  @Override
  public int getListingIndex() {
    // Falls back to 0 when no index has been stored, for example after reset.
    return prefs.getInt("listing_index", 0); 
  }

  @Override
  public Placemark getLocation() {

    Placemark location = null;
    // The geocode key is not required, so a location saved without one comes back with a null
    // note.
    boolean hasAllLocationKeys = prefs.contains("current_location-source")
        && prefs.contains("current_location-lat")
        && prefs.contains("current_location-lng")
        && prefs.contains("current_location-accuracy")
        && prefs.contains("current_location-time");

    if (hasAllLocationKeys) {

      String provider = prefs.getString("current_location-source", null);
      // The NaN and MIN_VALUE defaults never apply, because the key check above has already
      // passed.
      float latitude = prefs.getFloat("current_location-lat", Float.NaN);
      float longitude = prefs.getFloat("current_location-lng", Float.NaN);
      float accuracy = prefs.getFloat("current_location-accuracy", Float.NaN);
      long time = prefs.getLong("current_location-time", Long.MIN_VALUE);
      String geocode = prefs.getString("current_location-geocode", null);

      location = new Placemark(latitude, longitude, accuracy, time, provider);
      location.setNote(geocode);
    }

    return location;

  }

  @Override
  public WidgetPhase getPhase() {
    return phase;
  }

  @Override
  public boolean isPending() {
    return pending;
  }

  @Override
  public RatingSelection getSelection() {
    return selection;
  }
}
