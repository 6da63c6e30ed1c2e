package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import R.AppContext;
import app.core.Settings2;
import app.directions.ByteStream;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.SearchResult;
import app.map.TextLabel;
import brut.googlemaps.R;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.StandInDevice;
import com.google.googlenav.android.friend.InviteActivityTest;
import com.google.googlenav.android.friend.InviteActivityTest.Contacts;
import com.google.googlenav.ui.view.android.MapsDialogFactory;
import geo.E6Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import net.RequestQueue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import serverconfig.ServerControlledParametersManager;
import standin.MapServer;
import view.BaseListScreen;
import view.NavigationLayer;
import view.PlacemarkLayer;
import view.StoreFinderScreen;
import view.TableRowProvider;

/** Search from the map, as its intents start it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivitySearchTest {
  /**
   * The stand-in for each test of a map class that starts the map with an intent: started and
   * set as the server before the test, stopped after it.
   */
  static class StandIn extends ExternalResource {
    MapServer server;

    /** The data file served: the stand-in's own. */
    File data() throws IOException {
      return MapServer.defaultData();
    }

    @Override
    protected void before() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      server = StandInDevice.start(context, data());
      // The application state outlives a test, but each test's application ends with its request
      // queue closed: a later start asks the server through a new one.
      if (GmmAppState.isCreated() && RequestQueue.getInstance() == null) {
        GmmAppState.createServerSession(context);
      }
      // The process keeps its first app context and maps URL (a new request queue is made with
      // it; the test's application ends with its queue closed): both are pointed at this server.
      AppContext.getInstance().setProperty("ServerAddress", server.getUrl());
      if (ServerControlledParametersManager.getVoiceSettings() != null) {
        NavSettings.getInstance().refreshMapsUrl();
      }
      if (RequestQueue.getInstance() != null) {
        RequestQueue.getInstance().setServerUrl(server.getUrl());
      }
    }

    @Override
    protected void after() {
      server.stop();
    }
  }

  @Rule
  public final StandIn standIn = new StandIn();

  /** Starts the map with the intent and waits for its requests and their replies. */
  static MapsActivity start(Intent intent) throws Exception {
    intent.setClassName(RuntimeEnvironment.getApplication(), MapsActivity.class.getName());
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    settle();
    return activity;
  }

  /** Waits for the requests, their replies and what those replies start. */
  static void settle() {
    for (int i = 0; i < 3; i++) {
      RequestQueue.getInstance().waitUntilIdle();
      ShadowLooper.idleMainLooper();
    }
  }

  /** Starts the map with a search for the query from the map's search box over the point. */
  static MapsActivity search(String query, int latitudeE6, int longitudeE6) throws Exception {
    Bundle appData = new Bundle();
    appData.putInt("centerLatitude", latitudeE6);
    appData.putInt("centerLongitude", longitudeE6);
    return start(new Intent(Intent.ACTION_SEARCH)
        .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, appData));
  }

  static BaseListScreen results(MapsActivity activity) {
    return activity.getAndroidState().getMapController().getMapPanel().getActiveScreen();
  }

  /** Opens the first result's place page with the list's row action (700) and gives its rows. */
  static ListView firstPlacesRows(MapsActivity activity) {
    results(activity).visit(700, 0, null);
    ShadowLooper.idleMainLooper();
    return ShadowDialog.getLatestDialog().findViewById(R.id.details_list);
  }

  static String titles(ByteStream items) {
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < items.getTotal(); i++) {
      titles.append(i == 0 ? "" : ", ").append(((Panorama) items.getItem(i)).getTitle());
    }
    return titles.toString();
  }

  @Test
  public void searchShowsResultsNearestFirstAndOpensPlacePage() throws Exception {
    MapsActivity activity = search("pizza", 52370000, 4890000);

    BaseListScreen list = results(activity);
    assertEquals("Pizzeria Mamma Mia, Pizza Pronto", titles(list.getItems2()));
    // The list row of the second result (action 700 with its index) opens its place page.
    list.visit(700, 1, null);
    ShadowLooper.idleMainLooper();
    Dialog page = ShadowDialog.getLatestDialog();
    assertTrue(page.isShowing());
    assertTrue(texts(page.getWindow().getDecorView()).contains("Pizza Pronto"));
  }

  @Test
  public void searchMovesTheMapToTheResultsSelectsOneAndOpensTheList() throws Exception {
    // From Centraal Station; the museums lie south-west of it.
    MapsActivity activity = search("museum", 52379189, 4899431);

    BaseListScreen list = results(activity);
    assertEquals("Anne Frank House, Rijksmuseum, Van Gogh Museum", titles(list.getItems2()));
    // The map is centred on the reply's viewport (the stand-in's spans the places).
    assertEquals(new E6Point(52366817, 4883147),
        activity.getAndroidState().getMapView().getCenter());
    assertEquals(0, list.getItems2().getIndex());
    // The list (state 3) shows over the map, a row (action 700) for each result.
    assertEquals(3, list.getState());
    ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.details_list);
    assertTrue(rows.isShown());
    int places = 0;
    for (int i = 0; i < rows.getCount(); i++) {
      places += ((TextLabel) rows.getItemAtPosition(i)).getAction() == 700 ? 1 : 0;
    }
    assertEquals(3, places);
  }

  @Test
  public void aQueryThatMatchesNothingShowsNoResultsAndLeavesTheMap() throws Exception {
    MapsActivity activity = search("bakery", 52366110, 4916390);

    // The reply's message shows over the map (a toast): the program's "no results" text.
    assertEquals("No results found.",
        ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    assertEquals(null, results(activity));
    assertEquals(new E6Point(52366110, 4916390),
        activity.getAndroidState().getMapView().getCenter());
  }

  @Test
  public void aBusinessDetailsLinkShowsThePlacesPageWithItsAddress() throws Exception {
    // The placemark a link carries, as the program writes it (a found place's Panorama.write).
    Panorama zoo = (Panorama) results(search("zoo", 52366110, 4916390)).getItems2().getItem(0);
    ByteArrayOutputStream placemark = new ByteArrayOutputStream();
    zoo.write(new DataOutputStream(placemark));
    start(new Intent(Intent.ACTION_VIEW, Uri.parse("google.businessdetails:"))
        .putExtra("placemark-proto", placemark.toByteArray()));

    ShadowLooper.idleMainLooper();
    Dialog page = ShadowDialog.getLatestDialog();
    assertTrue(page.isShowing());
    // The title, then the address lines under it.
    assertTrue(texts(page.getWindow().getDecorView())
        .contains("Artis Zoo\nPlantage Kerklaan 38\nAmsterdam\n"));
  }

  @Test
  public void aPlacePagesRowsAddItToContactsAndShowItsActivity() throws Exception {
    MapsActivity activity = search("cafe", 52367950, 4894270);
    ListView rows = firstPlacesRows(activity);
    for (int i = 0; i < rows.getCount(); i++) {
      Object row = rows.getItemAtPosition(i);
      int action = row instanceof TextLabel ? ((TextLabel) row).getAction() : -1;
      // 606 (the place's activity) asks for it with the list's photo cache; 703 adds a contact.
      if (action == 606 || action == 703) {
        rows.performItemClick(null, i, i);
      }
    }
    Intent contact = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSERT, contact.getAction());
    assertEquals("Cafe de Jaren", contact.getStringExtra("name"));
    assertEquals("Nieuwe Doelenstraat 20, Amsterdam", contact.getStringExtra("postal"));
  }

  @Test
  public void aTapOnAResultsRowShowingItsNameOpensThatPlacesPage() throws Exception {
    search("museum", 52358015, 4868640);
    Dialog list = ShadowDialog.getLatestDialog();
    ListView rows = list.findViewById(R.id.details_list);
    // The row that shows the place's name, street and city; a tap opens its page over the list.
    int row = 0;
    while (!texts(rows.getChildAt(row)).contains("Rijksmuseum\nMuseumstraat 1\nAmsterdam\n")) {
      row++;
    }
    rows.performItemClick(rows.getChildAt(row), row, row);
    ShadowLooper.idleMainLooper();
    Dialog page = ShadowDialog.getLatestDialog();
    assertTrue(page != list && texts(page.getWindow().getDecorView()).contains("Rijksmuseum\n"));
  }

  @Test
  public void aPlacePagesDirectionsRowAsksForDirectionsToThePlace() throws Exception {
    MapsActivity activity = search("hotel", 52379189, 4899431);
    chooseRow(firstPlacesRows(activity), 708);
    // The store finder's directions (StoreFinderScreen.showDirections) put the place's waypoint
    // on the map as a layer: its store id and the query a route to it asks for.
    String waypoints = "";
    for (Object layer : activity.getAndroidState().getMapController().getMapPanel()
        .getPrimaryLayers()) {
      if (layer instanceof PlacemarkLayer) {
        Settings2 waypoint = ((PlacemarkLayer) layer).getTree();
        waypoints += waypoint.getLayerId() + ": " + waypoint.getName() + "\n";
      }
    }
    assertEquals("storefinder:11: Hotel Krasnapolsky, Dam 9, Amsterdam\n", waypoints);
  }

  @Test
  public void aContactsPostalAddressShowsItsPlace() throws Exception {
    Contacts contacts =
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    String postal = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
    Uri item = InviteActivityTest.contact(contacts, 1, "Museum", "Museumstraat 1, Amsterdam",
        postal);
    // The address is searched as written; the place whose address it is is the result.
    MapsActivity activity = start(new Intent(Intent.ACTION_VIEW).setDataAndType(item, postal));
    assertEquals("Rijksmuseum", titles(results(activity).getItems2()));
  }

  @Test
  public void aPostWrittenOnAPlacesActivityPageReachesTheServer() throws Exception {
    MapsActivity activity = search("museum", 52379189, 4899431);
    openActivity(activity);
    assertEquals(5, ((NavigationLayer) results(activity)).getActionState());
    // The post page (row 2100) was never opened: the posts' terms task is the map's own.
    Dialog page = ShadowDialog.getLatestDialog();
    page.findViewById(R.id.input_text_edit).performClick();
    ((TextView) page.findViewById(R.id.input_text_edit)).setText("Lovely paintings");
    page.findViewById(R.id.action_btn).performClick();
    settle();
    // The server's reply shows the post on the page, its box emptied.
    page = ShadowDialog.getLatestDialog();
    assertEquals("", ((TextView) page.findViewById(R.id.input_text_edit)).getText().toString());
    assertTrue(texts(page.getWindow().getDecorView()).contains("Lovely paintings\n"));
  }

  @Test
  public void aResultListRebuiltForAReplyWithoutAHeaderShowsNoHeader() throws Exception {
    StoreFinderScreen list = (StoreFinderScreen) results(search("museum", 52379189, 4899431));
    SearchResult result = list.getResultList();
    // The list of the screen's results (LayerFactory's for a store finder), shown for a reply
    // with a group (its header) and then again for one without.
    TableRowProvider rows = new TableRowProvider(list);
    result.parseResponse(museums(true));
    ListView shown = ((MapsDialogFactory) rows.getOverlay()).showDialog(0)
        .findViewById(R.id.details_list);
    assertEquals(1, shown.getHeaderViewsCount());
    result.parseResponse(museums(false));
    shown = ((MapsDialogFactory) rows.getOverlay()).showDialog(0).findViewById(R.id.details_list);
    assertEquals(0, shown.getHeaderViewsCount());
  }

  /** A search reply with the Rijksmuseum, grouped (field 9) or not. */
  static ProtoMessage museums(boolean grouped) {
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.searchReply);
    ProtoMessage response = reply.createChild(1);
    response.setInt(1, 0);
    response.setString(3, "museum");
    ProtoMessage item = response.createChild(8);
    item.setInt(1, 0);
    item.setString(2, "Rijksmuseum");
    ProtoMessage shape = item.createChild(3);
    shape.setInt(1, 1);
    ProtoMessage point = shape.createChild(2);
    point.setInt(1, 52359998);
    point.setInt(2, 4885219);
    shape.setMessage(2, point);
    item.setMessage(3, shape);
    response.addMessage(8, item);
    ProtoMessage area = response.createChild(7);
    area.setMessage(1, point);
    area.setInt(2, 10000);
    area.setInt(3, 10000);
    response.setMessage(7, area);
    if (grouped) {
      response.setMessage(9, response.createChild(9));
    }
    reply.setMessage(1, response);
    return reply;
  }

  /** On the first result's place page, opens the place's activity. */
  static void openActivity(MapsActivity activity) {
    // Row 606 asks for the place's activity (state 5); its reply loads the stops' photos.
    chooseRow(firstPlacesRows(activity), 606);
    settle();
  }

  /** Chooses the page's row of the action. */
  static void chooseRow(ListView rows, int action) {
    int row = 0;
    while (((TextLabel) rows.getItemAtPosition(row)).getAction() != action) {
      row++;
    }
    rows.performItemClick(null, row, row);
    ShadowLooper.idleMainLooper();
  }

  /** The index of the list's shown row that draws just these texts. */
  static int rowShowing(ListView rows, String texts) {
    int row = 0;
    while (!texts(rows.getChildAt(row)).equals(texts)) {
      row++;
    }
    return row;
  }

  /** The texts each row of the list draws, as the list's adapter makes the row. */
  static String rowTexts(ListView rows) {
    StringBuilder texts = new StringBuilder();
    for (int i = 0; i < rows.getCount(); i++) {
      texts.append(texts(rows.getAdapter().getView(i, null, rows)));
    }
    return texts.toString();
  }

  /**
   * The texts the view and the visible views under it draw (a glyph, a replacement span, not as
   * its text), the view taken as shown.
   */
  static String texts(View view) {
    StringBuilder texts = new StringBuilder();
    if (view.getVisibility() != View.VISIBLE) {
      return "";
    }
    if (view instanceof TextView) {
      SpannableStringBuilder text = new SpannableStringBuilder(((TextView) view).getText());
      for (ReplacementSpan glyph : text.getSpans(0, text.length(), ReplacementSpan.class)) {
        text.delete(text.getSpanStart(glyph), text.getSpanEnd(glyph));
      }
      texts.append(text).append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return texts.toString();
  }
}
