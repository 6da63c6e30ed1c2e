package com.google.googlenav.android.appwidget.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import R.AppContext;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;
import app.directions.StringLookup;
import app.map.MapController;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import com.google.googlenav.android.login.AndroidLoginActivitySdk4Test;
import com.google.googlenav.android.login.AndroidLoginActivitySdk5Test;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

/** The friends widget shows the friends with a fix of the last hour: name and place. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAppWidgetTest {
  private MapServer server;
  private final Application context = RuntimeEnvironment.getApplication();
  private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

  @After
  public void stopServer() {
    StandInDevice.stop(server);
    // The next test's application installs its own context (the program keeps one a process).
    AppContext.setInstance(null);
  }

  @Test
  public void showsFriendsWithAFreshFixAndTheirPlaces() throws Exception {
    // Anna's and Bram's fixes are minutes old, Carla's (the data file's) is from long ago.
    long now = System.currentTimeMillis();
    server = StandInDevice.start(context, StandInDevice.editedData(line ->
        line.startsWith("friend\tCarla") ? line
            : line.replaceAll("^(friend\t.*\t)\\d+$", "$1" + (now - 600000))));
    // Signed in, with the terms accepted.
    StandInDevice.signIn(context);
    com.google.googlenav.android.GmmAppState.initializeStatics(context);
    MapController.acceptTermsAndConditions();
    int id = update(R.id.friends_widget_updated);

    assertEquals("Anna de Vries", text(id, R.id.friends_widget_slot0_subtitle));
    assertEquals("Cafe de Jaren", text(id, R.id.friends_widget_slot0_name));
    assertEquals("Bram Jansen", text(id, R.id.friends_widget_slot1_subtitle));
    assertEquals("Rijksmuseum", text(id, R.id.friends_widget_slot1_name));
    assertEquals(View.INVISIBLE,
        widgets.getViewFor(id).findViewById(R.id.friends_widget_slot2).getVisibility());
  }

  @Test
  @Config(shadows = AndroidLoginActivitySdk5Test.NoGoogleAccount.class)
  public void afterARefusedSignInShowsTheSignInView() throws Exception {
    // No Google account, and the server can't be reached (a closed port): the sign-in view wins.
    context.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", "http://127.0.0.1:9/").commit();
    MapController.acceptTermsAndConditions();
    AndroidLoginActivitySdk5Test.signInRefused(AndroidLoginActivitySdk4Test.session(new int[1]));

    int id = update(R.id.friends_widget_self_text);

    assertEquals(StringLookup.lookup(521), text(id, R.id.friends_widget_self_text));
    assertNull(widgets.getViewFor(id).findViewById(R.id.friends_widget_slot0));
  }

  /** A new widget updated as the host asks, once the update has filled the shown view. */
  private int update(int shown) throws Exception {
    int id = widgets.createWidget(FriendsAppWidgetProvider.class, R.layout.friends_appwidget);
    shadowOf(context).clearStartedServices();

    // The host's update broadcast, handed to the receiver the manifest names for it.
    Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setPackage(context.getPackageName())
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
    ResolveInfo receiver = context.getPackageManager().queryBroadcastReceivers(update, 0).stream()
        .filter(r -> r.activityInfo.name.equals(FriendsAppWidgetProvider.class.getName()))
        .findFirst().get();
    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance())
        .onReceive(context, update);
    Intent start = shadowOf(context).getNextStartedService();
    Robolectric.buildService(FriendsAppWidgetUpdateService.class, start).create()
        .startCommand(0, 1);
    for (int i = 0; i < 50 && text(id, shown).isEmpty(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    return id;
  }

  private String text(int id, int view) {
    CharSequence text = ((TextView) widgets.getViewFor(id).findViewById(view)).getText();
    return text == null ? "" : text.toString();
  }
}
