package com.google.googlenav.android;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;

import R.AppContext;
import R.ErrorLog;
import R.Flags;
import app.core.PageRequest;
import app.directions.Callback;
import app.directions.NavigationListener;
import app.directions.StringLookup;
import platform.AndroidAppContext;
import store.ByteCache;
import util.StringUtil;
import view.BaseListScreen;

import model.Component;
import model.StateHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns navigation requests such as calls, SMS, email, contacts, chat, search and URLs into
 * intents started from the maps activity.
 */
public class ExternalIntentHandler implements IntentHandler, NavigationListener, PageRequest {
  private final IntentHandler launcher;
  AndroidState androidState;
  
  public ExternalIntentHandler(AndroidState androidState) {
    this.androidState = androidState;
    // Every launch goes through this object's handleIntent, which starts the intent on the maps
    // activity.
    launcher = this;
  }

  /**
   * Regular expression pattern to parse OpenTable url.
   */
  private static final Pattern OPENTABLE_PATTERN = Pattern.compile(
      "http://mobile\\.opentable\\.com/opentable/\\?restId=(\\d*)(.*)");

  /**
   * Opens the OpenTable app for the matched restaurant.
   * 
   * @return true if the activity can handle the intent.
   */
  private boolean openOpenTableReservation(
      Matcher matcher) {
    // Group 1 holds the restId digits and may be empty. For example, restId=123 yields path "/123"
    // with refId 6703.
    String openTableHandleUri = String.format(
        "reserve://opentable.com/%s?refId=%d", 
        matcher.group(1),
        6703);
    Uri parsedUri = Uri.parse(openTableHandleUri);
    
    // first check if the OpenTable app is installed.
    PackageManager packageManager = androidState.getMapsActivity().getPackageManager();
    Intent intent = new Intent("com.opentable.action.RESERVE", parsedUri);
    List<ResolveInfo> resolveList =
        packageManager.queryIntentActivities(intent, 0);
    // The reservation path is taken only if some installed activity resolves the action. Otherwise
    // openUrl falls back to a plain view intent.
    if (resolveList.size() > 0) {
      BaseListScreen currentView = androidState.getMapController().getCurrentScreen();
      if (currentView != null) {
        // The current view, if there is one, gets action 18 before the external activity starts.
        currentView.fireAction(18);
      }
      // start the activity
      handleIntent(intent);
      return true;
    }
    return false;
  }
  

  /**
   * hasItem and onRemove both build their intent here, so the check and the launch use the same
   * "im:" intent.
   */
  private Intent buildGtalkIntent(String handle) {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.addCategory("com.android.im.category.GTALK");
    intent.setData(Uri.parse("im:" + handle));
    return intent;
 }
  
  
  // Clears the cache prefix, commits and closes the cache, then finishes.
  @Override
  public void clearCacheAndFinish() {
    final ByteCache cache = AppContext.getInstance().getCache();
    cache.setPrefix("");
    cache.commit();
    cache.close();
    // The activity is finished only after the cache has been committed and closed.
    finish();  
  }

  /**
   * Launch an external intent handler.
   *
   * @param intent the {@link Intent} with the data.
   */
  @Override
  public void handleIntent(Intent intent) {
    androidState.getMapsActivity().startActivity(intent);
  }

  /**
   * Launch a subactivity to pick an address.
   * 
   * @param requester the activity to route the result back to.
   */
  public void pickPostalAddress(ActivityResultListener requester) {
    final Intent postalIntent = new Intent(Intent.ACTION_PICK);
    // Eclair and later use the v2 postal address type; older releases use the legacy type. The
    // result is routed back to requester.
    if (AndroidBuildChecks.isEclairOrLater()) {
      postalIntent.setType("vnd.android.cursor.dir/postal-address_v2");
    } else {
      postalIntent.setType("vnd.android.cursor.dir/postal-address");
    }
    ActivityResultRouter.getInstance().startRequest(postalIntent, requester);
  }


  @Override
  public void addItem(String phoneNumber,
		              Callback callback, boolean isFreeVoiceEnabled) {
    // Create the URI from the phone number
    final Uri uri = Uri.fromParts (
          "tel" /* scheme */,
          phoneNumber,
          null /* query */
    );

    // If a listener for end of phone call is provided, start tracking the call
    if (callback != null) {
      // Call tracking starts before the call intent is launched.
      new CallStateTracker(this, phoneNumber, callback)
          .startListening();
    }

    // ACTION_CALL places the call directly, while ACTION_DIAL only opens the dialer with the
    // number.
    if (isFreeVoiceEnabled) {
      launcher.handleIntent(new Intent(Intent.ACTION_CALL, uri));
    } else {
      launcher.handleIntent(new Intent(Intent.ACTION_DIAL, uri));
    }
  }

  @Override
  public void setItemText(String phoneNumber, String body) {
    // Create the URI from the phone number
    final Uri uri = Uri.parse("sms:" + phoneNumber);

    // Create and start the intent
    final Intent intent = new Intent (Intent.ACTION_SENDTO, uri);
    // The body is sent as the prefilled message body.
    intent.putExtra("sms_body", body);
    launcher.handleIntent(intent);
  }

  @Override
  public void showItem(String name, String formattedAddress,
                           String phone) {
    // This inserts through the legacy Contacts.People provider, using its extra keys.
    Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
    intent.putExtra("name", name);
    intent.putExtra("full_mode", true);
    intent.putExtra("postal", formattedAddress);
    intent.putExtra("postal_type", 2);
    intent.putExtra("phone", phone);
    intent.putExtra("phone_type", 3);
    launcher.handleIntent(intent);
  }

