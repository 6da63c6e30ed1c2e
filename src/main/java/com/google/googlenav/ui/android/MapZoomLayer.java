package com.google.googlenav.ui.android;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import app.directions.ClientCallback;
import app.directions.ModeValue;
import app.directions.StringLookup;

import R.AppContext;

import app.geometry.Point;

import graphics.Canvas2;
import graphics.Image;

import app.map.DraggableView;
import app.map.MapViewport;

import map.MapView;
import map.Zoomable;

import platform.BitmapImage;
import graphics.Graphics;

import input.GestureEvent2;

import session.SessionController;

import geo.ZoomLevel;

/**
 * An image layer that zooms and fades map tiles.
 */
public class MapZoomLayer extends DraggableView implements Zoomable {

  /**
   * Shared by every instance and overwritten on each drawTile call.
   */
  static final private Rect srcRect = new Rect();

  static final private Rect dstRect = new Rect();

  private int baseZoom, viewWidth, viewHeight;

  private boolean zoomChanged, fading;

  /**
   * Time after which paint calls endAnimation. endAnimation sets it to Long.MAX_VALUE, so it runs
   * once per zoom until animateZoomTo sets a new deadline.
   */
  private long zoomDeadline = Long.MAX_VALUE;

  // the current user zoom level
  private int zoomLevel = -1;

  /**
   * Variables used to scale the image.
   */
  private float scale = 1;

  private final PointF focus = new PointF();

  private boolean scaling = false;

  private final PointF pinchFocus = new PointF();

  private float targetScale = 0;

  private long scaleStartTime = 0;

  private PointF animStart = new PointF(),
      animEnd = new PointF(), animOrigin = new PointF();

  // the image scale while a scale animation is running
  private float currentScale = 1;

  // a paint with the current fade
  private Paint paint = new Paint();

  private long fadeStartTime = 0;

  private ClientCallback callback;

  private AndroidViewHost viewHost;

  /**
   * Creates a new image layer
   *
   * @param view The view for this layer
   */
  public MapZoomLayer(MapView view, ClientCallback callback,
      SessionController sc) {
    super(view);
    this.callback = callback;
    this.viewHost = (AndroidViewHost) sc;
    paint.setFilterBitmap(true);
  }

  /**
   * Starts a gesture from the model's current level: zoomLevel stops being -1, and scale
   * compounds, e.g. 2 then 1.5 gives 3.
   */
  private void zoomBy(float factor) {
    // when a zoom action starts, we start at the latest state of
    // map and increment or decrement the scale
    baseZoom = model.getZoomLevel().getLevel();
    zoomLevel = baseZoom;
    scale *= factor;
    dragging = true;
    resetFade();
  }

  /**
   * Zooms to scale offset from current position to new position around the
   * given focus point.
   */
  private void animateZoomTo(int newZoom, PointF focus,
      float scaleOffset) {
    // objective: to find the delta required to be applied to current
    // offset to "zoom about" the focus point.

    float offsetX = this.focus.x, offsetY = this.focus.y;
    // When currentScale is 1 no scale is in flight, so the stored focus and targetScale are used.
    // Otherwise the focus is projected by scaleOffset.
    float cur = this.targetScale;
    if (currentScale != 1) {
      // we are in "scaling" state
      PointF p = new PointF(0, 0);
      scaleAround(focus, scaleOffset, p);
      offsetX = p.x;
      offsetY = p.y;
    } else {
      scaleOffset = cur;
    }

    // Integer division: a width of 481 gives a cx of 240.
    float cx = viewWidth / 2;
    float cy = viewHeight / 2;

    // scale so that the current centre point is centred around focus point
    float scaledX = offsetX + (scaleOffset * cx - cx);
    float scaledY = scaleOffset * cy - cy + offsetY;

    ZoomLevel zoomLevel = ZoomLevel.forLevel(newZoom);
    model.setZoomLevel(zoomLevel);

    // The 560 ms deadline outlasts the 330 ms scale animation, so the tile reload in endAnimation
    // comes after the image has settled.
    zoomDeadline = AppContext.getInstance().getClock().currentTime() + 560L;
    moveTo(-Math.round(scaledX), -Math.round(scaledY), false);
    // A level above the tile type's maximum is replaced by the maximum after it was set.
    clampZoom(newZoom);
  }

