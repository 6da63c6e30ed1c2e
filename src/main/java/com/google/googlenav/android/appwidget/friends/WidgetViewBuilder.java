/*
 * Turns a WidgetModel into RemoteViews for one widget id, pushes them through AppWidgetManager,
 * and picks which friends fill the three display slots. updateWidget calls buildViews, which uses
 * the sign-in layout when isLoggedIn is false; otherwise it fills the header, the friend slots and
 * the update time. Each tap target is a PendingIntent: latitude-scheme VIEW intents for profile,
 * location and check-in, plus a service intent that asks for an update of this widget. Freshness
 * means a start time within one hour of the app clock.
 */
package com.google.googlenav.android.appwidget.friends;

import core.LongList;
import R.AppContext;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import brut.googlemaps.R;

import app.consent.ItemCollection;
import app.consent.StoredItem;
import app.directions.StringLookup;
import geo.E6Point;
import app.map.DistanceFormat;
import util.StringUtil;

import java.util.ArrayList;

/**
 * Generates widget View instances from the stored widget data.
 */
public final class WidgetViewBuilder {

  // Per slot: container, avatar, subtitle, distance and name views.
  private static final int[][] slotViewIds = {
      {R.id.friends_widget_slot0, R.id.friends_widget_slot0_avatar,
        R.id.friends_widget_slot0_subtitle, R.id.friends_widget_slot0_distance,
        R.id.friends_widget_slot0_name},
      {R.id.friends_widget_slot1, R.id.friends_widget_slot1_avatar,
        R.id.friends_widget_slot1_subtitle, R.id.friends_widget_slot1_distance,
        R.id.friends_widget_slot1_name},
      {R.id.friends_widget_slot2, R.id.friends_widget_slot2_avatar,
        R.id.friends_widget_slot2_subtitle, R.id.friends_widget_slot2_distance,
        R.id.friends_widget_slot2_name}};

  // Android context
  private final Context context;

  /**
   * Constructor for {@link WidgetViewBuilder}.
   *
   * @param context Android context
   */
  WidgetViewBuilder(Context context) {
    this.context = context;
  }

  /**
   * Three, one per row of slotViewIds; WidgetModel.load and selectFriends pad their lists to this
   * length.
   */
  static final int slotCount = slotViewIds.length;

