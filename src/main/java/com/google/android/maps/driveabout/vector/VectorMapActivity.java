package com.google.android.maps.driveabout.vector;

import android.app.Activity;

/**
 * An activity that shows a {@link VectorMapView}: rendering stops while the activity is paused
 * and starts again when it resumes.
 */
public class VectorMapActivity extends Activity {
  private VectorMapView mapView;

  /**
   * The map whose rendering follows this activity's lifecycle; set before the activity resumes.
   */
  protected void setMapView(VectorMapView mapView) {
    this.mapView = mapView;
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.pauseRendering();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.resumeRendering();
  }
}
