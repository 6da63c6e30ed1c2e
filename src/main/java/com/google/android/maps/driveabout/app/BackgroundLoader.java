/*
 * Runs one SuggestionAdapter query on its own thread. The thread first lowers its priority, then
 * passes the stored point to queryAndPopulate.
 */
package com.google.android.maps.driveabout.app;

import geo.GeoPoint;

class BackgroundLoader
  extends Thread
{
  final SuggestionAdapter owner;
  final GeoPoint item;
  
  BackgroundLoader(SuggestionAdapter paramSuggestionAdapter, GeoPoint paramGeoPoint)
  {
    this.owner = paramSuggestionAdapter;
    this.item = paramGeoPoint;
  }
  
  @Override
  public void run()
  {
    ItemListAdapter.lowerThreadPriority();
    this.owner.queryAndPopulate(this.item);
  }
}