  private PendingIntent createManualUpdateIntent(int widgetId) {
    Intent manualUpdateIntent = new Intent(context, FriendsAppWidgetUpdateService.class);
    manualUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    manualUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    manualUpdateIntent.putExtra(
        "com.google.googlenav.android.appwidget.friends.FriendsAppWidgetUpdateService.EXTRA_MANUAL",
        true);
    // The widget id is the request code, so each widget keeps its own PendingIntent; with a shared
    // code, FLAG_UPDATE_CURRENT would overwrite one widget's extras with another's.
    return PendingIntent.getService(context, widgetId, manualUpdateIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  // Creates a view for signing in.
  private void showSignInView(RemoteViews views, int widgetId) {
   // Get Profile intent.
    Intent intentProfile = new Intent(Intent.ACTION_VIEW);
    // Without a friend the URI is only the profile path, with no checksum segment.
    intentProfile.setData(profileUri(null));
    intentProfile.putExtra(
        "com.google.googlenav.android.appwidget.friends.FriendsAppWidgetUpdateService.EXTRA_SIGN_IN",
        true);
    intentProfile.putExtra(
        "com.google.googlenav.android.appwidget.friends.FriendsAppWidgetUpdateService.EXTRA_MANUAL",
        true);

    views.setOnClickPendingIntent(R.id.friends_widget_header, PendingIntent.getActivity(
        context, 0, intentProfile, 0));
    views.setImageViewResource(R.id.friends_widget_self_icon,
        R.drawable.friends_appwidget_gray_dot);
    views.setTextViewText(R.id.friends_widget_self_text, StringLookup.lookup(521));

    views.setViewVisibility(R.id.friends_widget_checkin, View.GONE);
    views.setViewVisibility(R.id.friends_widget_progress, View.GONE);
    // The spinner is hidden and the refresh icon shown, because the service finishes right after
    // pushing this view when the user is not ready.
    views.setViewVisibility(R.id.friends_widget_refresh_icon, View.VISIBLE);
    views.setOnClickPendingIntent(R.id.friends_widget_refresh,
        createManualUpdateIntent(widgetId));
  }

  /**
   * A null friends list hides every slot and a null avatars list gives placeholders; otherwise
   * both lists need at least slotCount entries, which load and selectFriends provide.
   */
  private void showFriends(RemoteViews views, WidgetModel data) {
    int count = slotCount;
    for (int i = 0; i < count; i++) {
      // Add friend avatar, name, and distance to the corresponding slot view.
      StoredItem friend = data.friends == null ? null :
          (StoredItem) data.friends.get(i);
      Bitmap avatar =
          data.avatars == null ? null : (Bitmap) data.avatars.get(i);
      fillSlot(views, slotViewIds[i], data.self, friend, avatar);
    }
  }

  private void fillHeader(RemoteViews views, WidgetModel model,
      int widgetId, boolean updateComplete) {
    // Set the "my last location" message.
    if (model.self != null && hasFreshLocation(model.self)) {
      views.setImageViewResource(R.id.friends_widget_self_icon,
          R.drawable.friends_appwidget_blue_dot);
      views.setTextViewText(R.id.friends_widget_self_text,
          model.self.getDisplayTitle(true /* isDetail */));
    } else {
      views.setImageViewResource(R.id.friends_widget_self_icon,
          R.drawable.friends_appwidget_gray_dot);
      views.setTextViewText(R.id.friends_widget_self_text,
          StringLookup.lookup(524));
    }

    // Open the user's location.
    Intent intentProfile = new Intent(Intent.ACTION_VIEW);
    // With a null self item the URI has no checksum segment.
    intentProfile.setData(friendLocationUri(model.self));
    views.setOnClickPendingIntent(R.id.friends_widget_header, PendingIntent.getActivity(
        context, 0, intentProfile, 0));

    // Open the check-in screen.
    Intent checkinIntent = new Intent(Intent.ACTION_VIEW);
    checkinIntent.setData(checkinUri());
    views.setOnClickPendingIntent(R.id.friends_widget_checkin,
        PendingIntent.getActivity(context, 0, checkinIntent, 0));
    // The spinner and refresh icon always take opposite visibility, keyed on updateComplete.
    views.setViewVisibility(R.id.friends_widget_progress,
        updateComplete ? View.GONE : View.VISIBLE);
    views.setViewVisibility(R.id.friends_widget_refresh_icon,
        updateComplete ? View.VISIBLE : View.GONE);
    views.setOnClickPendingIntent(R.id.friends_widget_refresh,
        createManualUpdateIntent(widgetId));
  }

  private void fillTimestamp(RemoteViews views, WidgetModel data,
      boolean updateComplete) {
    // The time is shown only after a finished update with a known timestamp; the cached view
    // pushed at the start of an update passes false, and null clears the text.
    views.setTextViewText(R.id.friends_widget_updated, updateComplete &&
        data.lastUpdateMillis != Long.MIN_VALUE ? StringUtil.format(
            StringLookup.lookup(522),
            DateUtils.formatDateTime(context, data.lastUpdateMillis,
                DateUtils.FORMAT_SHOW_TIME)) : null /* clear the update msg */);
  }

  private void fillSlot(RemoteViews views, int[] slotViewIds, StoredItem self, StoredItem friend,
      Bitmap avatar) {
    int slotId = slotViewIds[0];
    int imageId = slotViewIds[1];
    int subtitleId = slotViewIds[2];
    int distanceId = slotViewIds[3];
    int nameId = slotViewIds[4];

    // INVISIBLE rather than GONE, so an empty slot keeps its place in the layout.
    if (friend == null) {
      views.setViewVisibility(slotId, View.INVISIBLE);
      return;
    }

    views.setViewVisibility(slotId, View.VISIBLE);
    if (avatar == null) {
      views.setImageViewResource(imageId, R.drawable.friend_avatar_placeholder);
    } else {
      views.setImageViewBitmap(imageId, avatar);
    }

    views.setTextViewText(nameId, friend.getDisplayTitle(true /* isDetail */));

    // Distance needs both the user's request point and the friend's point; if either is missing,
    // the distance text is cleared and the subtitle gets no trailing separator.
    E6Point searcherLocation =
        self == null ? null : self.getRequest();
    String distance =
        searcherLocation == null || friend.getPrimaryFormat() == null ?
            null :
            DistanceFormat.formatDistance(DistanceFormat.distanceBetween(
                    friend.getPrimaryFormat(), searcherLocation),
                0);

    views.setTextViewText(distanceId, distance);

    if (TextUtils.isEmpty(distance)) {
      views.setTextViewText(subtitleId, friend.getMediaKey());
    } else {
      // Example: a media key "X" becomes "X, " when a distance string is set.
      views.setTextViewText(subtitleId,
          friend.getMediaKey() + ", ");
    }

    // A friend without a checksum gets no click intent, since its location URI would have no
    // friend segment.
    if (!TextUtils.isEmpty(friend.getChecksum())) {
      // Register an intent to open the details card of the friend we clicked.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(friendLocationUri(friend));
      PendingIntent pendingIntent =
          PendingIntent.getActivity(
              context, 0, intent, 0);
      views.setOnClickPendingIntent(slotId, pendingIntent);
    }
  }

  private Uri profileUri(StoredItem friend) {
    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder.scheme("latitude").authority("latitude").path("/friends/profile");
    if (friend != null) {
      // appendEncodedPath adds the checksum as one more path segment without percent-encoding it.
      uriBuilder.appendEncodedPath(friend.getChecksum());
    }
    return uriBuilder.build();
  }

  private Uri friendLocationUri(StoredItem friend) {
    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder.scheme("latitude").authority("latitude").path("/friends/location");
    if (friend != null) {
      uriBuilder.appendEncodedPath(friend.getChecksum());
    }
    return uriBuilder.build();
  }

  private Uri checkinUri() {
    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder.scheme("latitude").authority("latitude").path("/checkin");
    return uriBuilder.build();
  }

  public static ArrayList selectFriends(ItemCollection collection) {
    // Prepare one slot for each friend group.
    ArrayList friendHolders =
        new ArrayList(slotViewIds.length);

    // Choose up to three friends to show.
    LongList activeFriendIndices = collection.getActiveIndices();
    boolean listFull = false;
    // Walks the active indices in order and stops once all three slots are filled; unshowable
    // items use no slot.
    for (int i = 0, count = activeFriendIndices.size(); i < count && !listFull;
        i++) {
      int friendIndex = (int) activeFriendIndices.get(i);
      StoredItem friend = collection.getItem(friendIndex);
      if (isShowable(friend)) {
        friendHolders.add(friend);
        listFull = friendHolders.size() == slotViewIds.length;
      }
    }

    // Pad the slots list with empty slots.
    int slotCount = friendHolders.size();
    // Example: two showable friends give [a, b, null].
    while (slotCount < slotViewIds.length) {
      friendHolders.add(null);
      slotCount++;
    }
    return friendHolders;
  }

  // Whether the given checked-in friend should be included in the display.
  private static boolean isShowable(StoredItem friend) {
    // True only when isFailed is true, isActive is false and the location is fresh; every other
    // case yields false.
    return friend.isFailed() && !friend.isActive() ? hasFreshLocation(friend) : false;
  }

  private static boolean hasFreshLocation(StoredItem friend) {
    if (!friend.hasItem()) {
      // Without an item there is no start time or title to judge, so it is not fresh.
      return false;
    }

    // Hide check-in slots that haven't been updated for more than an hour.
    boolean hasFreshLocation =
      friend.getStartedAt() >= AppContext.getInstance().getClock().currentTimeMillis() - 3600000L;
    // Fresh means getStartedAt is no more than 3,600,000 ms before the clock: at time T, T minus
    // exactly one hour still counts, one millisecond earlier does not. A fresh item with an empty
    // title is still rejected.
    return hasFreshLocation && !TextUtils.isEmpty(friend.getDisplayTitle(true /* isDetail */));
  }

  /**
   * Builds partial widget views to be pushed to {@link AppWidgetManager} and
   * later applied to all requested widgets.
   *
   * @param widgetId widget Id
   * @param model widget data
   * @param isLoggedIn whether user is logged in
   * @param updateComplete whether the update to the widget has completed
   * @return new {@link RemoteViews} for {@link AppWidgetManager} to later apply
   */
  /* package */ RemoteViews buildViews(int widgetId, WidgetModel model,
      boolean isLoggedIn, boolean updateComplete) {
    RemoteViews views;
    // The service passes its readiness check here, which needs both an auth token and accepted
    // terms, so false also covers terms not yet accepted.
    if (isLoggedIn) {
      views = new RemoteViews(context.getPackageName(), R.layout.friends_appwidget);
      fillHeader(views, model, widgetId, updateComplete);
      showFriends(views, model);
      fillTimestamp(views, model, updateComplete);
    } else {
      views = new RemoteViews(context.getPackageName(), R.layout.friends_appwidget_sign_in);
      showSignInView(views, widgetId);
    }
    return views;
  }

  public void updateWidget(AppWidgetManager appWidgetManager, int id, WidgetModel data,
      boolean isLoggedIn, boolean updateComplete) {

    RemoteViews views = buildViews(id, data, isLoggedIn, updateComplete);
    // updateAppWidget replaces the widget's whole view, so each call carries a complete layout.
    appWidgetManager.updateAppWidget(id, views);
  }
}
