/*
 * When run, tells the SuggestionAdapter that its position is unknown by calling onPositionChanged
 * with a null point.
 */
package com.google.android.maps.driveabout.app;

import geo.GeoPoint;

class ResetRunnable
  implements Runnable
{
  final SuggestionAdapter target;
  
  ResetRunnable(SuggestionAdapter paramSuggestionAdapter)
  {
    this.target = paramSuggestionAdapter;
  }
  
  @Override
  public void run()
  {
    this.target.onPositionChanged((GeoPoint)null);
  }
}
