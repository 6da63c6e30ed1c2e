/*
 * Keeps the overlay manager's label items in step with the tiles visible along the route. update
 * sets the dirty flag when the visible tiles change, and accept sets it and asks for a redraw. The
 * next draw then runs updateLabels, which forms a key for each tile and active layer item. It adds
 * items only for keys not already shown and removes the items of keys that dropped out, carrying
 * previousKeys between passes.
 */
package com.google.android.maps.driveabout.app;

import android.graphics.Bitmap;

import com.google.android.maps.driveabout.vector.BufferSource;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.FeatureIterator;
import com.google.android.maps.driveabout.vector.IconTexture;
import com.google.android.maps.driveabout.vector.Layer;
import com.google.android.maps.driveabout.vector.OverlayItem;
import com.google.android.maps.driveabout.vector.OverlayManager;
import com.google.android.maps.driveabout.vector.RenderContext;
import com.google.android.maps.driveabout.vector.RenderableEntry;
import com.google.android.maps.driveabout.vector.RouteOverlay;
import com.google.android.maps.driveabout.vector.VectorMapView;

import geo.LabelFeature;
import geo.Tile;
import geometry.Placeable;
import protocol.LabelKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Layer that places label overlay items for the tiles visible along a route.
 */
public class RouteLabelOverlay extends Layer implements ResultCallback {

  private boolean dirty;
  private final SortedLabelCollector cache;
  private final LayerManager model;
  private final VectorMapView mapView;
  private final BufferSource labelLayer;
  
  private final OverlayManager overlayManager;
  /**
   * Holds the keys whose items are currently in the overlay manager; it is replaced with the new
   * set at the end of each updateLabels pass.
   */
  private HashSet previousKeys;
  private final List routeSegments;
  
  private final Bitmap arrowBitmap;
  private final int labelWidth;
  private final int labelHeight;

  public RouteLabelOverlay(LayerManager model, VectorMapView mapView,
                           OverlayManager overlayManager,
                           String fileRoot) {
    this.model = model;
    this.mapView = mapView;
    this.overlayManager = overlayManager;
    this.cache = new SortedLabelCollector();
    this.previousKeys = new HashSet();
    this.routeSegments = new ArrayList();

    labelLayer = new BufferSource(fileRoot);
    labelLayer.setCallback(new MapCallbackBridge(this));

    labelWidth = this.mapView.getResources().getDimensionPixelOffset(R.dimen.vector_label_size_hack_width);
    labelHeight = this.mapView.getResources().getDimensionPixelOffset(R.dimen.vector_label_size_hack_height);

    arrowBitmap = IconTexture.loadBitmap(mapView.getResources(), R.drawable.marker_large_puck_arrow);
  }

  @Override
  public int getLayerOrder() {
    return 0;
  }
  
  @Override
  public void accept(LayerManager selectedDriver) {
    // Marks the labels for a rebuild on the next draw and asks the map view to redraw.
    dirty = true;
    mapView.postInvalidate();
  }

  @Override
  public void draw(RenderContext context, Camera camera, int detail, int drawPass) {
    // draw renders nothing itself; it only rebuilds the overlay items when they are marked dirty.
    if (dirty) {
      updateLabels(camera);
    }
  }

  @Override
  public void setVisible(boolean enabled) {
    labelLayer.setActive(enabled);
  }

  /**
   * Checks sizes, then compares element by element with equals. For example, [A, B] against [A, C]
   * differs at index 1, while two empty lists are equal. Elements of list1 are cast to Tile.
   */
  static boolean listsDiffer(List list1, List list2) {
    int size = list2.size();
    
    if (list1.size() != size) {
      return true;
    }
    
    for (int i = 0; i < size; i++) {
      Tile entry;
      entry = (Tile) list1.get(i);
      if (!entry.equals(list2.get(i))) {
        return true;
      }
    }
    
    return false;
  }

  @Override
  public boolean update(Camera camera) {
    // Without active layers the stored tiles are kept and no rebuild is triggered.
    if (model.getActiveLayerCount() == 0) {
      return true;
    }

    // Compare the currently visible tiles with the previous set and mark
    // the labels dirty when they changed.
    List newRouteSegments = cache.getTiles(camera);
    // The new tiles are copied into the existing final list instead of replacing it.
    if (listsDiffer(this.routeSegments, newRouteSegments)) {
      this.routeSegments.clear();
      this.routeSegments.addAll(newRouteSegments);
      dirty = true;
    }

    return true;
  }