  /**
   * Past 230 ms the fade ends: the zoom state is reset and alpha 0 hides this layer, which also
   * makes isSelectable true.
   */
  private void updateFade(long now) {
    if (now > fadeStartTime + 230L) {
      resetFade();
      resetState();
      paint.setAlpha(0);
    } else {
      // fade out over 230 ms
      int fade = (int) (255.0F - (now - fadeStartTime) / 230.0F * 255.0F);
      paint.setAlpha(fade);
    }
  }

  /**
   * Zooms to the next step
   */
  private void beginScale(PointF focus, float scale) {
    scaling = true;
    // Steps compound: two steps of 2 give a target of 4.
    targetScale *= scale;
    scaleStartTime = AppContext.getInstance().getClock().currentTime();

    PointF off = this.focus;
    float oldScale = this.scale;
    // Restarting mid-transition begins from the scale and offset currently on screen, so the image
    // does not jump.
    if (currentScale != 1) {
      // we're already in a transition, yet we're switching again..
      oldScale = currentScale;
      off = animStart;
      this.scale = currentScale;
    }

    animOrigin.set(off);
    // Relative factor: a target of 4 reached from a displayed scale of 2 scales about the focus by
    // 2.
    float newScale = targetScale / oldScale;
    // scaleAround moves off in place, so focus or animStart now holds the end offset, while
    // animOrigin keeps the start.
    scaleAround(focus, newScale, off);

    // adjust new offset:
    animEnd.set(off);
    currentScale = oldScale;
  }

  /**
   * Example: off.x 0, focus.x 100 and scale 2 give a new off.x of -100. A scale of 1 leaves off
   * unchanged.
   */
  private static void scaleAround(PointF focus, float scale, PointF off) {
    // (focus.x - xoff1) * scale == focus.x - xoff2
    // so xoff2 = scale * (xoff1 - focus.x) + focus.x
    // so delta = xoff2 - xoff1
    // = scale * (xoff1 - focus.x) + focus.x - xoff1
    // = (scale-1) * (xoff1-focus.x)

    float dx = off.x - focus.x;
    float dy = off.y - focus.y;

    off.x += scale * dx - dx;
    off.y += scale * dy - dy;
  }

  /**
   * Linear over 330 ms. At 165 ms, pct is 0.5, so going from scale 1 to 2 shows 1.5.
   */
  private void updateAnimation(long now) {
    if (scaling == false) {
      // no scale animation is running
      animStart.x = animEnd.x;
      animStart.y = animEnd.y;
      currentScale = targetScale;
    } else if (now > scaleStartTime
        +
        330L) {
      // the animation has completed
      scaling = false;
      animStart.x = animEnd.x;
      animStart.y = animEnd.y;
      currentScale = targetScale;
      scale = targetScale;
      focus.set(animEnd);
    } else {
      // the animation has yet to finish
      float pct = (now - scaleStartTime)
          /
          330.0F;
      currentScale = scale + (targetScale - scale) * pct;

      animStart.x = animOrigin.x + (animEnd.x - animOrigin.x) * pct;
      animStart.y = animOrigin.y + (animEnd.y - animOrigin.y) * pct;
    }
  }

  private void clampZoom(int zoom) {
    int max = model.getMaxZoom(model.getTileType());
    if (zoom > max) {
      model.setZoomLevel(ZoomLevel.forLevel(max));
    }
  }

  /**
   * Step 3 gives 8 and step -2 gives 0.25. The int shift stays positive only for steps from -30 to
   * 30.
   */
  private static float zoomFactor(int step) {
    return step >= 0 ? (1 << step) : 1 / (float) (1 << (-step));
  }

  private void endAnimation() {
    model.reload(model.getTileType());
    zoomDeadline = Long.MAX_VALUE;
    callback.onZoomEnd();
  }

  private void invalidateView() {
    View view = viewHost != null ? viewHost.getView() : null;
    if (view != null) {
      view.invalidate();
    }
  }

  private void zoomAtCenter() {
    zoomTo(computeZoomLevel(),
        new PointF(viewWidth / 2, viewHeight / 2));
  }

