package com.google.googlenav.android;

import android.content.Intent;
import android.net.Uri;

import com.google.android.maps.MapsActivity;
import com.google.googlenav.ui.android.AndroidViewHost;

import app.directions.Panorama;
import view.LayerManager;

/**
 * These are the operations the rest of the app needs from the hosting maps activity: intents and
 * queries, pending URLs, listener registration, starting activities and finishing.
 */
public interface ActivityHost {
  AndroidViewHost getMapView();
  String getQueryFromIntent(Intent intent);
  String getQueryFromUri(Uri uri);
  void registerListener(Panorama panorama);
  void addLifecycleListener(LayerManager layerManager);
  void addLifecycleListenerWithTag(LayerManager layerManager, String tag);
  void setPendingUrl(String url);
  void setPendingUrlWithSource(String query, String source);
  MapsActivity getMapsActivity();
  void clearPendingUrl(String url);
  void unregisterListener(Panorama panorama);
  void removeLifecycleListener(LayerManager layerManager);
  void removeLifecycleListenerWithTag(LayerManager layerManager, String tag);
  void finishActivity();
  void unregisterLifecycleListener(LayerManager layerManager);
  Intent getIntent();
  boolean startNextMatchingActivity(Intent intent);
  void startActivity(Intent intent);
}
