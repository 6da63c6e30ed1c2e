/*
 * Builds the PendingIntents and direct intents the widget uses. User actions go as explicit
 * broadcasts to HotpotWidgetProvider, with the action encoded in the data URI; updates and forced
 * location polls go to HotpotService; refresh opens ResolvePlaceActivity. Every PendingIntent uses
 * request code 0, so intents differ only by action, component and data, and the URI suffix is what
 * keeps each target distinct.
 */
package com.google.googlenav.android.appwidget.hotpot;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.googlenav.android.appwidget.hotpot.activity.ResolvePlaceActivity;
import com.google.googlenav.android.appwidget.hotpot.widget.HotpotWidgetProvider;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetActions;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetPhase;

/**
 * Constructs pending intents for use in constructing a
 * hotpot widget.
 */
public class PendingIntentFactory implements WidgetActions {

  private Context context;

  public PendingIntentFactory(Context context) {
    this.context = context;
  }

  /**
   * Appends the request code as a path segment; for example, request code 3 gives the base URI
   * plus /3, so each slot gets its own PendingIntent instead of sharing one.
   */
  private PendingIntent buildUserActionIntent(Uri data, int requestCode) {
    Intent callbackIntent = new Intent("com.google.googlenav.android.appwidget.hotpot.USER_ACTION");
    // Addressed to the provider: an implicit broadcast no longer reaches a manifest receiver.
    callbackIntent.setClass(context, HotpotWidgetProvider.class);
    callbackIntent.setData(Uri.withAppendedPath(data,
        Integer.toString(requestCode)));
    return PendingIntent.getBroadcast(context, 0, callbackIntent, 0);
  }

  @Override
  public PendingIntent refreshIntent() {
    Intent refreshIntent = new Intent(context, ResolvePlaceActivity.class);
    refreshIntent.setFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return PendingIntent.getActivity(context, 0, refreshIntent, 0);
  }

  @Override
  public PendingIntent phaseIntent(WidgetPhase phase) {
    Intent phaseChangeIntent = new Intent("com.google.googlenav.android.appwidget.hotpot.USER_ACTION");
    phaseChangeIntent.setClass(context, HotpotWidgetProvider.class);
    phaseChangeIntent.setData(Uri.withAppendedPath(HotpotWidgetProvider.viewUri,
        phase.name()));
    return PendingIntent.getBroadcast(context, 0, phaseChangeIntent, 0);
  }

  /**
   * An explicit ACTION_APPWIDGET_UPDATE to the service, which redraws the widgets and schedules
   * the next poll.
   */
  private static Intent buildUpdateIntent(Context context) {
    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.setClass(context, HotpotService.class);
    return intent;
  }

  @Override
  public PendingIntent updateIntent() {
    return PendingIntent.getService(context, 0, buildUpdateIntent(context), 0);
  }

  @Override
  public PendingIntent listingIntent(int requestCode) {
    return buildUserActionIntent(HotpotWidgetProvider.ratePageUri, requestCode);
  }

  @Override
  public PendingIntent rateIntent(int rating, String detailsUrl) {
    Intent selectListingIntent = new Intent("com.google.googlenav.android.appwidget.hotpot.USER_ACTION");
    selectListingIntent.setClass(context, HotpotWidgetProvider.class);
    selectListingIntent.setData(Uri.withAppendedPath(HotpotWidgetProvider.rateUri,
        Integer.toString(rating)).buildUpon().fragment(detailsUrl).build());
    selectListingIntent.putExtra("details-url", detailsUrl);
    return PendingIntent.getBroadcast(context, 0, selectListingIntent, 0);
  }

  @Override
  public PendingIntent selectIntent(int requestCode) {
    return buildUserActionIntent(HotpotWidgetProvider.placePageUri, requestCode);
  }

  @Override
  public void onRefreshTimeout() {
    context.startService(buildUpdateIntent(context));
  }

  @Override
  public void applyListing(int listingIndex) {
    Intent intent = new Intent("com.google.googlenav.android.appwidget.hotpot.USER_ACTION");
    intent.setClass(context, HotpotWidgetProvider.class);
    intent.setData(Uri.withAppendedPath(HotpotWidgetProvider.setUri, 
        Integer.toString(listingIndex)));
    context.sendBroadcast(intent);
  }

  @Override
  public void forceLocationUpdate() {
    Intent intent = new Intent(context, HotpotService.class);
    intent.setAction("force_location_update");
    context.startService(intent);
  }

}
