/*
 * Shows the wallpaper settings screen and stores the choices in the wallpaper_settings preferences
 * that the wallpaper engine listens to, so edits reach a running engine. The map mode list is
 * filled in code, with looked-up labels paired by position with the mode strings the engine maps
 * to numbers.
 */
package com.google.googlenav.android.wallpaper;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import brut.googlemaps.R;

import com.google.googlenav.android.GmmAppState;

import app.directions.StringLookup;

public class MapWallpaperSettingsActivity extends PreferenceActivity {

  private void setupMapModeEntries() {
    ListPreference pref = (ListPreference) getPreferenceScreen().findPreference("map_mode");
    pref.setEntries(new String[] {StringLookup.lookup(998),
        StringLookup.lookup(999), StringLookup.lookup(1001)});
    pref.setEntryValues(new String[] {"map_mode_normal", "map_mode_satellite", "map_mode_terrain"});
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before addPreferencesFromResource so that the inflated preferences use this file
    // instead of the default one.
    getPreferenceManager().setSharedPreferencesName("wallpaper_settings");
    // Wallpaper settings preference screen.
    addPreferencesFromResource(R.xml.wallpaper_settings);
    GmmAppState.initializeStatics(this);
    setupMapModeEntries();
  }
}
