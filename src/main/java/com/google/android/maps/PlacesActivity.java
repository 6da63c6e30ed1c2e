/*
 * Runs the shared maps activity under the places entry point, setting entryPoint before delegating
 * to the superclass in onCreate and onResume.
 */
package com.google.android.maps;

import android.os.Bundle;

public class PlacesActivity extends MapsActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    entryPoint = EntryPoint.ENTRY_POINT_PLACES;
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    entryPoint = EntryPoint.ENTRY_POINT_PLACES;
    super.onResume();
  }
}