  @Override
  public void showItems(String[] recipients, String subject, String message) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("message/rfc822");
    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, message);
    // The chooser has a null title and is always shown, even when only one email app exists.
    launcher.handleIntent(Intent.createChooser(intent, null));
  }

  @Override
  public boolean hasItem(String handle) {
    Intent intent = buildGtalkIntent(handle);
    List<ResolveInfo> resolveList =
        androidState.getMapsActivity().getPackageManager().queryIntentActivities(intent, 0);
    // This is true when at least one installed activity can handle the chat intent.
    if (resolveList.isEmpty()) {
      return false;
    } else {
      return true;
    }
    
  }


  /**
   * Keeps no state between launches, so there is nothing to reset (as onPause).
   */
  @Override
  public void onReset() {}

  @Override
  public void onPause() {}
  
  @Override
  public void onRemove(String handle){
    Intent intent = buildGtalkIntent(handle);
    launcher.handleIntent(intent);
  
  }

  /**
   * Starts a search from the maps activity.
   * 
   * @param query the query to search near, or null.
   * @param source the search UI source, or null.
   * @return true if the request will be handled.
   */
  @Override
  public boolean matches(String query, String source) {
    Bundle appSearchData = new Bundle();
    if (source != null) {
      appSearchData.putString("searchUiSource", source);
    }
    if (query != null) {
      appSearchData.putString("searchNearBy", query);
    }
    // This passes no initial query and uses local search with the extras, not global search. It
    // always reports true.
    androidState.getMapsActivity().startSearch(
        null,
        false,
        appSearchData,
        false);
    return true;
  }

  @Override
  public void onResume() {
    SearchManager searchManager = (SearchManager) androidState.getApplication().getSystemService(
        Context.SEARCH_SERVICE);
    if (searchManager != null) {
      // This closes any search UI still open when the activity resumes.
      searchManager.stopSearch();
    }
  }
  

  @Override
  public void openUrl(String url) {
    // Check to see if the URL matches any app specific handlers.
    Matcher matcher = OPENTABLE_PATTERN.matcher(url);
    // The pattern must match the whole URL. Anything else, or a reservation nobody can handle,
    // opens as a plain view intent.
    if (matcher.matches() && openOpenTableReservation(matcher)) {
      // the OpenTable activity handled the request.
      return;
    }
    // Standard handler.
    final Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    if (url.startsWith("google.streetview:")) {
      // The time of the initial intent request, in milliseconds.
      long time = System.nanoTime() / 1000000L;
      intent.putExtra("instrumentation_entrance_time", time);
    }
    try {
      launcher.handleIntent(intent);
    } catch (ActivityNotFoundException e) {
      // If no activity handles the URL, a message is shown instead of throwing, and the scheme is
      // logged.
      if (Flags.hasDriveAbout() && url.startsWith("google.navigation:")) {
    	androidState.getMapController().showMessage("Using Navigation requires a build that includes DriveAbout.");
      } else {
    	androidState.getMapController().showMessage(StringUtil.format(StringLookup.lookup(4), uri.getScheme()));
      }
      ErrorLog.error(uri.getScheme(), e);
    }
  }
  
  @Override
  public boolean isActive() {
    ActivityManager manager = (ActivityManager) androidState.getApplication().getSystemService(
        Context.ACTIVITY_SERVICE);
    try {
    // Integer.MAX_VALUE lists every running service. A SecurityException is logged and counts as
    // not active.
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if ("com.google.android.maps.driveabout.app.NavigationService".equals(service.service.getClassName())) {
        return true;
      }
    }
    } catch (SecurityException e) {
      ErrorLog.error("PERM", e);
    }
    return false;
  }

  @Override
  public void finish(){
    androidState.getMapsActivity().finish();
  }
  
  @Override
  public String getVersion(){
      return AndroidAppContext.getVersion();
  }

  @Override
  public void exit() {
    // This behaves the same as finish(): it ends the maps activity.
    androidState.getMapsActivity().finish();
  }  
  
  

  // ---- PageRequest: the pages of the map's current screen (a paged screen such as the store
  // finder is a StateHolder); without one there are no pages.

  private StateHolder getPages() {
    BaseListScreen current = androidState.getMapController().getCurrentScreen();
    return current instanceof StateHolder ? (StateHolder) current : null;
  }

  @Override
  public Component getChild(int i) {
    StateHolder pages = getPages();
    return pages == null ? null : pages.getChild(i);
  }

  @Override
  public int getSize() {
    StateHolder pages = getPages();
    return pages == null ? 0 : pages.getSize();
  }

  @Override
  public boolean isSelected(int i) {
    StateHolder pages = getPages();
    return pages != null && pages.isSelected(i);
  }

  @Override
  public boolean isVisible() {
    StateHolder pages = getPages();
    return pages != null && pages.isVisible();
  }

  @Override
  public int measure(boolean flag) {
    StateHolder pages = getPages();
    return pages == null ? 0 : pages.measure(flag);
  }

  @Override
  public void setLocked(boolean locked) {
    StateHolder pages = getPages();
    if (pages != null) {
      pages.setLocked(locked);
    }
  }

  @Override
  public void setSelection(int i) {
    StateHolder pages = getPages();
    if (pages != null) {
      pages.setSelection(i);
    }
  }
}
