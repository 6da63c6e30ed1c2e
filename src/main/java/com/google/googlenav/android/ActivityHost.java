package com.google.googlenav.android;

import android.content.Intent;
import android.net.Uri;

import com.google.android.maps.MapsActivity;
import com.google.googlenav.ui.android.AndroidViewHost;

import app.directions.Panorama;
import view.LayerManager;

/**
 * These are the operations AndroidIntentHandler needs from the hosting maps activity: intents and
 * queries, pending URLs, the screens it opens (business details and ratings, the latitude list,
 * map, friends and public updates, recommendations) and starting activities.
 */
public interface ActivityHost {
  AndroidViewHost getViewHost();
  String getIntentType(Intent intent);
  String getQueryFromUri(Uri uri);
  void showBusinessDetails(Panorama panorama);
  void showLatitudeList(LayerManager layerManager);
  void showFriendLocation(LayerManager layerManager, String tag);
  void setPendingUrl(String url);
  void setPendingUrlWithSource(String query, String source);
  MapsActivity getMapsActivity();
  void clearPendingUrl(String url);
  void showBusinessRatings(Panorama panorama);
  void showLatitudeMap(LayerManager layerManager);
  void showFriendProfile(LayerManager layerManager, String tag);
  void showRecommendations();
  void showLatitudePublicUpdates(LayerManager layerManager);
  Intent getIntent();
  boolean startNextMatchingActivity(Intent intent);
  void startActivity(Intent intent);
}
