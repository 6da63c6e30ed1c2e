package com.google.android.maps.driveabout.vector;

/**
 * What an info bubble on the map shows: a title, and a snippet under it that may be null or empty
 * when there is nothing more to say.
 */
public interface MapInfo {
  String getTitle();

  String getSnippet();
}
