/*
 * Manages two on-screen controls for a map overlay: createFilters builds them through NodeFactory,
 * drawOverlay refreshes their enabled state and lays them out, and handleEvent and onChange route
 * user input to them. Subclasses supply the zoom state, hit testing and pressAt, which activate
 * calls at half the map's margins before asking the context to redraw. The pending and active
 * flags are shared with subclasses, and flushPending clears both before calling applyPending. Most
 * work is skipped until AppContext reports ready.
 */
package app.map;

import app.directions.ClientCallback;
import app.geometry.Point;
import R.AppContext;
import R.ErrorLog;
import core.OverlayToggleListener;
import geo.ZoomLevel;
import input.GestureEvent2;
import map.MapView;
import map.Zoomable;
import model.ChangeHandler;
import model.EditableItem;
import model.ItemAction;
import model.NodeFactory;

/**
 * Implements helper functions common to map overlays with one or two custom
 * {@link EditableItem} controls. 
 */
public abstract class AbstractOverlay implements OverlayToggleListener, 
    ChangeHandler, Zoomable {
  protected final MapView mapView;
  protected final ClientCallback context;
  protected boolean pending, active;
  /**
   * Both stay null until createFilters runs while the context is ready, so every use checks for
   * null first.
   */
  private EditableItem primaryPass, secondaryPass;
  private final Point scratchPoint = new Point(0, 0);
  
  public AbstractOverlay(MapView mapView, ClientCallback context) {
    this.mapView = mapView;
    this.context = context;
    pending = false;
    active = false;
    // The instance registers itself here and stays registered until unregister is called.
    ErrorLog.register(this);
  }

  private int computeOffsetX() {
    // With a base offset of 0 the primary control sits exactly one strip height in from the edge.
    return getBaseOffset() + UIHelper.getInstance().getStripHeight();
  }
  
  private int getBaseOffset() {
    return 0;
  }
  
  private int computeOffsetY() {
    final UIHelper uiHelper = UIHelper.getInstance();
    final int screenHeight = uiHelper.getScreenHeight(),
        paddedHeight = uiHelper.getLineHeight(); 
    // With a screen height of 800, a touch size of 48 and a line height of 20, this gives 800 -
    // (48 + 20) = 732.
    return screenHeight - (uiHelper.getTouchSize() + paddedHeight);
  }

  protected abstract ZoomLevel getState();

  @Override
  public int getCellSize(int tile) {
    return mapView.getZoom().zoomLevelFor(tile);
  }

  protected abstract void applyPending();
  
  protected abstract void refresh();
  
  @Override
  public void applyOffset(Point center) {
    
  }
  
  public void drawOverlay(MapViewport port) {
    if(AppContext.get().isReady()) {
      // Enabled flags are updated before layout, so each frame reflects the current zoom state.
      updateState();
      if (primaryPass != null) {
        primaryPass.layout(scratchPoint, port);
      }
      if (secondaryPass != null) {
        secondaryPass.layout(scratchPoint, port);
      }
    }
  }

  protected void setPrimaryVisible(boolean visible) {
    if(primaryPass != null) {
      primaryPass.setEnabled(visible);
    }
  }
  
  protected abstract boolean hitTest(ZoomLevel state, int xOff, int yOff);
  
  public boolean handleEvent(GestureEvent2 ev) {
    // Taps skip both controls and go straight to pressAt with first set to false. Other gestures
    // go to the primary control first, and the secondary control sees them only if the primary
    // returns false.
    return ev.isTap() ? pressAt(false, ev.getX(), ev.getY()) : 
      primaryPass != null && primaryPass.handleTouch(ev) ? true :
      secondaryPass != null && secondaryPass.handleTouch(ev);
  }
  
  @Override
  public boolean onChange(ItemAction item) {
    // Items are matched by identity. The primary control leads to activate(false) and the
    // secondary to activate(true); any other item returns false.
    if(primaryPass != null && item == primaryPass) {
      activate(false);
      return true;
    } else if(secondaryPass != null && item == secondaryPass) {
      activate(true);
      return true;
    }

    return false;
  }
  
  public abstract boolean pressAt(boolean first, int x, int y);
  
  @Override
  public void onToggle(boolean on) {}

  public abstract boolean isAvailable();
  
  public boolean hitTestAt(int screenY) {
    // refresh runs before hitTest, so the test sees current data.
    refresh();
   
    return hitTest(ZoomLevel.of(screenY), 
        mapView.getMarginX() / 2, mapView.getMarginY() / 2);
  }
  
  @Override
  public boolean onClear(ItemAction action) {
    return false;
  }

  protected void setSecondaryVisible(boolean visible) {
    if(secondaryPass != null) {
      secondaryPass.setEnabled(visible);
    }
  }
  
  /** A control was pressed: its zoom is made at the map's centre and the map drawn again. */
  public final boolean activate(boolean first) {
    boolean handled = pressAt(first, mapView.getMarginX() / 2, mapView.getMarginY() / 2);
    // The view is redrawn even when pressAt reports that nothing was handled.
    context.refreshView();
    return handled;
  }
  
  public void createFilters() {
    if(AppContext.get().isReady()) {
      // Both controls share the same y; the primary is shifted right by the strip height, and the
      // secondary sits at base offset 0.
      primaryPass = NodeFactory.getInstance().
        createNode(computeOffsetX(), computeOffsetY(), 
          1, this);
      secondaryPass = NodeFactory.getInstance().
        createNode(getBaseOffset(), computeOffsetY(), 
          2, this);
    }
  }
  
  protected void updateState() {
    if(AppContext.get().isReady()) {
      final ZoomLevel state = getState();
      // For example, level 5 against a centre scale of 7 enables the primary control, while equal
      // values disable it.
      if(state.getPrimary() != null && 
         state.getLevel() < mapView.getScaleFor(mapView.getCenter())) {
        setPrimaryVisible(true);
      } else {
        setPrimaryVisible(false);
      }
      if(state.getSecondary() == null) {
        setSecondaryVisible(false);
      } else {
        setSecondaryVisible(true);
      }
    }
  }
  
  public void flushPending() {
    if(pending) {
      // Both flags are reset before applyPending runs, so that call sees pending as false.
      pending = false;
      active = false;
      applyPending();
    }
  }
  
  public void onHide() {}
  
  public boolean isFocusable() {
    return false;
  }
  
  public void unregister() {
    ErrorLog.unregister(this);
  }
  
  public boolean isActive() {
    return active;
  }
  
  public void resetFilters() {
    if(AppContext.get().isReady()) {
      if (primaryPass != null) {
        primaryPass.advance(0);
      }

      if (secondaryPass != null) {
        secondaryPass.advance(0);
      }
    }
  }
}
