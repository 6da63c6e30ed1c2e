/*
 * Finishes at once with RESULT_OK and hands the host back the widget id it was given, after
 * setting up app statics and a server session and reporting a stat; the user sees nothing.
 */
package com.google.googlenav.android.appwidget.friends;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.googlenav.android.GmmAppState;

import app.consent.StatsReporter;

/**
 * Handles configuration for a friend location app widget instance.
 */
public class FriendsAppWidgetConfigureActivity extends Activity {

  private int widgetId;

  @Override
  public void onCreate(Bundle savedInto) {
    super.onCreate(savedInto);
    
    // Hidden because the activity ends inside onCreate without drawing any UI.
    setVisible(false);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
          AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    GmmAppState.initializeStatics(this);
    GmmAppState.createServerSession(this);

    StatsReporter.reportWa();

    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    // The host needs the widget id in the result intent to accept the configuration.
    setResult(RESULT_OK, resultValue);
    
    finish();
  }
}
