package com.google.googlenav.android.appwidget.hotpot.widget;

import android.app.PendingIntent;

/**
 * Supplies the widget's {@link PendingIntent}s and callbacks.
 */
public interface WidgetActions {

  /** Intent for the listing at the given index. */
  public PendingIntent listingIntent(int index);

  /** Intent that refreshes the widget. */
  public PendingIntent refreshIntent();

  /** Intent that updates the widget. */
  public PendingIntent updateIntent();

  /** Intent that selects the listing at the given index. */
  public PendingIntent selectIntent(int listingIndex);

  /** Intent that transitions to a new phase. */
  public PendingIntent phaseIntent(WidgetPhase phase);

  /** Intent that rates a listing. */
  public PendingIntent rateIntent(int rating, String detailsUrl);

  /** Called when a scheduled refresh is due. */
  public void onRefreshTimeout();

  /** Applies the listing at the given index. */
  public void applyListing(int listingIndex);

  /** Asks the service for a new location fix. */
  public void forceLocationUpdate();

}
