package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import geo.E6Point;
import server.LocationListener2;
import server.LocationProviderSet;
import app.map.DistanceFormat;

/**
 * A view that shows the distance to the user's location.
 */
public class DistanceView extends View implements LocationListener2 {

  /**
   * The location of the user.
   */
  private LocationProviderSet locationProvider;

  /**
   * The underlying model that this view is reflecting.
   */
  E6Point location;

  /**
   * The last location we used to compute for determining if
   * we need to recompute the distance.
   */
  private E6Point lastLocation;

  /**
   * Distance measure between the last location and the origin,
   * used to decide when to recompute.
   */
  private long distanceThreshold;

  /**
   * The color of the text: gray #b9b9b9.
   */
  private static final int TEXT_COLOR = Color.rgb(0xB9, 0xB9, 0xB9);

  /**
   * The distance from the user's location to the place we're showing.
   */
  private int distanceMeters = -1;

  /**
   * The cached text and its measured width, guarded by this.
   */
  private String text = "";
  /**
   * Kept in step with text: onMeasure takes the view width from this value.
   */
  private float textWidth = 0;
  private Paint paint;

  public DistanceView(Context context) {
    super(context);
    initPaint(context);
  }

  public DistanceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  /**
   * Updates the text and requests redraw if necessary.
   */
  private synchronized void updateText() {
    // Hidden to shown and shown to hidden are posted as runnables; a text change only invalidates.
    String newText = formatDistance();
    boolean visible = newText.length() > 0;
    if (visible) {
      if (text.length() == 0) {
        post(new ShowViewRunnable(this));
      }
      if (!newText.equals(text)) {
        float newTextWidth = paint.measureText(newText);
        // A relayout is needed only when the width changes, because onMeasure sizes the view from
        // textWidth. Same-width text only needs a redraw.
        if (newTextWidth != textWidth) {
          requestRedraw();
          textWidth = newTextWidth;
        }
        text = newText;
        postInvalidate();
      }
    } else {
      // Clearing text here means the next non-empty distance posts ShowViewRunnable again.
      if (text.length() != 0) {
        text = newText;
        post(new HideViewRunnable(this));
      }
    }
  }

  private synchronized void setDistanceAndUpdate(int distance) {
    this.distanceMeters = distance;
    updateText();
  }

  private void initPaint(Context context) {
    paint = new Paint();
    paint.setAntiAlias(true);
    float density = context.getResources().getDisplayMetrics().density;
    // The text size scales with screen density: a density of 1.5 gives 21 px.
    paint.setTextSize(14 * density);
    paint.setColor(TEXT_COLOR);
  }

  private void requestRedraw() {
    post(new LayoutRequestRunnable(this));
  }

  /**
   * Recomputes the distance from the given location to the origin.
   * Hides this view if either is missing or the location is too far away.
   */
  private synchronized void updateDistance(E6Point newLocation) {
    if (newLocation != null && location != null) {
      distanceThreshold = newLocation.distanceTo(location);
      // Beyond this fixed limit the view is hidden rather than showing a distance.
      if (distanceThreshold > 25899752356L) {
        setDistanceAndUpdate(-1);
      } else {
        setDistanceAndUpdate(DistanceFormat.distanceBetween(newLocation, location));
      }
      // Recorded only when both points exist, so onLocationUpdate measures movement from the last
      // computed position.
      lastLocation = newLocation;
    } else {
      setDistanceAndUpdate(-1); // Hides the view
      // With no origin or location, a threshold of 0 lets any later movement recompute.
      distanceThreshold = 0;
    }
  }

  /**
   * Formats the current distance.
   * @return the text to be drawn, or an empty string if there is no distance
   */
  private String formatDistance() {
    return (distanceMeters == -1) ? "" :
      DistanceFormat.formatDistance(distanceMeters, 0);
  }

  /**
   * Resets all fields relevant to location & distance.
   */
  private synchronized void reset() {
    // Clearing lastLocation makes the next location update recompute without the movement check.
    distanceMeters = -1;
    lastLocation = null;
    distanceThreshold = 0;
    if (text.length() != 0) {
      post(new HideViewRunnable(this));
    }
    text = "";
    textWidth = 0;
  }

  /**
   * Recomputes the distance from the current location.
   */
  private synchronized void refreshFromLocation() {
    updateDistance(currentLocation());
  }

  private E6Point currentLocation() {
    // A provider that has no best location available is treated the same as having no provider.
    return (locationProvider == null) ? null :
      !locationProvider.isBestAvailable() ? null :
      locationProvider.getBestPoint();
  }

  /**
   * Resets the view to the initial invisible state.
   */
  @Override
  public synchronized void onStatus(int newState,
      LocationProviderSet bestProvider) {
    setDistanceAndUpdate(-1);
    lastLocation = null;
    distanceThreshold = 0;
  }

  /**
   * Makes this view visible or gone as appropriate.
   * @param poi view POI
   */
  public void updateVisibility(E6Point poi) {
    E6Point loc;
    // Uses the same distance limit as updateDistance, so the view is GONE whenever the distance
    // would be hidden.
    int visibility = (poi == null || (loc = currentLocation()) == null ||
        loc.distanceTo(poi) > 25899752356L) ?
            GONE : VISIBLE;
    setVisibility(visibility);
  }

  /////////////// LocationListener2 implementation
  @Override
  public void onLocation(E6Point oldLocation,
      LocationProviderSet bestProvider) {
    E6Point newLocation = bestProvider.getBestPoint();
    // An unchanged point needs no work; the lock is taken only when the point has moved.
    if (!newLocation.equals(oldLocation)) {
      synchronized (this) {
        // Only recompute once the location has moved far enough
        // since the last update.
        if (lastLocation == null ||
            (newLocation.distanceTo(lastLocation) * 100 * 100 >=
                distanceThreshold)) {
          updateDistance(newLocation);
        }
      }
    }
  }

  ///////////// Getters and setters
  public synchronized void setLocationSource(LocationProviderSet locationSource) {
    this.locationProvider = locationSource;
  }

  /**
   * Sets the new origin and updates the distance, always a synchronous call.
   * @param origin new origin (can be null)
   */
  public synchronized void setOrigin(E6Point origin) {
    this.location = origin;
    // Reset runs before the refresh so the old lastLocation and threshold cannot carry over to the
    // new origin.
    reset();
    refreshFromLocation();
  }


  @Override
  public boolean isDead() {
    return false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (locationProvider != null) {
      // The listener is registered only here, so the location source must be set before the view
      // is attached; setLocationSource does not register it.
      locationProvider.addListener(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (locationProvider != null) {
      locationProvider.removeListener(this);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    String txt;
    synchronized (this) {
      // Copies state under the lock and draws outside it; a distance of -1 means there is nothing
      // to draw.
      if (distanceMeters == -1) return;
      txt = formatDistance();
    }

    super.onDraw(canvas);
    canvas.translate(getPaddingLeft(), getPaddingTop());
    // The baseline sits at the bottom of the padded content area.
    canvas.drawText(txt, 0, 
        getHeight() - getPaddingTop() - getPaddingBottom(),
        paint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width;
    synchronized (this) {
      width = (int) FloatMath.ceil(textWidth);
    }
    // Measure specs are ignored: the width is the rounded-up text width and the height is the
    // rounded-up text size.
    setMeasuredDimension(width, (int) FloatMath.ceil(paint.getTextSize()));
  }
}