  /**
   * Clears the fade state
   */
  private void resetFade() {
    zoomChanged = false;
    fading = false;
    paint.setAlpha(255);
  }

  private void resetState() {
    zoomLevel = -1;
    scale = 1;
    focus.set(0, 0);
    scaling = false;
    targetScale = 1;
    currentScale = 1;
  }

  /**
   * Result is relative to zoomLevel. Examples: scale 3 gives +2, scale 0.5 gives -1, and scale 1.2
   * gives 0, since it is within 0.25 of 1.
   */
  private int computeZoomLevel() {
    boolean down = scale < 1;
    float tmp = down ? (1 / scale) : scale;
    int ap = (int) tmp;
    int val = 0;
    while (ap > 1) {
      ap = ap >> 1;
      val++;
    }

    // step one more level unless close to a zoom level
    final float PADDING = 0.25f;
    if (Math.abs((1 << val) - tmp) > PADDING) {
      val++;
    }
    val = down ? -val : val;
    return val + this.zoomLevel;
  }

  @Override
  public int getCellSize(int zoomLevel) {
    int ret = 0;
    // zoomLevel -1 means no gesture is active, so the model's level is used. Otherwise sizes scale
    // from the gesture's base level by the displayed scale.
    if (this.zoomLevel == -1) {
      ret = model.getZoomLevel().toPixels(zoomLevel);
    } else {
      boolean mid = scaling;
      float cur = mid ? currentScale : scale;
      ret = (int) (cur
          *
          ZoomLevel.forLevel(this.zoomLevel).toPixels(zoomLevel));
    }
    return ret;
  }

  @Override
  protected void ensureImage(int w, int h) {
    super.ensureImage(w, h);
    // A new image discards any zoom and fade state.
    paint.setAlpha(255);
    resetState();
    resetFade();
  }

  /**
   * Animates a zoom to the given level around the given center.
   */
  public void zoomTo(int targetZoom, PointF center) {
    float f = zoomFactor(targetZoom - zoomLevel);
    beginScale(center, f);
    // Using |= keeps an earlier pending change flagged until resetFade clears it.
    zoomChanged |= targetZoom != zoomLevel;
    animateZoomTo(targetZoom, center, f);
  }

  /**
   * Handles an input event.
   *
   * @param event The input event
   */
  @Override
  public void handleEvent(GestureEvent2 event,
      boolean regionChanged) {
    // While a scale animation runs, events are dropped entirely, including the superclass
    // handling.
    if (!scaling) {
      if (fading) {
        fading = false;
        paint.setAlpha(0);
      }
      if (zoomChanged && event.isDrag()) {
        // move the zoom offsets along with the drag
        focus.set(focus.x + getOffsetX(), focus.y + getOffsetY());
        animStart.set(animStart.x + getOffsetX(), animStart.y
            + getOffsetY());
      }

      if (regionChanged && dragging && zoomLevel != -1) {
        zoomAtCenter();
      }
      super.handleEvent(event, regionChanged);
    }
  }

  @Override
  public void applyOffset(Point pt) {
    PointF off;
    float scale;

    boolean animating = scaling;

    if (animating) {
      // if we're transitioning to a new zoom level, we should apply the
      // offset using that (i.e. target) scale and focus
      off = animStart;
      scale = currentScale;
    } else {
      off = focus;
      scale = this.scale;
    }

    pt.x = Math.round(pt.x * scale + off.x) + getOffsetX();
    pt.y = Math.round(pt.y * scale + off.y) + getOffsetY();
  }

