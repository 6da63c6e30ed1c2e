package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import geo.E6Point;
import app.map.DistanceFormat;
import app.orientation.HeadingListener;
import app.orientation.OrientationProvider;
import server.LocationListener2;
import server.LocationProviderSet;
import util.MathUtil;

/**
 * The view that shows an arrow pointing in the direction of the place
 * we're currently showing.
 */
public class HeadingView
extends View
implements HeadingListener, LocationListener2 {

  /**
   * The orientation provider.
   */
  private OrientationProvider orientationProvider;

  /**
   * The location of the user.
   */
  private LocationProviderSet locationProvider;

  /**
   * The underlying model that this view is reflecting. In synchronized block:
   * for consistency.
   */
  private E6Point location;

  /**
   * The last location we used for computing distance.
   * In synchronized block: for consistency.
   */
  private E6Point lastLocation;

  /**
   * Distance measure between the last location and the origin,
   * used to decide when to recompute.
   */
  private long distance;

  /**
   * The bearing from the user's location to the origin, in degrees,
   * or -1 if unknown. The arrow is drawn at this bearing minus {@link #offset}.
   */
  private float heading = -1;


  /**
   * The device heading, taken from the location provider when it has a
   * strong fix and from the orientation provider otherwise.
   */
  private float offset = 0;

  /**
   * The heading corresponding to the currently drawn arrow, or -1 if hidden.
   */
  private int displayedHeading = -1;

  /**
   * The icon that is being pointed.
   */
  private Drawable drawable;

  public HeadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadDrawable(com.google.googlenav.android.R.drawable.heading_arrow_icon);
  }

  /**
   * Updates the heading and requests redraw if necessary.
   */
  private synchronized void updateHeading() {
    // A heading of -1 means there is nothing to show; the hide runnable is posted only once per
    // change.
    if (heading == -1) {
      if (displayedHeading != -1) {
        displayedHeading = -1;
        post(new HeadingHider(this));
      }
    } else {
      if (displayedHeading == -1) {
        post(new HeadingShower(this));
      }
      // Round to nearest integer, then normalize
      int newHeading = MathUtil.normalizeDegrees(Math.round(heading - offset));
      // Small changes are skipped to avoid redrawing constantly. With 10 degrees displayed, 14
      // does not redraw but 16 does. A newly shown arrow always redraws.
      if (Math.abs(MathUtil.normalizeDegreeDelta(newHeading - displayedHeading))
          > 5
          || displayedHeading == -1) {
        displayedHeading = newHeading;
        postInvalidate();
      }
    }
  }

  /**
   * Loads the image from the ID.
   */
  private void loadDrawable(int id) {
    if (drawable != null) {
        drawable.setCallback(this);
        unscheduleDrawable(drawable);
    }
    drawable = getResources().getDrawable(id);
    drawable.setCallback(this);
    // The arrow is drawn fully opaque and with no color filter.
    drawable.setAlpha(255);
    drawable.setColorFilter(null);
  }

  /**
   * Resets all fields relevant to location & distance.
   */
  private synchronized void reset() {
    heading = -1;
    updateHeading();
    lastLocation = null;
    distance = 0;
    displayedHeading = -1;
    // The offset goes back to 0 here; setOrigin calls updateOffset afterwards to refill it.
    offset = 0;
  }

  private synchronized void setHeadingAndUpdate(float heading) {
    this.heading = heading;
    updateHeading();
  }

  private synchronized void setOffsetAndUpdate(float offset) {
    this.offset = offset;
    updateHeading();
  }

  /**
   * Recomputes the bearing from the given location to the origin.
   * Hides this view if either is missing or the location is too far away.
   */
  private synchronized void updateDistance(E6Point newLocation) {
    if (newLocation != null && location != null) {
      distance = newLocation.distanceTo(location);
      // Beyond this fixed limit the arrow is hidden rather than pointing.
      if (distance > 25899752356L) {
        setHeadingAndUpdate(-1);
      } else {
        setHeadingAndUpdate((float) DistanceFormat.bearingBetween(newLocation, location));
      }
      // Recorded only when both points exist, so onLocationUpdate measures movement from the last
      // computed position.
      lastLocation = newLocation;
    } else {
      setHeadingAndUpdate(-1); // Hides the view
      // With no origin or location, a distance of 0 lets any later movement recompute.
      distance = 0;
    }
  }

  /**
   * Updates the offset from the location provider if it has a strong fix,
   * otherwise from the orientation provider.
   */
  private synchronized void updateOffset() {
    // A strong location fix takes precedence over the orientation sensor for the device heading,
    // the same rule onHeadingChanged follows.
    if (locationProvider != null && locationProvider.hasStrongFix()) {
      offset = locationProvider.getBestStatus();
    } else if (orientationProvider != null) {
      offset = orientationProvider.getHeading();
    }
  }

  /**
   * Recomputes the heading from the current location.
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
    setHeadingAndUpdate(-1);
    lastLocation = null;
    distance = 0;
  }

  /**
   * Makes this view visible or gone as appropriate.
   * @param poi view POI
   */
  public void updateVisibility(E6Point poi) {
    E6Point loc;
    // Uses the same distance limit as updateDistance, so the view is GONE whenever the arrow would
    // be hidden.
    int visibility = (poi == null || (loc = currentLocation()) == null ||
        loc.distanceTo(poi) > 25899752356L) ?
            GONE : VISIBLE;
    setVisibility(visibility);
  }

  /////////////// LocationListener2 implementation
  @Override
  public void onLocation(E6Point oldLocation,
      LocationProviderSet bestProvider) {
    // With a strong fix, the heading reported by the location provider replaces the sensor
    // heading.
    if (bestProvider.hasStrongFix()) {
      setOffsetAndUpdate(bestProvider.getBestStatus());
    }
    E6Point newLocation = bestProvider.getBestPoint();
    if (!newLocation.equals(oldLocation)) {
      synchronized (this) {
        // Only recompute once the location has moved far enough
        // since the last update.
        if (lastLocation == null ||
            (newLocation.distanceTo(lastLocation) * 100 * 100 >=
                distance)) {
          updateDistance(newLocation);
        }
      }
    }
  }

  /////////////// HeadingListener implementation
  @Override
  public synchronized void onHeadingChanged(float newHeading) {
    // Heading only used when no fix. Otherwise, the GPS reading is used.
    if (locationProvider == null || !locationProvider.hasStrongFix()) {
      // Sensor readings are dropped while a strong fix exists, so the two sources never overwrite
      // each other.
      setOffsetAndUpdate(newHeading);
    }
  }

  ///////////// Getters and setters
  public void setOrientationProvider(OrientationProvider orientationProvider) {
    // Not synchronized, and the listener is registered only in onAttachedToWindow, so both
    // providers must be set before attaching.
    this.orientationProvider = orientationProvider;
  }

  public void setLocationSource(LocationProviderSet locationSource) {
    this.locationProvider = locationSource;
  }

  /**
   * Sets the new origin and updates the heading, always a synchronous call.
   * @param origin new origin (can be null)
   */
  public synchronized void setOrigin(E6Point origin) {
    location = origin;
    reset();
    // The offset must be current before the bearing is recomputed, or the first arrow is drawn
    // with a zero offset.
    updateOffset();
    refreshFromLocation();
  }


  @Override
  public boolean isDead() {
    return false;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (orientationProvider != null) {
      orientationProvider.addListener(this);
    }
    if (locationProvider != null) {
      locationProvider.addListener(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (orientationProvider != null) {
      orientationProvider.removeListener(this);
    }
    if (locationProvider != null) {
      locationProvider.removeListener(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onDraw(Canvas canvas) {
    float drawnHeading;
    synchronized (this) {
      // Copies state under the lock and draws outside it. The unrounded angle is drawn;
      // displayedHeading only decides when to invalidate.
      if (heading == -1) return;
      drawnHeading = heading - offset;
    }

    super.onDraw(canvas);

    canvas.save();
    final int width = getWidth();
    final int height = getHeight();
    // Rotates about the center, rounding up for odd sizes: a width of 31 gives a pivot x of 16.
    canvas.rotate(drawnHeading, (width + 1) / 2, (height + 1) / 2);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    // Restores the canvas so the rotation does not affect anything drawn after this view.
    canvas.restore();
  }

}