  /**
   * Draws labels for a label key.
   *
   * @param labelKey the label key to draw
   * @param layerItems the layers to use
   * @return {@code true} if the labels were drawn or {@code false} to retry later
   */
  boolean drawLabelsFor(LabelKey labelKey, LayerItem[] layerItems) {
    // A null lookup means the buffer has no entry for this key yet. Returning false keeps the key
    // out of newKeys, so a later pass tries it again.
    RenderableEntry key = labelLayer.lookup(labelKey);
    if (key != null) {
      LayerItem parsing_manager = null;
      for (int i = 0; i < layerItems.length; i++) {
        if (layerItems[i].getKey().equals(labelKey.getTile().getLayerId())) {
          parsing_manager = layerItems[i];
          break;
        }
      }
      // When no active layer item matches the tile's layer, the method reports success, so the key
      // counts as handled and is not retried.
      if (parsing_manager == null) {
        return true;
      }

      RouteOverlay route = (RouteOverlay) key;
      FeatureIterator it = new FeatureIterator();
      route.collectRoutes(it);
      while (it.hasNext()) {
        Placeable feature = it.next();
        if (feature instanceof LabelFeature) {
          LabelFeature labelFeature = (LabelFeature)feature;
          Bitmap bitmap = parsing_manager.getBitmap(labelFeature.getLabelId());

          Bitmap arrow = null;
          // Without an arrow, the size passed on is half the label bitmap's, so a 100x40 bitmap
          // gives 50x20. Layers with an arrow use the fixed dimension sizes instead.
          int arrowWidth = bitmap.getWidth() / 2;
          int arrowHeight = bitmap.getHeight() / 2;

          if (parsing_manager.hasArrow()) {
            arrow = arrowBitmap;
            arrowWidth = labelWidth;
            arrowHeight = labelHeight;
          }

          StyledOverlayItem item = new StyledOverlayItem(bitmap, arrow, 
            arrowWidth, arrowHeight, labelFeature, parsing_manager, labelKey);

          overlayManager.addItem(item);
        }
      }

      return true;
    }

    return false;
  }

  @Override
  public void release() {
    // Clears only the buffer source; items already added to the overlay manager are not removed
    // here.
    labelLayer.clear();
  }

  /**
   * Updates the overlays to display labels. Removes those that are
   * no longer displayed and adds those that are not yet being
   * displayed.
   */
  void updateLabels(Camera camera) {
    int layerItemIndex, labelKeyIndex;
    ArrayList parsing_pane = new ArrayList();

    LayerItem[] layerItems = model.getActiveLayers();

    for (layerItemIndex = 0; layerItemIndex < layerItems.length; layerItemIndex++) {
      LayerItem layerItem = layerItems[layerItemIndex];
      if (layerItem.isEnabled()) {
        // Keys are built for every stored tile of each enabled layer item that is visible at the
        // camera's zoom.
        if (layerItem.isVisibleAt(camera.getZoom())) {

          // One key per visible tile and layer item.
          for (Tile segment : (List<Tile>) routeSegments) {
            LabelKey merged_set = new LabelKey(segment, layerItem.getStyle());
            parsing_pane.add(merged_set);
          }
        }
      }
    }

    // overlayKeys refers to the old set itself. Each key still wanted is removed from it, so
    // afterward it holds only the keys whose items must be taken down.
    HashSet overlayKeys = previousKeys;
    HashSet newKeys = new HashSet();

    for (labelKeyIndex = 0; labelKeyIndex < parsing_pane.size(); labelKeyIndex++) {
      LabelKey labelKey = (LabelKey)parsing_pane.get(labelKeyIndex);

      if (overlayKeys.remove(labelKey)) {
        // This label already exists.
        newKeys.add(labelKey);
      } else {
        // Keys whose labels could not be drawn stay out of newKeys, so the next updateLabels pass
        // tries them again.
        if (drawLabelsFor(labelKey, layerItems)) {
          newKeys.add(labelKey);
        }
      }
    }

    // Reset the focused item when its layer item is no longer present.
    OverlayItem overlayStats = mapView.getOverlayStats();
    if (overlayStats != null && overlayStats instanceof StyledOverlayItem) {
      boolean source_in_set = false;
      StyledOverlayItem focused_stat = (StyledOverlayItem)overlayStats;
      // The comparison is by identity: the focused item's layer must be the same instance as one
      // of the current active layers.
      for (int i = 0; i < layerItems.length; i++) {
        if (layerItems[i] == focused_stat.getLayer()) {
          source_in_set = true;
          break;
        }
      }
      if (!source_in_set) {
        mapView.resetLayers();
      }
    }

    // Remove labels that should no longer be displayed.
    if (overlayKeys.size() > 0) {
      // The filter over the stale keys selects the overlay items to remove.
      SetFilter layerFilter = new SetFilter(overlayKeys);
      overlayManager.removeItems(layerFilter, false);
    }

    // newKeys is swapped in before dirty is cleared, so the next pass compares against exactly the
    // keys now shown.
    previousKeys = newKeys;

    // Reset the dirty bit.
    dirty = false;
  }
}