  @Override
  public void paint(MapViewport vp) {
    Canvas2 cv = vp.getDrawable();
    viewWidth = vp.getInnerWidth();
    viewHeight = vp.getInnerHeight();

    float scale = this.scale;

    PointF offset = focus;

    long now = AppContext.getInstance().getClock().currentTime();

    // The fade starts once the zoom changed, dragging stopped, the animation ended and the new
    // tiles are ready. After 15 s from scaleStartTime it starts even without the tiles.
    boolean preFade = (!fading)
        && zoomChanged && !dragging;
    boolean ready = preFade && (!scaling)
        && model.isReady(model.getTileType(), true);
    // cancel any fades after 15 seconds
    final long cancelTime = 15000;
    if (ready || (preFade && (now - scaleStartTime) > cancelTime)) {
      fading = true;
      fadeStartTime = now;
    }

    if (fading) {
      updateFade(now);
    }

    // The animation advances only while not dragging.
    if (scaling && !dragging) {
      updateAnimation(now);
      scale = this.currentScale;
      offset = animStart;
    }

    if (zoomDeadline < now) {
      // finish the transition to the next state
      endAnimation();
    }

    // offset is the image centre. Example: width 480 and scale 2 with offset.x 0 draw from x =
    // -480 plus the drag offset.
    int x = Math
        .round(offset.x - viewWidth * scale / 2)
        + getOffsetX();
    int y = Math.round(offset.y - viewHeight * scale / 2)
        + getOffsetY();

    float height = image.getHeight() * scale;
    float width = image.getWidth() * scale;

    drawTile((Graphics) cv, image, x, y, (int) width,
        (int) height, 0, 0, image.getWidth(), image.getHeight());

    // Keeps requesting frames while a scale or fade is running.
    if (isScrollable()) {
      invalidateView();
    }
  }

  @Override
  public boolean isDragging() {
    return super.isDragging() || scaling || fading
        || zoomChanged;
  }

  protected boolean zoomIntoTile(ZoomLevel newZoom, int x,
      int y) {
    boolean res = false;
    // A null level or one above the tile type's maximum shows an error instead of zooming.
    boolean valid = newZoom != null
        && newZoom.getLevel() <= model.getMaxZoom(model.getTileType());
    if (valid) {
      zoomBy(1);
      int targetZoom = newZoom.getLevel();
      zoomTo(targetZoom, new PointF(x, y));
      res = true;
    } else {
      callback.showError(StringLookup.lookup(623));
    }
    return res;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTraversable(ModeValue event) {
    boolean ret = false;

    // Zooms out one level about the view centre, but only with no gesture or when the gesture
    // already sits on its computed level.
    if (event.isTwoFingerTap()
        && (zoomLevel == -1 || zoomLevel == computeZoomLevel())) {
      resetState();
      resetFade();
      zoomIntoTile(ZoomLevel.forLevel(model.getZoomLevel().getLevel() - 1),
          model.getViewWidth() / 2, model.getViewHeight() / 2);
      ret = true;
    } else if (!scaling) {
      if (event.isScaleBegin()) {
        zoomBy(event.getScaleFactor());
        ret = true;
      } else if (event.isScaleStep() && dragging && zoomLevel != -1) {
        // Factors between 0.99 and 1.0009 are ignored and leave the scale unchanged.
        if (event.getScaleFactor() > 0.99
            && event.getScaleFactor() < 1.0009) {
          return false;
        }

        // pinch drag
        pinchFocus.set(event.getFocusX(), event.getFocusY());
        // Pinch factors compound into scale, and the focus is moved about the pinch point.
        scale *= event.getScaleFactor();
        scaleAround(pinchFocus, event.getScaleFactor(), focus);
        baseZoom = computeZoomLevel();
        ret = true;
      } else if (event.isScaleEnd() && dragging && zoomLevel != -1) {
        zoomAtCenter();
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Draw the given image to the canvas using the current fade paint.
   *
   * @param dstX The x offset to draw to.
   * @param dstY The y offset to draw to.
   */
  public boolean drawTile(Graphics g, Image image, int dstX,
      int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
    if (image == null) {
      return false;
    }

    Object obj = ((BitmapImage) image).getBitmap();
    Bitmap bitmap = (Bitmap) obj;
    if (bitmap == null) {
      return false;
    }

    // src first, then dst
    srcRect.set(srcX, srcY, srcX + srcW, srcY + srcH);
    dstRect.set(dstX, dstY, dstX + dstW, dstY + dstH);
    g.getCanvas().drawBitmap(bitmap, srcRect, dstRect, paint);
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isScrollable() {
    return scaling || fading;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPannable() {
    return fading;
  }

  @Override
  public boolean isSelectable() {
    return paint.getAlpha() == 0;
  }

}
