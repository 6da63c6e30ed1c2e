package com.google.android.maps.driveabout.vector;

/**
 * Told when the map's owner pauses, resumes and is destroyed (TilePrefetcher pauses and resumes its
 * prefetching and quits its looper).
 */
public interface LifecycleListener {
  void onResume();

  void onPause();

  void onDestroy();
}
