package com.google.android.maps.driveabout.vector;

import geometry.Board;
import geometry.Placeable;
import geometry.Style;
import geometry.Shape;

/**
 * A label drawn over the map for one feature of a tile (a place name, a road name along its line),
 * which a label layer places among the others each frame: it updates the overlay for the camera,
 * asks whether it shows and where it stands, and draws it. Each overlay keeps the feature it was
 * made for, the feature's style and its z index (higher ones are placed first).
 */
public abstract class AbstractOverlay implements Drawable2 {
  /** The feature the overlay was made for. */
  protected final Placeable placeable;
  /** The style the overlay's text is drawn with. */
  protected Style projection;
  protected int zIndex;
  /** Whether the overlay shows now; one that shows when its textures are made fades in. */
  protected boolean visible;
  private final boolean hittable;

  protected AbstractOverlay(Placeable placeable, Style projection, int zIndex,
      boolean hittable) {
    this.placeable = placeable;
    this.projection = projection;
    this.zIndex = zIndex;
    this.hittable = hittable;
  }

  public Placeable getPlaceable() {
    return placeable;
  }

  /** Whether a tap on the overlay selects it. */
  public boolean isHittable() {
    return hittable;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public int getZIndex() {
    return zIndex;
  }

  /**
   * Brings the overlay's size and place up to date for the camera; false when it can't be shown.
   */
  public boolean update(Camera camera) {
    return true;
  }

  /**
   * Whether the overlay shows for the camera at all (an overlay that depends on the camera's scale
   * says otherwise).
   */
  public boolean isVisibleIn(Camera camera) {
    return true;
  }

  /**
   * Whether the overlay stands in the area (the ground the camera sees).
   */
  public boolean isVisibleIn(Shape shape) {
    return true;
  }

  /**
   * Whether the overlay fits in the region left to it.
   */
  public boolean fitsIn(Board region) {
    return true;
  }

  /**
   * Moves the overlay to its next possible place after its place was taken; false when it has no
   * other place.
   */
  public boolean handleTouch(Camera camera) {
    return false;
  }

  /** The space the overlay takes up, as of the last update. */
  public abstract Shape getState();

  /**
   * The box round the space the overlay takes up, as of the last update, for a quick test before
   * getState's exact one.
   */
  public abstract geo.BoundingBox getBounds();

  /** How the overlay stands in the view. */
  public abstract Viewport getViewport();

  /**
   * How an overlay stands in the view: its type is the set of the camera's turns it follows (1 the
   * heading, 2 the tilt, 4 the zoom, as a label that faces the camera at one screen size does:
   * {@link #FACING}, type 7), or 0 for one that lies on the ground ({@link #GROUND}). The label
   * layer lets only facing labels be tapped.
   */
  public static final class Viewport {
    public static final Viewport FACING = new Viewport(7);
    public static final Viewport GROUND = new Viewport(0);

    private final int type;

    private Viewport(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }
  }

  /** The text the overlay shows, by which overlays are told apart. */
  public abstract String getName();

  /**
   * Called when the overlay's GL resources are gone (the context was lost or the overlay is
   * dropped); subclasses release their textures, which are made again at the next draw.
   */
  public void markDirty() {
  }
}
