/*
 * The map view used on touch devices: it turns gesture and touch callbacks into GestureEvent
 * objects for the map controller, paints the map on each onDraw through a reusable Graphics
 * wrapper, and forwards lifecycle and key events to its ButtonWindow and KeyEventHandler. When
 * rotation is enabled, onDraw registers the view as the draw listener, and the onItemAdded and
 * onItemRemoved pair rotates the drawing canvas by the sensor heading and then restores it.
 * setMapApp has to run before the first draw or gesture, because mapApp is used without a null
 * check on those paths.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.googlenav.android.AndroidState;
import com.google.googlenav.android.gesture.GestureController;
import com.google.googlenav.android.gesture.LongPressTracker;
import com.google.googlenav.android.gesture.ScaleGestureTracker;

import app.directions.ModeValue;
import app.directions.NavSettings;
import app.directions.Predicate;
import app.directions.TaskQueue;
import app.geometry.Point;
import graphics.Graphics;
import app.input.GestureEvent;
import app.labs.UnreleasedLab;
import app.map.DataListener;
import app.map.MapViewport;
import app.orientation.OrientationProvider;
import R.AppContext;

/**
 * The map view used on Android devices.
 */
public class AndroidView extends AbsoluteLayout 
  implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, 
    MapViewHost, Predicate, DataListener, ViewProvider { 

  // Data

  /**
   * Handler for keyboard events.
   */
  private KeyEventHandler keyHandler;

  private View.OnTouchListener touchListener;

  /**
   * A gesture detector that the shown methods construct but never call.
   */
  private final GestureController gestureDetector;

  /**
   * Control window.
   */
  private final ButtonWindow controller;

  /**
   * Scroll offset reused for each scroll event.
   */
  private final Point scrollState;

  /**
   * Set by setMapApp; the draw, gesture and size paths dereference it without a guard.
   */
  AndroidState mapApp;

  /**
   * Canvas rendering context.
   */
  private final Graphics renderCanvas;

  /**
   * Whether the initial refresh still needs to be scheduled.
   */
  private boolean needsInit;

  /**
   * Renderer that is drawn on top of canvas rendered content.
   */
  private NavigationManager overlayRenderer;

  /**
   * Provides orientation information for the overlay.
   */
  private OrientationProvider rotationSensor;

  /**
   * Whether the map is drawn rotated.
   */
  private boolean rotating;

  /**
   * Temporary storage for canvas used by {@link #onItemAdded} and
   * {@link #onItemRemoved}.
   */
  private android.graphics.Canvas savedCanvas;

  /**
   * Reusable StateEvent objects that are refreshed from MotionEvents in vector mode. They exist
   * only after initRenderers has run.
   */
  private StateEvent startPoint;

  private StateEvent endPoint;

  // Constructors


  public AndroidView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scrollState = new Point();
    renderCanvas = new Graphics(null);
    needsInit = true;
    setFocusable(true);
    setFocusableInTouchMode(true);
    setWillNotDraw(false);
    // Both trackers are singletons, so attaching makes this view their current target; the scale
    // tracker gets the view twice, as both view and listener.
    ScaleGestureTracker.getInstance().attach(context, this, this);
    LongPressTracker.getInstance().attach(context, this);
    controller = new ButtonWindow(this);
    gestureDetector = new GestureController(context);

    // Without the lab, the renderers are created lazily by onItemAdded the first time it sees
    // rotationSensor still null.
    if (UnreleasedLab.INSTANCE.isEnabled()) {
      initRenderers();
    }

  }

  // Methods

  private void dispatchGesture(MotionEvent event, int eventType, int clickCount, long time) {
    // Any dispatched gesture cancels pending long-press tracking so a press that has become a tap
    // or scroll does not also fire as a long press.
    LongPressTracker.getInstance().cancel();
    GestureEvent gestureEvent;
    // Vector mode needs the lab enabled, and in that case the constructor has already created
    // startPoint; otherwise the raw coordinates are rounded to the nearest pixel.
    if (isVectorMode()) {
      startPoint.update(event);
      gestureEvent = new GestureEvent(eventType, clickCount, startPoint.x, startPoint.y, time, null);
    } else {
      gestureEvent = new GestureEvent(eventType, clickCount, Math.round(event.getX()),
          Math.round(event.getY()), time, null);
    }
    mapApp.getMapController().handleGesture(gestureEvent);
    // Invalidation makes onDraw repaint with the state the controller just updated.
    this.invalidate();
  }

  private void initRenderers() {
    rotationSensor = OrientationProvider.getInstance();
    overlayRenderer = new NavigationManager();
    startPoint = new StateEvent(this);
    endPoint = new StateEvent(this);
  }

  private boolean isVectorMode() {
    return 
        UnreleasedLab.INSTANCE.isEnabled() 
        && mapApp.getMapController().getViewState().isRotationEnabled();
  }

  /**
   * Posts the initial refresh task for this view.
   */
  private void scheduleInit() {
    post(new ActivityRefreshTask(this));
  }

  final float getMapRotation() {
    // An unavailable sensor gives heading 0, so the canvas is not rotated.
    if (!rotationSensor.isAvailable()) {
      return 0;
    }
    return rotationSensor.getHeading();
  }

  @Override
  public ButtonWindow getController() {
    return controller;
  }

  // ViewProvider: the touch UI's result card and rows are laid out on the map view; the touch
  // buttons are in its button window.

  public AndroidView getPosition() {
    return this;
  }

  public Host getHost() {
    // The nested lambdas put off the lookup, so controller.getRoot() runs only when the innermost
    // function is called.
    return () -> () -> controller.getRoot();
  }

  public View getHostView() {
    return this;
  }

  public android.view.ViewGroup getContainer() {
    return this;
  }
  
  public void setMapApp(AndroidState mapApp) {
    this.mapApp = mapApp;
    this.keyHandler = new KeyEventHandler(mapApp);
  }

  @Override
  public void onItemAdded(MapViewport view) {
    // rotating is recomputed in each onDraw. The canvas is filled with opaque black first, then
    // its matrix is saved and rotated by the negative heading about its centre; a heading of 90 on
    // a 480x800 canvas rotates it by -90 degrees about (240, 400). The original canvas is kept in
    // savedCanvas, so onItemRemoved can undo the save and swap it back in.
    if (rotating) {
      if (rotationSensor == null) {
        initRenderers();
      }
      android.graphics.Canvas c = ((Graphics) view.getDrawable()).getCanvas();
      savedCanvas = c;
      c.drawARGB(255, 0, 0, 0);
      c.save(Canvas.MATRIX_SAVE_FLAG);
      c.rotate(-getMapRotation(), c.getWidth() * 0.5f, c.getHeight() * 0.5f);
      overlayRenderer.setCanvas(c);
      ((Graphics) view.getDrawable()).setCanvas(overlayRenderer);
    }
  }

  @Override
  public boolean test(ModeValue value) {
    boolean handled = mapApp.getMapController().handleEvent(value);
    // The view is invalidated whether or not the controller handled the value.
    this.invalidate();
    return handled;
  }

  public void relayout() {
    // Passing changed=true forces the layout pass to run again; the bounds passed are zero.
    onLayout(true, 0, 0, 0, 0);
  }

  @Override
  public void onItemRemoved(MapViewport view) {
    // This has to pair with onItemAdded: the restore undoes its matrix save, and savedCanvas
    // replaces the overlay that it installed.
    if (rotating) {
      ((Graphics) view.getDrawable()).getCanvas().restore();
      ((Graphics) view.getDrawable()).setCanvas(savedCanvas);
    }
  }

  @Override
  public void pause() {
    controller.pause();
  }

  @Override
  public void resume() {
    controller.resume();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (touchListener == null || !touchListener.onTouch(this, ev)) {
      return super.dispatchTouchEvent(ev);
    }
    return true;
  }

  @Override
  public void onStop() {
    controller.stop();
  }

  @Override
  public void onStart() {
    controller.start();
  }

  @Override
  public void onLowMemory() {
    controller.releaseMemory();
  }

  @Override
  public void onTrimMemory() {
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    controller.setAttached(false);
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    // Confirmed taps, double taps and long presses take their time from the app clock, while
    // onDown and onSingleTapUp use the event's own timestamp.
    dispatchGesture(event, -1, 2, 
        AppContext.getInstance().getClock().currentTimeMillis());
    return true;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent event) {
    // Returning true consumes the later events of the double-tap sequence.
    return true;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    dispatchGesture(e, 0, 0, e.getEventTime());
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    rotating = isVectorMode();
    if (rotating) {
      // The draw listener is set only while rotating, which is when onItemAdded and onItemRemoved
      // do any work.
      mapApp.getMapController().setDrawListener(this);
    }
    // The flag is captured before it is cleared, so the first frame skips the onMapRedrawn notice
    // and later frames send it.
    boolean justStarted = needsInit;
    if (needsInit) {
      needsInit = false;
      // The refresh task is posted to run after this draw; the held tasks are flushed right away,
      // once.
      scheduleInit();
      // The tasks held until the map was first drawn run now (as AndroidVectorView's load does).
      TaskQueue.flush(mapApp.getMapController().getPendingTasks());
    }
    // The shared Graphics wrapper is pointed at this frame's canvas before the map paints, so
    // painting always goes to the current surface.
    renderCanvas.setCanvas(canvas);
    mapApp.getMapController().paint(renderCanvas);
    super.onDraw(canvas);
    controller.afterDraw();
    if (!justStarted) {
      mapApp.getMapsActivity().onMapRedrawn();
    }
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Flings are not consumed; only scrolls move the map.
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // keyHandler is created in setMapApp, so keys stay unhandled until then.
    return keyHandler == null ? false : keyHandler.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    return keyHandler == null ? false : keyHandler.onKeyLongPress(keyCode, repeatCount, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return keyHandler == null ? false : keyHandler.onKeyUp(keyCode, event);
  }

  @Override
  public void onLongPress(MotionEvent event) {
    dispatchGesture(event, -1, 7, AppContext.getInstance().getClock()
        .currentTimeMillis());
  }
  
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // Either event may be null, and then the scroll is ignored. The offset is start minus end: e1
    // at (100, 200) and e2 at (130, 180) give (-30, 20), with the gesture placed at e2. On the raw
    // path the offset is truncated by the int cast, while the position is rounded.
    if (e1 != null && e2 != null) {
      
      LongPressTracker.getInstance().cancel();
      GestureEvent gestureEvent;

      if (isVectorMode()) {
        startPoint.update(e1);
        endPoint.update(e2);
        scrollState.setPosition(startPoint.x - endPoint.x, startPoint.y - endPoint.y);
        gestureEvent = new GestureEvent(2, 0,
            endPoint.x, endPoint.y, e2.getEventTime(), scrollState);
      } else {
        scrollState.setPosition(
            (int) (e1.getX() - e2.getX()), (int) (e1.getY() - e2.getY()));
        gestureEvent = new GestureEvent(2, 0, Math.round(e2.getX()),
            Math.round(e2.getY()), e2.getEventTime(), scrollState);
      }
      mapApp.getMapController().handleGesture(gestureEvent);
      
      this.invalidate();
      return true;
    }
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {}

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    dispatchGesture(event, -1, 1, AppContext.getInstance().getClock().currentTimeMillis());
    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    dispatchGesture(e, 1, 0, e.getEventTime());
    return true;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mapApp.getMapController().setViewSize(w, h);
    controller.updateLayout();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // The order matters: the scale tracker sees every event first, the long-press tracker sees
    // events only in the default layout, and an unclaimed ACTION_UP is sent as a tap-up. All other
    // events return false.
    if (ScaleGestureTracker.getInstance().onTouchEvent(event)) {
      return true;
    } else if (NavSettings.getInstance().isDefaultLayout()
                 && LongPressTracker.getInstance().onTouchEvent(event)) {
      return true;
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      dispatchGesture(event, 1, 0, event.getEventTime());
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void setOnTouchListener(OnTouchListener l) {
    // Kept locally because dispatchTouchEvent consults it before children; it is also registered
    // with super.
    touchListener = l;
    super.setOnTouchListener(l);
  }
}
