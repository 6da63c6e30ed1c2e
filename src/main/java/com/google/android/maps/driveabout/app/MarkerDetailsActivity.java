/*
 * Screen that fetches details for one map marker and shows them either as a titled list with
 * actions or as a scrollable HTML description. handleIntent shows progress dialog 1, reads the
 * layer and server ids and enqueues a MarkerDetailsProtocol built on this activity. handleResponse
 * later removes the dialog and picks the layout from the response status, or shows an error toast
 * and finishes. A VolumeKeyController is started in onCreate and follows pause, resume, destroy
 * and the key events.
 */
package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.event.EventLog;
import app.event.RequestEvent;
import geo.LatLng;
import app.navigation.Waypoint;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.RequestQueue;

/**
 * Screen showing the details of a map marker.
 */
public class MarkerDetailsActivity extends Activity {

  private final VolumeKeyController volumeKeys = new VolumeKeyController();
  private ScrollView scrollView;
  private TextView bodyText;
  private ListView listView;
  private LinearLayout headerLayout;
  private TextView titleView;
  private TextView descriptionView;
  private RequestQueue requestQueue;

  /**
   * Marker position from the intent's E6 extras; each coordinate is 0 when its extra is missing.
   */
  LatLng location;

  String title;
  String firstLine;
  /**
   * Set by showItemList and read by MarkerActionAdapter to decide on its save row; reset on each
   * response.
   */
  String detailText;

  String layerId;
  String serverId;
  String numericId;


  final void finishWithError() {
    removeDialog(1);
    Toast.makeText(this, R.string.marker_error, Toast.LENGTH_LONG).show();
    finish();
  }


  void handleResponse(ProtoMessage response) {
    removeDialog(1);
    title = ProtoCodec.getString(response, 2);
    // The numeric id is null when field 119 is absent. firstLine and detailText are cleared so
    // values from an earlier response never carry over.
    numericId = response.hasField(119) ? String.valueOf(response.getInt(119)) : null;
    firstLine = null;
    detailText = null;

    // Status 0 gives the item list, 2 or 5 the description, and any other status ends the screen
    // with an error.
    switch (response.getStatus(1)) {
      case 0:
        showItemList(response);
        break;

      case 2:
      case 5:
        showDescription(response);
        break;

      default:
        finishWithError();
        break;
    }
  }


  private void handleIntent(Intent intent) {
    // The dialog is shown before the request is queued, so both response paths can remove it.
    showDialog(1);
    layerId = intent.getStringExtra("com.google.android.maps.driveabout.LAYER_ID");
    serverId = intent.getStringExtra("com.google.android.maps.driveabout.SERVER_ID");
    MarkerDetailsProtocol protocol = new MarkerDetailsProtocol(this);
    EventLog.logEvent(new RequestEvent("addRequest", protocol));
    requestQueue.enqueue(protocol);
    location = LatLng.fromE6(intent.getIntExtra("com.google.android.maps.driveabout.LAT_E6", 0),
        intent.getIntExtra("com.google.android.maps.driveabout.LNG_E6", 0));
  }


  void dial(String phoneNumber) {
    Uri phone = Uri.fromParts("tel", phoneNumber, null);
    // ACTION_CALL dials directly; without the call permission, startActivity throws
    // SecurityException.
    Intent callIntent = new Intent(Intent.ACTION_CALL, phone);
    startActivity(callIntent);
  }


  void navigateTo(Waypoint waypoint) {
    Intent intent = new Intent(Intent.ACTION_VIEW, DestinationUri.build(waypoint, 0));
    // The explicit class sends the destination URI to NavigationActivity, and NEW_TASK starts it
    // in its own task.
    intent.setClass(this, NavigationActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }


  private void showDescription(ProtoMessage response) {
    // Prefers string 93 of sub-message 90 and falls back to the title; the chosen text is rendered
    // as HTML.
    ProtoMessage attribution = response.getSubMessage(90);
    String description = null;
    if (attribution != null) {
      description = attribution.getStringField(93);
    }
    if (description == null) {
      description = title;
    }
    scrollView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    bodyText.setText(Html.fromHtml(description));
  }


  private void showItemList(ProtoMessage response) {
    // Lines of repeated field 4 are joined with newlines and no trailing one: ["A", "B"] gives
    // "A\nB" with firstLine "A". With no lines, firstLine stays null and the description is empty.
    StringBuilder description = new StringBuilder();
    firstLine = null;
    int count = response.getRepeatedCount(4);
    for (int i = 0; i < count; i++) {
      String line = response.getRepeatedString(4, i);
      description.append(line);
      if (i < count - 1) {
        description.append('\n');
      }
      if (i == 0) {
        firstLine = line;
      }
    }
    // detailText must be assigned before the adapter below is built, since its constructor checks
    // it.
    detailText = response.getStringField(11);

    listView.setVisibility(View.VISIBLE);
    scrollView.setVisibility(View.GONE);
    MarkerActionAdapter adapter = new MarkerActionAdapter(this);
    // The same adapter also serves as the click listener.
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(adapter);
    titleView.setText(title);
    descriptionView.setText(description);
  }


  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    volumeKeys.start(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
    setContentView(R.layout.marker_details);
    scrollView = (ScrollView) findViewById(R.id.marker_description_scroll_view);
    bodyText = (TextView) findViewById(R.id.marker_description_text);
    listView = (ListView) findViewById(R.id.marker_item_list);
    headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.marker_item_list_header,
        null);
    // The header is added before any setAdapter call, which older ListView versions require.
    listView.addHeaderView(headerLayout);
    titleView = (TextView) headerLayout.findViewById(R.id.marker_title);
    descriptionView = (TextView) headerLayout.findViewById(R.id.marker_description);
    // The queue is fetched before handleIntent enqueues on it.
    requestQueue = RequestQueue.getInstance();
    handleIntent(getIntent());
  }


  @Override
  protected Dialog onCreateDialog(int id) {
    // Only dialog 1 exists; any other id throws.
    switch (id) {
      case 1:
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(DestinationFormatter.formatString(this, R.string.marker_load));
        dialog.setOnCancelListener(new MarkerDetailsCancelListener(this));
        return dialog;

      default:
        throw new IllegalArgumentException();
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    volumeKeys.destroy();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys get the first chance; keys the controller does not take go to the activity.
    return volumeKeys.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  }


  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The controller decides through isHandledKey whether the key-up is consumed.
    return volumeKeys.isHandledKey(keyCode, event) || super.onKeyUp(keyCode, event);
  }


  @Override
  protected void onPause() {
    super.onPause();
    volumeKeys.pause();
  }


  @Override
  protected void onResume() {
    super.onResume();
    volumeKeys.resume();
  }

}
