/*
 * The map view used while driving, built on the vector map. It keeps a stack of overlays: a
 * context overlay that takes picks, a shared feature layer at order 500000 holding labels and the
 * destination marker, a position marker fed through a location smoother, and a traffic tile layer.
 * Callers push state in. showRoutes builds one dashed overlay per route plus a destination marker,
 * showStepMarker places the step arrow, and updateCamera hands new positions to the smoother.
 * setViewMode moves the selected route and a color overlay between layer orders when entering or
 * leaving modes 3 and 4. Touches go to the map first, then to a gesture detector whose events
 * reach the view listener.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.driveabout.vector.ColorOverlay;
import com.google.android.maps.driveabout.vector.Feature;
import com.google.android.maps.driveabout.vector.IconTexture;
import com.google.android.maps.driveabout.vector.LabelSprite;
import com.google.android.maps.driveabout.vector.Layer;
import com.google.android.maps.driveabout.vector.LayerUpdate;
import com.google.android.maps.driveabout.vector.MapEvent;
import com.google.android.maps.driveabout.vector.MapViewListener;
import com.google.android.maps.driveabout.vector.PickListener;
import com.google.android.maps.driveabout.vector.TileLayer;
import com.google.android.maps.driveabout.vector.VectorMapView;
import com.google.android.maps.driveabout.vector.MapController;
import com.google.android.maps.driveabout.vector.ViewCallback;
import com.google.android.maps.driveabout.vector.ZoomGatedLayer;

import geo.PolylineRun;
import geometry.IndexBuffer;
import geo.LatLng;
import geo.Polyline;
import geometry.RouteSegment;
import location.DriveAboutLocation;
import map.MapState;
import app.navigation.RouteStep;
import app.navigation.StepInstruction;
import app.navigation.Trip;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationMapView extends VectorMapView {
  private NavArrowOverlay contextOverlay;
  private final PositionMarkerOverlay positionMarker;
  private final LocationSmoother locationSmoother;
  private final Bitmap markerBitmap;
  private Bitmap bearingBitmap;
  private Bitmap locationBitmap;
  private final ColorOverlay cameraLayer;
  private final Feature markerFeature;
  private final Feature mapLayers;
  private volatile DriveAboutLocation mapPosition;
  private volatile Location currentLocation;
  private SizeListener sizeListener;
  /**
   * Starts at -1 so that the first setViewMode call to mode 3 or 4 runs that mode's entering
   * branch, and so that initGestures (which runs while the value is still -1) adds the context
   * overlay.
   */
  private int viewMode = -1;
  private LayerManager layerSource;
  private RouteLabelOverlay layerSourceOverlay;
  private LabelSprite routeLabel;
  private Trip[] routes;
  private Trip selectedRoute;
  private DashedRouteOverlay[] routeLayers;
  private DashedRouteOverlay selectedRouteLayer;
  private DirectionArrowLayer stepLayer;
  private TileLayer satelliteLayer;
  private ZoomGatedLayer trafficLayer;
  /** Told of the map's own events (a double tap's zoom); null when nobody listens. */
  private MapViewListener viewListener;
  private final GestureDetector eventDetector;
  /** The highest the camera may be above the ground, in pixels (R.dimen.maxCameraAltitude). */
  private int detailLevel;
  /** The labels of the route segments shown by showRouteSegments. */
  private final ArrayList<LabelSprite> segmentLabels = new ArrayList<LabelSprite>();

  public NavigationMapView(Context context) {
    super(context);
    markerBitmap = IconTexture.decodeResource(context.getResources(), R.drawable.dest_marker);
    eventDetector = new GestureDetector(context, new MapEventDispatcher(this));

    contextOverlay = new NavArrowOverlay(getContext());
    // The one feature layer that holds route labels, segment labels, the destination marker and
    // items added through addMapItem.
    mapLayers = getLayerAt(500000);
    positionMarker = new PositionMarkerOverlay(getContext());
    // The setCamera override hands locationSmoother to every CameraController set on this map.
    locationSmoother = new LocationSmoother(positionMarker);
    // Kept off the map until setViewMode enters mode 3 or 4; its z-order is moved only by
    // setViewMode.
    cameraLayer = new ColorOverlay(201000);
    cameraLayer.fill(-2130706433);
    cameraLayer.setColor(3, 1610612736);
    trafficLayer = TileLayer.createTrafficLayer();
    addLayer(contextOverlay);
    addLayer(mapLayers);
    addLayer(positionMarker);
    addLayer(trafficLayer);
    markerFeature = null;
    setFocusable(true);
    setFocusableInTouchMode(true);
    setEnabled(true);
    setVisibility(INVISIBLE);
    setDetailLevel(context.getResources().getDimensionPixelSize(R.dimen.maxCameraAltitude));
    // Replaces the context overlay created above with a fresh one; since viewMode is still -1
    // here, the new one is added to the map.
    initGestures();
  }

  /**
   * The title is the bubble's label. The snippet row is set to GONE, taking no space, when the
   * secondary label is null or empty.
   */
  private View createInfoView(LayerUpdate bubble){
    LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout linearLayout = (LinearLayout) inflator.inflate(R.layout.info_view, null);
    TextView title = (TextView) linearLayout.findViewById(R.id.title);
    title.setText(bubble.getLabel());
    TextView snippet = (TextView) linearLayout.findViewById(R.id.snippet);
    if(bubble.getSecondaryLabel() == null || bubble.getSecondaryLabel().length() == 0){
       snippet.setVisibility(View.GONE);
    } else {
      snippet.setText(bubble.getSecondaryLabel());
    }
    return linearLayout;
  }

  public void setCurrentLocation(Location location) {
    this.currentLocation = location;
  }

  public void setSizeListener(SizeListener sizeListener) {
    this.sizeListener = sizeListener;
  }

  /**
   * Passing the manager already set does nothing. A new manager gets its own RouteLabelOverlay
   * over the shared feature layer, registered as that manager's listener. Any previous overlay is
   * taken off the map first.
   */
  public void setLayerSource(LayerManager layerSource) {
    if (layerSource != this.layerSource) {
      if (layerSourceOverlay != null) {
        removeLayer(layerSourceOverlay);
      }
      layerSourceOverlay = new RouteLabelOverlay(layerSource, this, mapLayers, "layers");
      layerSource.setListener(layerSourceOverlay);
      addLayer(layerSourceOverlay);
      this.layerSource = layerSource;
    }
  }

  public void addOverlay(PickListener pickListener) {
    contextOverlay.setPickListener(pickListener);
  }

  @Override
  public void setCamera(MapController controller) {
    super.setCamera(controller);
    // Every camera controller gets the smoothed location feed, including controllers set after
    // construction.
    if ((controller instanceof CameraController)) {
      ((CameraController) controller).setLocationSmoother(locationSmoother);
    }
  }

  public void showInfo(LayerUpdate bubble) {
    showInfo(bubble, createInfoView(bubble));
  }

  /**
   * Returns null unless the step's first end instruction has an exit name or text. Otherwise the
   * segment covers the path between this step's point and the next step's point (say points 10 to
   * 25). It carries one label: the instruction text, or the exit reference for an exit. It also
   * carries one exit name, which is empty when there is no exit.
   */
  private RouteSegment buildRouteSegment(RouteStep step, RouteStep nextStep,
      Polyline polyline) {
    RouteSegment segment = null;
    StepInstruction instruction = step.getFirstEndItem();
    if ((instruction != null)
        && ((instruction.getExitName() != null) || (instruction.getText() != null))) {
      int fromTo = step.getPoint();
      int toPoint = nextStep.getPoint();
      Polyline routePolyline = new PolylineRun(polyline, fromTo, toPoint).extract();
      String[] labels = new String[1];
      labels[0] = instruction.getText();
      String[] exitNames = new String[1];
      exitNames[0] = "";
      int[] emptySparseArray = IndexBuffer.create();
      // An exit replaces the plain instruction text with its reference and name.
      if (instruction.getExitName() != null) {
        labels[0] = instruction.getExitRef();
        exitNames[0] = instruction.getExitName();
      }

      segment = new RouteSegment(routePolyline, labels, exitNames, emptySparseArray, 0, 0, 0);
    }
    return segment;
  }

  /**
   * Pairs each stop with the next, so n stops give at most n-1 segments. A trip with fewer than
   * two stops passes an empty list, which still removes the old labels. A pair is used only if its
   * end index is above a tenth of the duration: with a duration of 600 the limit is 60, so an end
   * index of 40 is skipped and 80 is kept.
   */
  public void showRouteSegments(Trip segments) {
    float limit = 0.1F * segments.getDuration();

    ArrayList<RouteSegment> list = new ArrayList<RouteSegment>();
    for (int i = 0; i < segments.getStopCount() - 1; i++) {
      RouteStep start = segments.getStop(i);
      RouteStep end = segments.getStop(i + 1);
      if (end.getEndIndex() > limit) {
        RouteSegment segment = buildRouteSegment(start, end, segments.getPath());
        if (segment != null) {
          list.add(segment);
        }
      }
    }
    addSegments(list);
  }

  /**
   * Shows each segment's label (its first label, with the exit name below) at the middle point of
   * the segment, in place of the labels shown before.
   */
  void addSegments(ArrayList<RouteSegment> segments) {
    // The previous labels are taken off the shared layer before new ones are added, so repeated
    // calls do not stack labels.
    for (LabelSprite label : segmentLabels) {
      mapLayers.remove(label);
    }
    segmentLabels.clear();
    for (RouteSegment segment : segments) {
      Polyline polyline = segment.getPolyline();
      // A polyline with no points has no middle point to anchor a label, so it is skipped.
      if (polyline.size() == 0) {
        continue;
      }
      String text = segment.getLabels()[0];
      String exitName = segment.getExitNames()[0];
      Bitmap bitmap = createLabelBitmap(text);
      // The middle point is index size/2, so 7 points give point 3. The bitmap is anchored at its
      // own center.
      LabelSprite label = new LabelSprite(polyline.getPoint(polyline.size() / 2), bitmap, null,
          bitmap.getWidth() / 2, bitmap.getHeight() / 2, text, exitName);
      segmentLabels.add(label);
      mapLayers.add(label);
    }
  }

  /**
   * The label's text drawn on a white box.
   */
  private Bitmap createLabelBitmap(String text) {
    // A null text becomes an empty string, which gives a white box of padding only: 8 pixels wide.
    if (text == null) {
      text = "";
    }
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 16 density-independent units, so a density of 2 gives 32-pixel text.
    paint.setTextSize(16.0F * getResources().getDisplayMetrics().density);
    paint.setColor(0xFF000000);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    int padding = 4;
    // The text width is rounded up, then 4 pixels of padding are added on each side. The height
    // spans ascent to descent plus the same padding.
    int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
    int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(0xFFFFFFFF);
    // Ascent is negative, so padding minus ascent puts the baseline low enough that the tops of
    // the glyphs sit padding pixels below the top edge.
    canvas.drawText(text, padding, padding - metrics.ascent, paint);
    return bitmap;
  }

  /**
   * Sets the highest the camera may be above the ground, in pixels.
   */
  public void setDetailLevel(int maxCameraAltitude) {
    detailLevel = maxCameraAltitude;
  }

  public int getDetailLevel() {
    return detailLevel;
  }

  public void setViewListener(MapViewListener listener) {
    viewListener = listener;
  }

  /**
   * Tells the view listener of an event of the given MapEvent type.
   */
  void dispatchMapEvent(int type) {
    // The listener is read once into a local, so a setViewListener(null) between the check and the
    // call cannot cause a null call.
    MapViewListener listener = viewListener;
    if (listener != null) {
      listener.onMapEvent(new MapEvent(this, type));
    }
  }

  /**
   * The map handles the touch first; a touch it took is also watched for the map's own events.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = super.onTouchEvent(event);
    if (handled) {
      eventDetector.onTouchEvent(event);
    }
    return handled;
  }

  /**
   * A null route or step takes the arrow off the map. Otherwise one DirectionArrowLayer is created
   * on first use and retargeted afterwards. In mode 3 it stays off the map, and setViewMode adds
   * it back on leaving that mode.
   */
  public void showStepMarker(Trip route, RouteStep step, PickListener listener) {
    if ((route == null) || (step == null)) {
      removeLayer(stepLayer);
    } else {
      if (stepLayer == null) {
        stepLayer = new DirectionArrowLayer(route, step);
      } else {
        stepLayer.setRoute(route, step);
      }
      stepLayer.setPickListener(listener);
      if (viewMode != 3) {
        addLayer(stepLayer);
      } else {
        removeLayer(stepLayer);
      }
    }
  }

  public void showRoutes(Trip route, Trip[] routeList, boolean dashed) {
    // Rebuilds only when the selected route object differs or the list differs element by element
    // (Arrays.equals). When neither has changed, only the dash setting of the existing overlays is
    // updated.
    if ((selectedRoute != route) || (!Arrays.equals(routeList, routes))) {
      // Passing true also removes the old destination marker before a new one is added below.
      clearRoutes(true);

      if (routeList != null) {
        routeLayers = new DashedRouteOverlay[routeList.length];
        this.routes = routeList;
        for (int i = 0; i < routeList.length; i++) {

          routeLayers[i] = new DashedRouteOverlay(getResources(), routeList[i]);
          routeLayers[i].setDashed(dashed);
          // In modes 3 and 4 the selected route is drawn at order 202000, the same order
          // setViewMode gives it when entering those modes.
          if (((viewMode == 3) || (viewMode == 4))
              && (routeList[i] == route)) {
            routeLayers[i].setLayerOrder(202000);
          }
          addLayer(routeLayers[i]);
          if (route == routeList[i]) {
            selectedRouteLayer = routeLayers[i];
            selectedRoute = route;
          }
        }
        Resources resources = getContext().getResources();
        int width = resources.getDimensionPixelOffset(R.dimen.smallDestinationMarkerWidth);
        int height = resources.getDimensionPixelOffset(R.dimen.smallDestinationMarkerHeight);
        String title = getContext().getString(R.string.destination_marker);
        // The destination marker is read from route, so a non-null routeList needs a non-null
        // route.
        this.routeLabel = new BitmapOverlay(route.getDestination()
            .getPoint(), markerBitmap, width, height, title,
            route.getDestinationName());
        mapLayers.add(routeLabel);
      }
    } else if (routeLayers != null) {
      int layerCount = routeLayers.length;
      for (int i = 0; i < layerCount; i++) {
        routeLayers[i].setDashed(dashed);
      }
    }

  }

  /**
   * A null position leaves the marker and the smoother untouched. Only a position object different
   * from the last one reaches the smoother. Because of that, refreshCamera, which passes the
   * stored position, changes only the bearing flag. The view is redrawn in every case.
   */
  public void updateCamera(DriveAboutLocation position, boolean plotArrow) {
    if (position != null) {
      this.positionMarker.setUseBearing(plotArrow);
      if (position != mapPosition) {
        locationSmoother.onLocationUpdate(position);
        mapPosition = position;
      }
    }
    if ((currentLocation != null) && (markerFeature != null)) {
      LatLng location = LatLng.fromDegrees(currentLocation.getLatitude(),
          currentLocation.getLongitude());
      // Point 2000 units ahead of the current location along its bearing.
      float radians = (float) Math.PI * (90.0F - currentLocation.getBearing()) / 180.0F;
      LatLng start = location.offsetBy(new LatLng(
          (int) (2000.0D * Math.cos(radians)),
          (int) (2000.0D * Math.sin(radians))));

      Resources resources = getResources();
      markerFeature.clear();
      int height = resources.getDimensionPixelOffset(R.dimen.arrowHeight);
      int width = resources.getDimensionPixelOffset(R.dimen.arrowWidth);
      // Both arrow bitmaps are decoded on first use and kept until release.
      if (bearingBitmap == null) {
        bearingBitmap = IconTexture.decodeResource(getResources(), R.drawable.arrow);
      }
      if (locationBitmap == null) {
        locationBitmap = IconTexture.decodeResource(getResources(), R.drawable.arrow_outline);
      }
      markerFeature.add(new LabelSprite(start, bearingBitmap, null, height, width, "", ""));

      int mapHeight = resources.getDimensionPixelOffset(R.dimen.locationHeight);
      int mapWidth = resources.getDimensionPixelOffset(R.dimen.locationWidth);
      markerFeature.add(new LabelSprite(location, locationBitmap, null, mapHeight, mapWidth, "", ""));
      refresh();
    }
    invalidate();
  }

  @Override
  public void setMapMode(int mode) {
    if (mode == 2) {
      if (satelliteLayer == null) {
        satelliteLayer = TileLayer.createDefault("satellite");
        addLayer(satelliteLayer);
      }
    } else if (satelliteLayer != null) {
      removeLayer(satelliteLayer);
      satelliteLayer = null;
    }

    super.setMapMode(mode);
  }

  public void addMapItem(ViewCallback item) {
    mapLayers.add(item);
  }

  public void removeMapItem(ViewCallback item) {
    mapLayers.remove(item);
  }

  /**
   * Forgets the route overlays and the selection. The destination marker stays on the shared layer
   * unless clearMarker is true.
   */
  public void clearRoutes(boolean clearMarker) {
    if (routeLayers != null) {
      for (int i = 0; i < routeLayers.length; i++) {
        removeLayer(routeLayers[i]);
      }
      routeLayers = null;
      selectedRouteLayer = null;
      routes = null;
      selectedRoute = null;
    }
    if ((clearMarker) && (routeLabel != null))
      mapLayers.remove(routeLabel);
  }

  /**
   * Each block tests one transition, so a switch from 3 to 4 runs both the leaving-3 and
   * entering-4 blocks. While in mode 3 or 4 the selected route sits at order 202000, and it goes
   * back to 150000 when either mode is left.
   */
  public void setViewMode(int mode) {
    boolean invalidate = false;

    // Leaving mode 3 removes the color overlay and brings back the context overlay, map
    // interaction and the step arrow. It also turns traffic off.
    if ((viewMode == 3) && (mode != 3)) {
      removeLayer(cameraLayer);
      addLayer(contextOverlay);
      setInteractive(true);
      if (selectedRouteLayer != null) {
        selectedRouteLayer.setLayerOrder(150000);
        invalidate = true;
      }
      if (stepLayer != null) {
        addLayer(stepLayer);
      }

      trafficLayer.setEnabled(false);
    }

    if ((viewMode == 4) && (mode != 4)) {
      removeLayer(cameraLayer);
      if (selectedRouteLayer != null) {
        selectedRouteLayer.setLayerOrder(150000);
        invalidate = true;
      }
      cameraLayer.setZOrder(201000);
      trafficLayer.setEnabled(false);
    }

    // Entering mode 3 shows the color overlay, removes the context overlay and the step arrow,
    // turns map interaction off and turns traffic on.
    if ((viewMode != 3) && (mode == 3)) {
      addLayer(cameraLayer);
      removeLayer(contextOverlay);
      if (selectedRouteLayer != null) {
        selectedRouteLayer.setLayerOrder(202000);
        invalidate = true;
      }
      setInteractive(false);
      removeLayer(stepLayer);
      trafficLayer.setEnabled(true);
    }

    if ((viewMode != 4) && (mode == 4)) {
      if (selectedRouteLayer != null) {
        selectedRouteLayer.setLayerOrder(202000);
        invalidate = true;
      } else {
        // With no selected route, the color overlay goes just under the route order 150000.
        // Leaving mode 4 resets it to 201000.
        cameraLayer.setZOrder(149999);
      }
      addLayer(cameraLayer);
      trafficLayer.setEnabled(true);
    }

    // After its order changed, the selected route's layer is removed and added again, so the map
    // re-places it under the new order.
    if (invalidate) {
      removeLayer(selectedRouteLayer);
      addLayer(selectedRouteLayer);
    }
    viewMode = mode;
  }

  public void setViewOffset(int x, int y) {
    contextOverlay.setTouchPosition(x, y);
  }

  /**
   * The ground in view now, for a search bounded by it or a route overview of it.
   */
  public MapState getMapState() {
    return new MapState(getCamera().getVisibleBounds());
  }

  /**
   * The activity is going away: the bitmaps this view decoded are freed.
   */
  public void release() {
    // markerBitmap is final, so it is recycled but not cleared. The lazily decoded arrows are set
    // to null, so a later updateCamera would decode them again.
    markerBitmap.recycle();
    if (bearingBitmap != null) {
      bearingBitmap.recycle();
      bearingBitmap = null;
    }
    if (locationBitmap != null) {
      locationBitmap.recycle();
      locationBitmap = null;
    }
  }

  /**
   * Runs updateCamera again with the last stored position. Because the position object is the
   * same, the smoother is not fed again.
   */
  public void refreshCamera(boolean userInitiated) {
    updateCamera(mapPosition, userInitiated);
  }

  /**
   * A fresh overlay replaces the old one, losing any pick listener set through addOverlay. It is
   * shown only outside mode 3.
   */
  public void initGestures() {
    removeLayer(contextOverlay);
    contextOverlay = new NavArrowOverlay(getContext());
    if (viewMode != 3) {
      addLayer(contextOverlay);
    }
  }

  @Override
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    if (sizeListener != null) {
      int offset = getContext().getResources().getDimensionPixelOffset(
          R.dimen.marginSize);
      float textScale = getResources().getDisplayMetrics().density;
      sizeListener.onSizeChanged(width, height, textScale, 0, 0, 0, offset);
    }
  }
}
