package com.google.googlenav.android.appwidget.hotpot.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import R.AppContext;
import app.directions.StringLookup;

import com.google.googlenav.android.appwidget.hotpot.persistence.ListingRepository;
import com.google.googlenav.android.appwidget.hotpot.persistence.Listing;

import util.StringUtil;

/**
 * Produces {@link RemoteViews} for a {@link WidgetState}.
 */
public class WidgetViewFactory {

  /**
   * Only static factories; never instantiated.
   */
  private WidgetViewFactory() {}

  /** Place view. */
  public static RemoteViews createPlaceView(Context context, ListingRepository listings,
      WidgetState state, WidgetActions actions) {
    // If no listing exists at the index, the bare layout is returned with nothing bound.
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

    int index = state.getListingIndex();
    Listing listing = listings.getListing(index);

    if (listing != null) {
      bindPlaceDetails(context, state, remoteViews, listing, actions);
    }

    return remoteViews;
  }

  /** Creates a widget view that transitions from a place to a rating (or vice-versa). */
  private static RemoteViews createTransitionView(Context context, ListingRepository repository,
      WidgetState state, WidgetActions actions, int childView) {
    // The outer layout gets the rating controls, and a place summary is nested into childView and
    // made visible.
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_transition);
    bindCurrentRatingDetails(context, repository, state, remoteViews, actions);
    remoteViews.addView(childView, createPlaceSummaryView(context, repository, state, actions));
    remoteViews.setViewVisibility(childView, View.VISIBLE);
    return remoteViews;
  }

  /** Binds the rating controls for the current listing. */
  private static void bindCurrentRatingDetails(Context context, ListingRepository repository,
      WidgetState state, RemoteViews remoteViews, WidgetActions actions) {
    // Binds the rating controls for the listing at the state's current index.
    Listing listing = repository.getListing(state.getListingIndex());
    if (listing != null) {
      bindRatingDetails(context, state, remoteViews, listing, actions);
    }
  }

  /** Views for transitions to rating mode. */
  public static RemoteViews createOpeningRatingsView(Context context, ListingRepository repository,
      WidgetState state, WidgetActions actions) {
    return createTransitionView(context, repository, state, actions, R.id.widgetTransitionRatings);
  }

  /** Views for transitions to place mode. */
  public static RemoteViews createClosingRatingsView(Context context, ListingRepository repository,
      WidgetState state, WidgetActions actions) {
    return createTransitionView(context, repository, state, actions, R.id.widgetTransitionPlace);
  }

  /** Truncated place view used in transitions. */
  private static RemoteViews createPlaceSummaryView(Context context, ListingRepository repository,
      WidgetState state, WidgetActions actions) {
    // Reuses the place binding but hides the bar button, so the summary shows no rating icon.
    Listing listing = repository.getListing(state.getListingIndex());
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_stub);
    if (listing != null) {
      bindPlaceDetails(context, state, remoteViews, listing, actions);
      // Hide the bar buttons on the summary view.
      remoteViews.setViewVisibility(R.id.widgetBarButtonIcon, View.INVISIBLE);
      remoteViews.setViewVisibility(R.id.widgetBarButtonBackground, View.INVISIBLE);
    }
    return remoteViews;
  }

  /** Add stuff in the place view proper: name, place rating icons. */
  private static void bindPlaceDetails(Context context, WidgetState state, RemoteViews remoteViews,
      Listing listing, WidgetActions actions) {

    // Resolve any pending selections against the current listing. 
    int rating = listing.getRating();
    // A selection for this listing overrides the stored rating, so the picked rating is shown
    // instead of the repository value.
    RatingSelection selection = state.getSelection();
    if (selection != null && listing.detailsUrl.equals(selection.detailsUrl)) {
      rating = selection.rating;
    }

    // Show the name of the place.    
    remoteViews.setTextViewText(R.id.widgetPlaceName, listing.name);

    // Wire up the place name line to the select intent.
    remoteViews.setOnClickPendingIntent(R.id.widgetPlaceNameLine, actions.selectIntent(state.getListingIndex()));
    // Wire up the refresh button.
    remoteViews.setOnClickPendingIntent(R.id.widgetBarButton, actions.refreshIntent());
    // Wire up the place rating icon to go to the rating view when clicked.
    remoteViews.setOnClickPendingIntent(R.id.widgetBarButtonIcon, actions.phaseIntent(WidgetPhase.OPENING_RATINGS));

    // Ratings 0 to 5 index ratingIcons directly, e.g. 3 shows the good icon. Any other value shows
    // the no-review icon.
    if (rating >= 0 && rating < ratingIcons.length) {
      remoteViews.setImageViewResource(R.id.widgetBarButtonIcon, ratingIcons[rating]);
    } else {
      remoteViews.setImageViewResource(R.id.widgetBarButtonIcon, ratingIcons[0]);
    }

    // A positive rating shows stars instead of the age line. Otherwise the age of the stored
    // location is shown, so a location must be stored.
    boolean isRatable = bindRatingStars(remoteViews, rating);
    if (isRatable) {
      // Hide the place age text.
      remoteViews.setViewVisibility(R.id.widgetTimerLine, View.GONE);
      remoteViews.setViewVisibility(R.id.widgetTimer, View.GONE);
    } else {
      // Show the place age text.
      remoteViews.setViewVisibility(R.id.widgetTimerLine, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.widgetTimer, View.VISIBLE);
      // Build the place age text relative to now.
      long date = state.getLocation().getTime();
      // The age has minute resolution and abbreviated units, measured against the AppContext
      // clock.
      String age = DateUtils.getRelativeTimeSpanString(date,
          AppContext.getInstance().getClock().currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
          DateUtils.FORMAT_ABBREV_RELATIVE).toString();
      remoteViews.setTextViewText(R.id.widgetTimer, StringUtil.format(StringLookup.lookup(485), age));
    }

  }

  /**
   * Star N is lit when rating >= N, so rating 3 lights stars 1 to 3 and leaves 4 and 5 off.
   */
  private static int ratingStarIcon(int level, int rating) {
    return rating >= level ? R.drawable.ic_widget_bar_rating_star_on : R.drawable.ic_widget_bar_rating_star_off; 
  }

  /** Show rating stars on place view. */
  private static boolean bindRatingStars(RemoteViews remoteViews, int rating) {      
    // Show and wire up the stars
    if (rating > 0) {
      // Ratings above 5 light all five stars.
      remoteViews.setViewVisibility(R.id.widgetBarRatingSpacer, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.widgetBarRatingStars, View.VISIBLE);
      remoteViews.setImageViewResource(R.id.widgetBarRatingStar1, ratingStarIcon(1, rating));
      remoteViews.setImageViewResource(R.id.widgetBarRatingStar2, ratingStarIcon(2, rating));
      remoteViews.setImageViewResource(R.id.widgetBarRatingStar3, ratingStarIcon(3, rating));
      remoteViews.setImageViewResource(R.id.widgetBarRatingStar4, ratingStarIcon(4, rating));
      remoteViews.setImageViewResource(R.id.widgetBarRatingStar5, ratingStarIcon(5, rating));
    } else {
      remoteViews.setViewVisibility(R.id.widgetBarRatingSpacer, View.GONE);
      remoteViews.setViewVisibility(R.id.widgetBarRatingStars, View.GONE);
    }

    // True exactly when stars are shown; the caller uses it to hide the age line.
    return (rating > 0);
  }

  /** Places rating view. */
  public static RemoteViews createRatingView(Context context, ListingRepository listings,
      WidgetState state, WidgetActions actions) {
    // Without a listing at the index, the rating layout is returned unbound.
    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_ratings);
    Listing listing = listings.getListing(state.getListingIndex());
    if (listing != null) {
      bindRatingDetails(context, state, remoteViews, listing, actions);
    }
    return remoteViews;
  }

  /** Binds the rating controls for a listing (used in rating view and transitions). */
  private static void bindRatingDetails(Context context, WidgetState state, RemoteViews remoteViews,
      Listing listing, WidgetActions actions) {

    // Here the rating icon leads to CLOSING_RATINGS, the reverse of the place view's icon.
    remoteViews.setOnClickPendingIntent(R.id.widgetBarButtonIcon, actions.phaseIntent(WidgetPhase.CLOSING_RATINGS));
    remoteViews.setOnClickPendingIntent(R.id.widgetInfoButtonPlace, actions.listingIntent(state.getListingIndex()));

    // Show any user-selected rating.
    int rating = listing.getRating();
    // Same override as the place view: a matching selection replaces the stored rating.
    RatingSelection selection = state.getSelection();
    if (selection != null && listing.detailsUrl.equals(selection.detailsUrl)) {
      rating = selection.rating;
    }

    // Show all of the stars.
    remoteViews.setViewVisibility(R.id.widgetBarRating, View.VISIBLE);
    // Outline stars follow the same rule: star N is on when rating >= N.
    remoteViews.setImageViewResource(R.id.widgetBarRatingStar1, ratingStarOutlineIcon(1, rating));
    remoteViews.setImageViewResource(R.id.widgetBarRatingStar2, ratingStarOutlineIcon(2, rating));
    remoteViews.setImageViewResource(R.id.widgetBarRatingStar3, ratingStarOutlineIcon(3, rating));
    remoteViews.setImageViewResource(R.id.widgetBarRatingStar4, ratingStarOutlineIcon(4, rating));
    remoteViews.setImageViewResource(R.id.widgetBarRatingStar5, ratingStarOutlineIcon(5, rating));

    // Show the rating text (excellent, etc)
    remoteViews.setTextViewText(R.id.widgetInfoRating, ratingLabel(context, rating));

    // Wire up the rating flag.
    if (rating >= 0 && rating < ratingIcons.length) {
      remoteViews.setImageViewResource(R.id.widgetBarButtonIcon, ratingIcons[rating]);
    } else {
      remoteViews.setImageViewResource(R.id.widgetBarButtonIcon, ratingIcons[0]);
    }

    // Wire up the rating control to make selections.
    remoteViews.setOnClickPendingIntent(R.id.widgetBarRatingStar1,
        actions.rateIntent(1, listing.detailsUrl));
    // Like star 1, each star sends its own level and the listing's detailsUrl, the
    // value RatingSelection is matched against.
    remoteViews.setOnClickPendingIntent(R.id.widgetBarRatingStar2,
        actions.rateIntent(2, listing.detailsUrl));
    remoteViews.setOnClickPendingIntent(R.id.widgetBarRatingStar3,
        actions.rateIntent(3, listing.detailsUrl));
    remoteViews.setOnClickPendingIntent(R.id.widgetBarRatingStar4,
        actions.rateIntent(4, listing.detailsUrl));
    remoteViews.setOnClickPendingIntent(R.id.widgetBarRatingStar5,
        actions.rateIntent(5, listing.detailsUrl));

  }

  private static int ratingStarOutlineIcon(int level, int rating) {
    return rating >= level ? R.drawable.ic_widget_review_star_on : R.drawable.ic_widget_review_star_off; 
  }

  private static String ratingLabel(Context context, int rating) {
    String ratingLabel;
    // Only 1 to 5 have labels; 0, negatives and values above 5 give an empty string.
    switch (rating) {
      case 5:
        ratingLabel = StringLookup.lookup(482);
        break;
      case 4:
        ratingLabel = StringLookup.lookup(479);
        break;
      case 3:
        ratingLabel = StringLookup.lookup(480);
        break;
      case 2:
        ratingLabel = StringLookup.lookup(481);
        break;
      case 1:
        ratingLabel = StringLookup.lookup(483);
        break;
      default:
        ratingLabel = "";
        break;
    }
    return ratingLabel;
  }

  /**
   * Indexed by rating: 0 is no review, and 1 to 5 run from awful to excellent. Both bind methods
   * index this array directly, so the order and all six entries must stay.
   */
  private static final int[] ratingIcons = {
      R.drawable.ic_widget_rating_noreview,
      R.drawable.ic_widget_rating_awful,
      R.drawable.ic_widget_rating_poor,
      R.drawable.ic_widget_rating_good,
      R.drawable.ic_widget_rating_very_good,
      R.drawable.ic_widget_rating_excellent,
    };

}
