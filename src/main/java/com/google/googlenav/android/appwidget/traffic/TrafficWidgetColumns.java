/*
 * Holds the column names and content URI shared by the provider, database helper, widget,
 * configure screen and update code. The private constructor stops instances.
 */
package com.google.googlenav.android.appwidget.traffic;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class TrafficWidgetColumns implements BaseColumns {

  public static final String TITLE = "title";
  public static final String START_POINT = "startPoint";
  public static final String END_POINT = "endPoint";
  public static final String DURATION = "duration";
  public static final String DELAY = "delay";
  public static final String LAST_UPDATED = "lastUpdated";
  public static final String CONFIGURED = "configured";

  /**
   * Collection URI. Appending a widget id gives that widget's row URI.
   */
  public static final Uri CONTENT_URI = Uri.parse(
      "content://brut.googlemaps.TrafficProvider/appwidgets");

  private TrafficWidgetColumns() {
  }

}
