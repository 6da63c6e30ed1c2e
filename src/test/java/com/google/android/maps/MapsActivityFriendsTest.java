package com.google.android.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.accounts.AccountManager;
import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.view.Menu;
import app.map.MapController;
import app.map.TextLabel;
import com.google.googlenav.friend.android.FriendServiceHelper;
import com.google.googlenav.friend.android.LocationFriendService;
import com.google.googlenav.android.friend.InviteActivity;
import com.google.googlenav.ui.view.android.ListMenuView;
import com.google.googlenav.ui.view.android.PhotoPickerView;
import org.robolectric.fakes.RoboMenu;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import brut.googlemaps.R;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.StandInDevice;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.RequestQueue;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The friends on the map, as a latitude: link opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityFriendsTest {
  /** The stand-in, its friends' fixes ten minutes old. */
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn() {
    @Override
    File data() throws IOException {
      return StandInDevice.editedData(line -> line.replaceAll("^(friend\t.*\t)\\d+$",
          "$1" + (System.currentTimeMillis() - 600000)));
    }
  };

  /** Signed in earlier with the device's Google account (DeviceCapabilities: a sign-in session). */
  @Before
  public void signIn() {
    Context context = RuntimeEnvironment.getApplication();
    shadowOf(AccountManager.get(context)).addAuthenticator("com.google");
    StandInDevice.signIn(context);
  }

  /** The rows of the friends list shown last (the one page of its TabHost), once it lists text. */
  private static String listed(String text) throws Exception {
    String rows = "";
    for (int i = 0; i < 50 && !rows.contains(text); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      ListView view = list();
      rows = "";
      for (int j = 0; j < view.getCount(); j++) {
        rows += view.getItemAtPosition(j) + "\n";
      }
    }
    return rows;
  }

  /** The friends list shown last (the one page of its TabHost). */
  private static ListView list() {
    Dialog list = ShadowDialog.getLatestDialog();
    assertTrue(list.isShowing());
    ViewGroup content = list.findViewById(android.R.id.content);
    return ((TabHost) content.getChildAt(0)).getCurrentView().findViewById(R.id.list);
  }

  @Test
  public void aFriendsRowDrawsItsStatusMarkerAsAGlyph() throws Exception {
    MapsActivitySearchTest.start(
        new Intent(Intent.ACTION_VIEW, Uri.parse("latitude://latitude/list")));
    listed("Carla Smit");
    // The name ends with the friend's status (StoredItem.getStatusLabel: a glyph marker and its
    // letter), and the place with a glyph: each draws as its glyph, no letter of it as text.
    String drawn = MapsActivitySearchTest.rowTexts(list());
    assertTrue(drawn, drawn.contains("Anna de Vries \nCafe de Jaren \n"));
  }

  @Test
  public void theListFromALatitudeLinkShowsTheFriendsWithWhereAndWhen() throws Exception {
    MapsActivitySearchTest.start(
        new Intent(Intent.ACTION_VIEW, Uri.parse("latitude://latitude/list")));
    String rows = listed("Carla Smit");
    // Each friend of the stand-in's data with the place nearest the fix and the fix's age.
    assertTrue(rows, rows.matches("(?s).*Anna de Vries[^\n]*Cafe de Jaren[^\n]*10 minutes ago.*"));
    assertTrue(rows, rows.matches("(?s).*Bram Jansen[^\n]*Rijksmuseum[^\n]*10 minutes ago.*"));
    assertTrue(rows, rows.matches("(?s).*Carla Smit[^\n]*Centraal Station[^\n]*10 minutes ago.*"));
  }

  @Test
  public void sharingTurnedOffFromThePrivacyMenuStopsTheFriendServiceReporting() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    MapController.acceptTermsAndConditions();
    MapsActivitySearchTest.start(
        new Intent(Intent.ACTION_VIEW, Uri.parse("latitude://latitude/list")));
    listed("Carla Smit");
    // Signed in on the first launch, the start registered for push messages (C2dmRegistrar).
    assertEquals("com.google.android.c2dm.intent.REGISTER",
        shadowOf((Application) context).getNextStartedService().getAction());
    // The friend service asks for the device's fixes.
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    FriendServiceHelper.startFriendService(context);
    assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

    // The list's menu: its privacy entry (the third, KeyBindings.openKey) opens the privacy
    // options; hiding the location is command 304.
    ListMenuView list = (ListMenuView) ShadowDialog.getLatestDialog();
    Menu menu = new RoboMenu(context);
    list.onPrepareOptionsMenu(menu);
    list.onMenuItemClick(menu.findItem(2));
    ShadowLooper.idleMainLooper();
    ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.details_list);
    for (int i = 0; i < options.getCount(); i++) {
      if (((TextLabel) options.getItemAtPosition(i)).getAction() == 304) {
        options.performItemClick(null, i, i);
      }
    }
    ShadowLooper.idleMainLooper();

    // The next fix reaches the friend service (background data on), which sends none and stops
    // asking for fixes.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setBackgroundDataSetting(true);
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(52.3731);
    fix.setLongitude(4.8926);
    fix.setTime(System.currentTimeMillis());
    shadowOf(manager).simulateLocation(fix);
    Robolectric.buildService(LocationFriendService.class,
        shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    assertEquals(0, standIn.server.getReportCount());
  }

  @Test
  public void theListsInviteEntryStartsTheInviteScreenAndItsOkRefreshesTheList() throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(
        new Intent(Intent.ACTION_VIEW, Uri.parse("latitude://latitude/list")));
    listed("Carla Smit");
    // The list's menu: its invite entry (the second, KeyBindings.printKey) opens the two-entry
    // invite menu; its first entry starts the invite screen through the activity result router.
    ListMenuView list = (ListMenuView) ShadowDialog.getLatestDialog();
    Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
    list.onPrepareOptionsMenu(menu);
    list.onMenuItemClick(menu.findItem(1));
    ShadowLooper.idleMainLooper();
    ListView entries = ShadowDialog.getLatestDialog().findViewById(R.id.listbox_content);
    entries.performItemClick(null, 0, 0);
    IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(InviteActivity.class.getName(), invite.intent.getComponent().getClassName());

    // Its OK reaches the list (action 320), which polls the friends again: one more request.
    MapsActivitySearchTest.settle();
    int sent = RequestQueue.getInstance().getRequestCount();
    shadowOf(activity).receiveResult(invite.intent, Activity.RESULT_OK, null);
    MapsActivitySearchTest.settle();
    assertEquals(sent + 1, RequestQueue.getInstance().getRequestCount());
  }

  @Test
  public void theHistorysTextEntryMessageOpensTheEntry() throws Exception {
    MapsActivitySearchTest.start(
        new Intent(Intent.ACTION_VIEW, Uri.parse("latitude://latitude/list")));
    listed("Carla Smit");
    // Message 313 (HistoryController) clears the layer's text entry and shows it.
    GmmAppState.getOrCreate(RuntimeEnvironment.getApplication()).getAndroidState()
        .getMapController().getMapPanel().getFriendsLayer().visit(313, -1, null);
    ShadowLooper.idleMainLooper();
    assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void aPlacePostBoxsPhotoButtonOpensThePickerAndThePostCarriesThePickedPhoto()
      throws Exception {
    MapsActivity activity = MapsActivitySearchTest.search("museum", 52379189, 4899431);
    // The place's activity shows its posts and the box to write one; its photo button opens the
    // photo picker.
    MapsActivitySearchTest.openActivity(activity);
    Dialog page = ShadowDialog.getLatestDialog();
    page.findViewById(R.id.input_text_edit).performClick();
    page.findViewById(R.id.clear_btn).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoPickerView);

    // The gallery's pick (the picker's request 2) comes back through the map's activity; the
    // post then carries it.
    File photo = File.createTempFile("photo", ".jpg");
    Files.write(photo.toPath(), new byte[] {1, 2, 3});
    activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    ShadowLooper.idleMainLooper();
    page = ShadowDialog.getLatestDialog();
    ((TextView) page.findViewById(R.id.input_text_edit)).setText("A fine museum");
    page.findViewById(R.id.action_btn).performClick();
    MapsActivitySearchTest.settle();
    assertArrayEquals(new byte[] {1, 2, 3}, standIn.server.getPostedPhoto());
  }
}
