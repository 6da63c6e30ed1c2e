package com.google.googlenav.android.appwidget.hotpot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.directions.Panorama;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import com.google.googlenav.android.appwidget.hotpot.HotpotService;
import com.google.googlenav.android.appwidget.hotpot.PendingIntentFactory;
import com.google.googlenav.android.appwidget.hotpot.activity.ResolvePlaceActivity;
import com.google.googlenav.android.appwidget.hotpot.persistence.CursorListingRepository;
import com.google.googlenav.android.appwidget.hotpot.persistence.Listing;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingContentProvider;
import com.google.googlenav.android.appwidget.traffic.TrafficAppWidgetTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** The places widget lists the stand-in's places near a fix and opens one from its list. */
@RunWith(RobolectricTestRunner.class)
public class HotpotWidgetProviderTest {
  private MapServer server;
  private final Application context = RuntimeEnvironment.getApplication();

  @After
  public void stopServer() {
    TrafficAppWidgetTest.stopStandIn(server);
  }

  @Test
  public void listsNearbyPlacesAndShowsThePickedOne() throws Exception {
    server = TrafficAppWidgetTest.startStandIn(context);
    int widget = shadowOf(AppWidgetManager.getInstance(context))
        .createWidget(HotpotWidgetProvider.class, R.layout.widget_pending);

    // The host's enabled broadcast reaches the provider, which hands it to the service.
    new HotpotWidgetProvider().onReceive(context,
        new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    Intent enabled = shadowOf(context).getNextStartedService();
    ServiceController<HotpotService> service =
        Robolectric.buildService(HotpotService.class, enabled).create().startCommand(0, 1);

    // A fix near Dam Square, as the polled location update delivers it.
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(52.3732);
    fix.setLongitude(4.8927);
    fix.setTime(System.currentTimeMillis());
    service.withIntent(new Intent("location_update_polled").setClass(context, HotpotService.class)
        .putExtra(LocationManager.KEY_LOCATION_CHANGED, fix)).startCommand(0, 2);
    for (int i = 0; i < 100 && names().isEmpty(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    assertEquals("Dam Square", names().get(0));
    assertEquals(12, names().size());

    ResolvePlaceActivity resolve =
        Robolectric.buildActivity(ResolvePlaceActivity.class).setup().get();
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    ListView list = StandInDevice.listIn(dialog);
    assertEquals(12, list.getAdapter().getCount());
    // Once the places change, the list's heading shows in place of loading.
    context.getContentResolver().notifyChange(ListingContentProvider.DATA_URI, null);
    ShadowLooper.idleMainLooper();
    assertEquals(View.GONE, dialog.findViewById(R.id.tt_loading).getVisibility());
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.tt_listings_heading).getVisibility());
    // Picking the second place applies it to the widget and closes the list.
    list.performItemClick(null, 1, 1);
    assertTrue(resolve.isFinishing());
    java.util.List<Intent> sent = shadowOf(context).getBroadcastIntents();
    Intent picked = sent.get(sent.size() - 1);
    assertEquals(HotpotWidgetProvider.class.getName(), picked.getComponent().getClassName());
    assertEquals("useraction://set/1", picked.getDataString());

    // The provider hands the pick to the service; the service's redraws (the update intents it
    // starts) are delivered as the platform delivers them, until the second place shows.
    new HotpotWidgetProvider().onReceive(context, picked);
    for (int i = 0; i < 100 && !names().get(1).equals(placeShown(widget)); i++) {
      Intent started = shadowOf(context).getNextStartedService();
      if (started != null) {
        service.withIntent(started).startCommand(0, 3 + i);
      } else {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
      }
    }
    assertEquals(names().get(1), placeShown(widget));

    // Its details, asked by its name, come from the stand-in and are kept for the widget.
    Listing listing = null; // null too while the store rewrites its rows
    for (int i = 0; i < 300 && (listing == null || listing.getDetail() == null); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      listing = new CursorListingRepository(context).getListing(1);
    }
    assertEquals("Dam 9, Amsterdam", Panorama.fromProto(listing.getDetail()).getAddress());
    // Its fourth star, as the rating view wires it, reaches the service and shows on the place.
    Intent rate = shadowOf(new PendingIntentFactory(context).rateIntent(4, listing.detailsUrl))
        .getSavedIntent();
    new HotpotWidgetProvider().onReceive(context, rate);
    service.withIntent(rate).startCommand(0, 200);
    assertEquals(View.VISIBLE, shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget)
        .findViewById(R.id.widgetBarRatingStars).getVisibility());
  }

  private String placeShown(int widget) {
    View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
    TextView name = view.findViewById(R.id.widgetPlaceName);
    return name == null ? null : name.getText().toString();
  }

  private java.util.List<String> names() {
    java.util.List<String> names = new java.util.ArrayList<String>();
    try (Cursor c = context.getContentResolver().query(ListingContentProvider.DATA_URI, null,
        null, null, null)) {
      while (c.moveToNext()) {
        names.add(c.getString(c.getColumnIndexOrThrow("name")));
      }
    }
    return names;
  }
}
