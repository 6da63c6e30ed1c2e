package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import app.consent.TermsAcceptanceTask;
import app.directions.AccountSession;
import app.map.KeyBindings;
import app.map.TextLabel;
import app.ui.ScreenRegistry;
import app.ui.WizardController;
import brut.googlemaps.R;
import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.login.AndroidLoginActivitySdk5;
import com.google.googlenav.android.login.LoginHelper;
import com.google.googlenav.android.provider.StarredItemProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map's screens past the menu (about and settings: MapsActivityMenuTest; the layers screen from
 * the menu's layers menu: MapsActivityTrafficTest; the store finder list from a search:
 * MapsActivitySearchTest): the terms from a place card's post row (the sign-in prompt, then the
 * terms screen), the starred places page from the menu's starred places command, and the labs and
 * history lists, which nothing on the map opens, through the opener the program's own code has (the
 * map's screen registry), from MapsActivity as Robolectric builds it: each shows its dialog over
 * the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityScreensTest extends MapScreenTest {
  private MapsActivity map;
  private WizardController wizard;
  private ScreenRegistry screens;

  @Before
  public void startMap() {
    // Robolectric ends each test's application (onTerminate closes and clears the request queue)
    // while the process's app state lives on: the next test's map gets a session again.
    if (net.RequestQueue.getInstance() == null) {
      GmmAppState.createServerSession(RuntimeEnvironment.getApplication());
    }
    // A Google account type on the device gives the map a sign-in session (DeviceCapabilities).
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAuthenticator("com.google");
    map = Robolectric.buildActivity(MapsActivity.class).setup().get();
    wizard = map.getAndroidState().getMapController().getMapModel();
    screens = wizard.getScreens();
  }

  /** The dialog shown last, laid out: it shows. */
  private static Dialog shown() {
    ShadowLooper.idleMainLooper();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  /** Starts the map with a search and opens the first result's place card (action 700). */
  private static MapsActivity searchAndOpenTheFirstCard(String query) throws Exception {
    MapsActivity activity = MapsActivitySearchTest.start(new Intent(Intent.ACTION_SEARCH)
        .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, new Bundle()));
    MapsActivitySearchTest.results(activity).visit(700, 0, null);
    return activity;
  }

  @Test
  public void labsListOneRowALab() {
    screens.getFavoritesScreen().begin();
    shown();
    assertTrue(screens.hasFavoritesScreen());
  }

  @Test
  public void legalAndHistoryMenuShows() {
    screens.getHistoryScreen().begin();
    shown();
    assertTrue(screens.hasHistoryScreen());
  }

  @Test
  public void termsShowFromAPlaceCardsPostRowAfterSigningIn() throws Exception {
    // A found place's card; its post row (action 2100) opens the post page, whose button 1404
    // (run as it starts) asks for the terms on the dialog screen.
    MapsActivity activity = searchAndOpenTheFirstCard("pizza");
    ListView rows = shown().findViewById(R.id.details_list);
    for (int i = 0; i < rows.getCount(); i++) {
      Object row = rows.getItemAtPosition(i);
      if (row instanceof TextLabel && ((TextLabel) row).getAction() == 2100) {
        rows.performItemClick(null, i, i);
      }
    }
    shown();
    assertTrue(screens.hasPostPage());
    assertTrue(screens.hasDialogScreen());

    // Accepting signs in with the device's Google account; the signed-in terms task asks the
    // server (type 71), whose answer shows the terms screen.
    Account account = new Account("user@example.com", "com.google");
    shadowOf(AccountManager.get(activity)).addAccount(account);
    AccountManager.get(activity).setAuthToken(account, "local", "token");
    shown().findViewById(R.id.placecard_card1).performClick();
    Intent login = shadowOf(activity.getApplication()).getNextStartedActivity();
    Robolectric.buildActivity(AndroidLoginActivitySdk5.class, login).setup();
    for (int i = 0; i < 100 && !screens.hasTermsScreen(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(AccountSession.getInstance().isAuthenticated());
    assertTrue(screens.hasTermsScreen());

    // Accepting the terms tells the server (type 51); its answer records them accepted.
    shown().findViewById(R.id.placecard_card1).performClick();
    for (int i = 0; i < 100 && !TermsAcceptanceTask.isTermsAccepted(); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(TermsAcceptanceTask.isTermsAccepted());
  }

  @Test
  public void aPlaceStarredOnItsCardIsListedAsStarred() throws Exception {
    // The card's star (its header's check box) stars the place; the starred places provider lists
    // it, and the card shows it starred.
    MapsActivity activity = searchAndOpenTheFirstCard("pronto");
    CheckBox star = shown().findViewById(R.id.template_checkbox);
    assertTrue(star.isShown());
    assertFalse(star.isChecked());
    star.performClick();
    try (Cursor c = activity.getContentResolver()
        .query(StarredItemProvider.CONTENT_URI, null, null, null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Pizza Pronto", c.getString(c.getColumnIndexOrThrow("name")));
    }
    MapsActivitySearchTest.results(activity).visit(700, 0, null);
    assertTrue(((CheckBox) shown().findViewById(R.id.template_checkbox)).isChecked());
    searchAndOpenTheFirstCard("mamma"); // another place of its category keeps its own star
    assertFalse(((CheckBox) shown().findViewById(R.id.template_checkbox)).isChecked());
  }

  @Test
  public void theMenusStarredPlacesCommandOpensThemWithAPlaceStarredOnItsCard() throws Exception {
    // The card's star stars the place; the menu's starred places command (skipKey) opens their
    // page over the map, a row for the place.
    MapsActivity activity = searchAndOpenTheFirstCard("cafe");
    Dialog card = shown();
    ((CheckBox) card.findViewById(R.id.template_checkbox)).performClick();
    assertTrue(choose(activity, KeyBindings.skipKey));
    assertTrue(screens.hasChatRoomPage());
    Dialog page = shown();
    assertTrue(page != card
        && MapsActivitySearchTest.texts(page.getWindow().getDecorView()).contains("Cafe de Jaren"));
  }

  @Test
  public void theMenusSignInCommandPromptsOverTheMapAndASignInClosesThePrompt() {
    // muteKey (the starred places page's row 1404) has the starred places prompt for the sign-in
    // on the map's dialog screen.
    assertTrue(choose(map, KeyBindings.muteKey));
    assertTrue(screens.hasDialogScreen());
    // The account signs in elsewhere (the login activity stores its token): the map hears the
    // sign-in end and has the starred places load, which closes their prompt.
    LoginHelper.saveAuthToken("token", false);
    ShadowLooper.idleMainLooper();
    assertFalse(screens.hasDialogScreen());
  }
}
