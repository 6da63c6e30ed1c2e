/*
 * Configuration screen shown when a traffic widget is placed. It collects a title, a start point
 * and an end point. The result stays cancelled until saveWidget runs. saveWidget writes a
 * configured row to the traffic provider, queues the widget for the update service, starts that
 * service and returns OK with the widget id. The save button is enabled only while all three
 * fields hold text, which the text listeners check again through isFormValid.
 */
package com.google.googlenav.android.appwidget.traffic;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.google.googlenav.android.GmmAppState;

import com.google.googlenav.ui.view.android.SuggestionCursorAdapter;

import app.directions.StringLookup;

import R.Log2;

/**
 * The configuration screen for the traffic alerts appwidget.
 */
public class TrafficAppWidgetConfigureActivity extends Activity {
  /**
   * Holds the invalid id until onCreate reads the id from the launching intent. That invalid value
   * also serves as the default for the lookup.
   */
  private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  private TextView titleView;
  private AutoCompleteTextView startPointView;
  private AutoCompleteTextView endPointView;
  Button saveButton;

  public TrafficAppWidgetConfigureActivity() {
    super();
  }

  /**
   * Sets a label's text from the numbered string lookup, so every visible label text comes from
   * StringLookup.
   */
  private void setLabel(int labelId, int stringId) {
    ((TextView) findViewById(labelId)).setText(StringLookup.lookup(stringId));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.traffic_appwidget_configure);

    GmmAppState.initializeStatics(this);

    // Get the widget ID
    widgetId = getIntent().getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

    // The result defaults to cancelled
    setResultWithWidgetId(RESULT_CANCELED);
    // When there is no widget id, the cancelled result set just above is what the host receives,
    // so no widget is added.
    if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      finish();
      return;
    }

    setLabel(R.id.titleLabel, 921);
    setLabel(R.id.startPointLabel, 923);
    setLabel(R.id.endPointLabel, 919);

    titleView = (TextView) findViewById(R.id.title);
    startPointView = (AutoCompleteTextView) findViewById(R.id.startPoint);
    endPointView = (AutoCompleteTextView) findViewById(R.id.endPoint);
    saveButton = (Button) findViewById(R.id.saveButton);

    // One suggestion adapter serves both point fields.
    SuggestionCursorAdapter adapter = SuggestionCursorAdapter.create(this);
    startPointView.setAdapter(adapter);
    endPointView.setAdapter(adapter);

    // Enable/disable the save button based on input
    RouteSelectionListener listener = new RouteSelectionListener(this);
    titleView.addTextChangedListener(listener);
    startPointView.addTextChangedListener(listener);
    endPointView.addTextChangedListener(listener);

    saveButton.setText(StringLookup.lookup(922));
    // Sets the starting state so that a form opened with empty fields starts with a disabled
    // button.
    saveButton.setEnabled(isFormValid());
    saveButton.setOnClickListener(new ConfigureClickListener(this));
  }

  /**
   * True only when none of the three fields is empty. An empty title, start or end point keeps
   * saving off.
   */
  final boolean isFormValid() {
    return titleView.getText().length() != 0 &&
           startPointView.getText().length() != 0 &&
           endPointView.getText().length() != 0;
  }

  final void saveWidget() {
    Log2.logEvent((short) 72);
    ContentValues values = new ContentValues();
    // The widget id becomes the row's primary key, so the widget, the stored row and later updates
    // share this one id.
    values.put(TrafficWidgetColumns._ID, widgetId);
    values.put(TrafficWidgetColumns.TITLE,
        titleView.getText().toString());
    values.put(TrafficWidgetColumns.START_POINT,
        startPointView.getText().toString());
    values.put(TrafficWidgetColumns.END_POINT,
        endPointView.getText().toString());
    // A last-updated value of -1 marks that no traffic has been fetched yet. CONFIGURED 1 is the
    // flag the update service checks before it requests traffic.
    values.put(TrafficWidgetColumns.LAST_UPDATED, -1);
    values.put(TrafficWidgetColumns.CONFIGURED, 1);

    getContentResolver().insert(TrafficWidgetColumns.CONTENT_URI, values);

    // Queued before the service starts so the service's worker finds this id.
    TrafficAppWidgetUpdateService.enqueueWidgets(new int[] { widgetId });
    startService(new Intent(this, TrafficAppWidgetUpdateService.class));

    setResultWithWidgetId(RESULT_OK);
    finish();
  }

  /**
   * The widget host reads the widget id from this extra, whether the result is OK or cancelled.
   */
  public void setResultWithWidgetId(int result) {
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(result, resultValue);
  }

}
