/*
 * Keeps the map's layer catalogue and which layers are active. A tree holds the default layers, a
 * recents group and an always-on traffic layer. activeLayers is a bounded list: adding past the
 * limit evicts the earliest-added layer outside the always-on group, and each enabled active layer
 * takes the first unused of three marker bitmaps. Recents come from a saved layer-state file
 * inside the Maps package, or from a content provider otherwise. Methods that touch activeLayers
 * synchronize on this.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;

import proto.ProtoCodec;
import proto.ProtoMessage;
import net.RequestQueue;

import com.google.android.maps.driveabout.vector.IconTexture;

import proto.descriptors.MessageDescriptors;
import app.diagnostics.MapsLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import geo.BoundingBox;

public class LayerManager {

  /**
   * refreshRecentLayers stops reading rows once recents hold this many children.
   */
  private static final int MAX_RECENTS = 20;

  private static final Uri LAYER_INFO_URI = Uri.parse("content://brut.googlemaps.LayerInfoProvider");

  final Bitmap[] layerIcons;

  private final Context context;

  private final RequestQueue taskScheduler;

  /**
   * Raw list of LayerItem in activation order; the head is the oldest, and eviction scans from
   * there.
   */
  private final LinkedList activeLayers;

  private final LayerNode defaultLayers;

  private final LayerNode alwaysOnLayers;

  private final LayerNode recentLayers;

  private final LayerNode allLayers;

  private ResultCallback listener;

  /**
   * Eviction in addActiveLayer starts once the list holds this many.
   */
  private int maxActiveLayers = 4;

  BoundingBox viewport;

  /**
   * Order matters: taskScheduler must be set before createDefaultLayers queues its task, and
   * layerIcons must be loaded before restoreAlwaysOnLayers, since activation picks a bitmap from
   * it.
   */
  public LayerManager(Context context, RequestQueue taskScheduler) {
    this.context = context;
    this.taskScheduler = taskScheduler;

    defaultLayers = createDefaultLayers();
    alwaysOnLayers = createAlwaysOnLayers();

    recentLayers = new LayerNode("__RECENTS", "");
    allLayers = new LayerNode("", "");
    LayerNode.addChild(allLayers, defaultLayers);
    LayerNode.addChild(allLayers, recentLayers);
    LayerNode.addChild(allLayers, alwaysOnLayers);
    activeLayers = new LinkedList();
    Resources res = this.context.getResources();
    layerIcons = new Bitmap[] {
        IconTexture.loadBitmap(res, R.drawable.layer_marker_icon),
        IconTexture.loadBitmap(res, R.drawable.icon_hybrid),
        IconTexture.loadBitmap(res, R.drawable.icon_weather) };
    restoreAlwaysOnLayers();
  }

  /**
   * One row per repeated entry in field 1 whose name resolves; ids count down from the layer
   * count, so with 3 entries the first gets 3 and the last 1. Every row is marked as a search
   * layer. Any failure, including a missing file, returns null instead of a partial cursor.
   */
  private static Cursor buildRecentLayerCursor(Context context) {
    InputStream in = null;
    Cursor cursor = null;
    try {
      String mColumns[] = { "_id", "layerDisplayName", "isActive", "isSearch" };
      cursor = new MatrixCursor(mColumns);

      in = context.openFileInput("DATA_PROTO_SAVED_LAYER_STATE");
      ProtoMessage state = new ProtoMessage(MessageDescriptors.layerStateDescriptor);
      state.readFrom(new DataInputStream(in));

      int layerCount = state.getRepeatedCount(1);
      for (int i = 0; i < layerCount; i++) {
        ProtoMessage layer = state.getRepeatedMessage(1, i);
        String displayName = readLayerName(context, layer);
        if (displayName != null) {
          boolean active = ProtoCodec.getBoolean(layer, 5);
          ((MatrixCursor) cursor).addRow(new Object[]
              { layerCount - i, displayName, (active ? 1 : 0), 1 });
        }
      }
      MapsLog.logInfo("Loaded layers: " + cursor.getCount() + "/" + layerCount);

    } catch (Exception e) {
      MapsLog.logError("Error creating cursor from GMM Layer File: " + e);
      cursor = null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // Ignore.
        }
      }
    }
    return cursor;
  }

  /**
   * Resolves a name only for entries with uri type 0 and a four-byte parameter; any other shape, a
   * missing nested message or any exception returns null.
   */
  private static String readLayerName(Context context, ProtoMessage layerState) {
    InputStream in = null;
    try {
      int uriType = layerState.getInt(2);
      if (uriType != 0) {
        return null;
      }

      // Example: bytes 0, 0, 1, 2 form id 258, which opens DATA_LAYER_258.
      byte[] paramId = layerState.getBytes(3);
      if (paramId == null || paramId.length != 4) {
        return null;
      }

      // The file id is the big-endian int held in the four parameter bytes.
      int layerId = ((paramId[0] & 0xFF) << 24)
                  | ((paramId[1] & 0xFF) << 16)
                  | ((paramId[2] & 0xFF) <<  8)
                  | ((paramId[3] & 0xFF) <<  0);

      in = context.openFileInput("DATA_LAYER_" + layerId);
      ProtoMessage state = ProtoCodec.read(
          MessageDescriptors.layerFileDescriptor, new DataInputStream(in));

      // The name sits in string field 2 of message 2 inside message 1 of the layer file.
      ProtoMessage details = state.getMessage(1);
      if (details == null) {
        return null;
      }

      ProtoMessage name = details.getMessage(2);
      if (name == null) {
        return null;
      }

      return name.getString(2);

    } catch (Exception e) {
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // Ignore.
        }
      }
    }
  }

  /**
   * Only unselected, tappable items are activated, and only ones of type LayerItem; nothing is
   * notified here.
   */
  private void activateLayerByName(String layerName) {
    LayerNode mapEntry = allLayers.findByKey(layerName);
    if (mapEntry != null && mapEntry instanceof LayerItem) {
      LayerItem layerItem = (LayerItem) mapEntry;
      if (!layerItem.isSelected() && layerItem.isTappable()) {
        addActiveLayer(layerItem);
      }
    }
  }

  /**
   * Rebuilds recents: first the active layers not found in the tree, then names from the
   * recent-layer source not already present, each as a tappable item with the recents icon. With
   * activate set, rows flagged active are also activated. The do-while stops at the cursor's end
   * or once recents reach MAX_RECENTS.
   */
  private void refreshRecentLayers(boolean activate) {
    Cursor c = null;
    try {
      synchronized (this) {
        LayerNode.clearChildren(recentLayers);
        for (LayerItem layer : ((LinkedList<LayerItem>) activeLayers)) {
          if (allLayers.findByName(layer.getName()) == null) {
            LayerNode.addChild(recentLayers, layer);
          }
        }

        c = queryRecentLayers();
        if (c != null) {
          int layerName = c.getColumnIndex("layerDisplayName");
          int layerActive = c.getColumnIndex("isActive");
          // A source missing either column leaves recents holding only the active layers.
          if (layerName >= 0 && layerActive >= 0) {
            do {
              if (!c.moveToNext()) {
                break;
              }
              String layer =  c.getString(layerName);
              if (layer != null && allLayers.findByKey(layer) == null) {
                int layerIcon = R.drawable.icon_recents;
                LayerNode.addChild(recentLayers, new LayerItem(context, layer, layer, true, layerIcon, true, 0));
              }
              // Activation is tried even when the name was skipped as already present.
              if (activate && c.getInt(layerActive) != 0) {
                activateLayerByName(layer);
              }
            } while (recentLayers.getChildCount() < MAX_RECENTS);
          }
        }
      }
    } catch (SQLiteException e) {
      MapsLog.logException("SQLiteException reading from recent layers", e);
    } finally {
      if (c != null) {
        try {
          c.close();
        } catch (SQLiteException e) {
          // Ignored
        }
      }
    }
  }

  /**
   * Applies every repeated field-7 update and notifies once if any of them matched a layer.
   */
  private void applyLayerState(ProtoMessage state) {
    boolean hasChanges = false;

    int count = state.getRepeatedCount(7);
    for (int i = 0; i < count; i++) {
      ProtoMessage value = state.getRepeatedMessage(7, i);
      if (applyLayerUpdate(value)) {
        hasChanges = true;
      }
    }

    if (hasChanges) {
      notifyListener();
    }
  }

  /**
   * Removing first makes a re-add move the item to the tail instead of listing it twice, and frees
   * its old bitmap for findFreeIcon. When full, the earliest layer outside the always-on group is
   * evicted; if every active layer is always-on, the list grows past the cap. Tappable items
   * without tile data queue a LayerInfoRequest.
   */
  private synchronized void addActiveLayer(LayerItem layerItem) {
    removeActiveLayer(layerItem);

    if (activeLayers.size() >= maxActiveLayers) {
      for (LayerItem i : (LinkedList<LayerItem>) activeLayers) {
        if (alwaysOnLayers.findByName(i.getName()) == null) {
          removeActiveLayer(i);
          break;
        }
      }
    }

    if (layerItem.isTappable() && !layerItem.hasTileData()) {
      taskScheduler.add(new LayerInfoRequest(this, layerItem));
    }

    if (layerItem.isEnabled()) {
      layerItem.setIcon(findFreeIcon());
    }

    activeLayers.add(layerItem);
    layerItem.selected = true;
  }

  private synchronized void removeActiveLayer(LayerItem layerItem) {
    activeLayers.remove(layerItem);
    layerItem.selected = false;
  }

  /**
   * Returns the first of the three bitmaps that no enabled active layer shows as bitmap 0, or null
   * when all are taken.
   */
  private synchronized Bitmap findFreeIcon() {
    for (int i = 0; i < layerIcons.length; i++) {
      boolean iconUsed = false;
      for (LayerItem layerItem : (LinkedList<LayerItem>) activeLayers) {
        if (!layerItem.isEnabled()) {
          continue;
        }
        if (layerItem.getBitmap(0) == layerIcons[i]) {
          iconUsed = true;
          break;
        }
      }
      if (!iconUsed) {
        return layerIcons[i];
      }
    }
    return null;
  }

  /**
   * Returns whether anything was cleared; always-on layers are added back at once, so traffic
   * stays active after a clear.
   */
  private synchronized boolean clearActiveLayers() {
    if (activeLayers.size() > 0) {
      Iterator iterator = activeLayers.iterator();
      while (iterator.hasNext()) {
        LayerItem layerItem = (LayerItem) iterator.next();
        layerItem.selected = false;
      }
      activeLayers.clear();
      restoreAlwaysOnLayers();
      return true;
    } else {
      return false;
    }
  }

  private void restoreAlwaysOnLayers() {
    for (int i = 0; i < alwaysOnLayers.getChildCount(); i++) {
      addActiveLayer((LayerItem) alwaysOnLayers.getChild(i));
    }
  }

  private LayerNode createAlwaysOnLayers() {
    LayerNode onLayers = new LayerNode("__ALWAYS_ON", "");
    String trafficName = context.getString(R.string.layer_name_traffic_incidents);
    final LayerItem traffic =
        new LayerItem(context, "TrafficIncident", trafficName, false, R.drawable.layer_traffic_incidents_icon, false, 0);
    traffic.setScaleRange(8.0f, 15.0f);
    LayerNode.addChild(onLayers, traffic);
    return onLayers;
  }

  final void notifyListener() {
    if (listener != null) {
      listener.accept(this);
    }
  }

  public LayerNode getDefaultLayers() {
    return defaultLayers;
  }

  public void setListener(ResultCallback listener) {
    this.listener = listener;
  }

  public void activateLayer(LayerItem layerItem) {
    addActiveLayer(layerItem);
    notifyListener();
  }

  public void setViewport(BoundingBox viewport) {
    this.viewport = viewport;
  }

  /**
   * Looks the name up in the tree first, then among active layers, which covers active items not
   * in the tree; returns whether any layer took the data.
   */
  boolean applyLayerUpdate(ProtoMessage layerUpdate) {
    String layerName = layerUpdate.getString(1);
    LayerNode entry = allLayers.findByName(layerName);
    if (entry instanceof LayerItem) {
      LayerItem layerItem = (LayerItem) entry;
      LayerItem.applyData(layerItem, layerUpdate);
      return true;
    }

    synchronized (this) {
      for (final LayerItem item : (LinkedList<LayerItem>) activeLayers) {
        if (item.getName().equals(layerName)) {
          LayerItem.applyData(item, layerUpdate);
          return true;
        }
      }
    }
    return false;
  }

  public LayerNode getRecentLayers() {
    refreshRecentLayers(false);
    return recentLayers;
  }

  public void deactivateLayer(LayerItem layerItem) {
    removeActiveLayer(layerItem);
    notifyListener();
  }

  public synchronized LayerItem[] getActiveLayers() {
    LayerItem[] activeLayersArray = new LayerItem[activeLayers.size()];
    return (LayerItem[]) activeLayers.toArray(activeLayersArray);
  }

  public synchronized int getActiveLayerCount() {
    return activeLayers.size();
  }

  public void resetActiveLayers() {
    if (clearActiveLayers())
      notifyListener();
  }

  /**
   * Clears, then rebuilds recents with activation so saved active flags come back, and notifies
   * once.
   */
  public synchronized void refresh() {
    clearActiveLayers();
    refreshRecentLayers(true);
    notifyListener();
  }

  /**
   * Runs from the constructor and also queues a LayersPersistable task.
   */
  LayerNode createDefaultLayers() {

    String satellite = context.getString(R.string.layer_name_satellite);
    String traffic = context.getString(R.string.layer_name_traffic);
    String terrain = context.getString(R.string.layer_name_terrain);
    String stops = context.getString(R.string.layer_name_public_transit_stops);
    String customStops = context.getString(R.string.custom_public_transit_name);

    LayerNode mapsLayers = new LayerNode("__DEFAULT", "");
    LayerNode.addChild(mapsLayers, new LayerItem(context, satellite, satellite, true, R.drawable.map_layer_satellite_button, false, R.drawable.layer_satellite_selected) .clearZoomLevel(2));
    LayerNode.addChild(mapsLayers, new LayerItem(context, terrain, terrain, true, R.drawable.map_layer_terrain_button, false, R.drawable.icon_terrain) .clearZoomLevel(2));
    LayerItem pt = new LayerItem(context, stops, stops, true, R.drawable.map_layer_publictransport_button, false, R.drawable.icon_public_transport);
    pt.setCustomName(customStops);
    LayerNode.addChild(mapsLayers, pt);
    LayerNode.addChild(mapsLayers, new LayerItem(context, traffic, traffic, true, R.drawable.map_layer_traffic_button, false, R.drawable.layer_traffic_selected));

    taskScheduler.add(new LayersPersistable(this));
    return mapsLayers;
  }

  /**
   * The provider query asks only for search layers, highest id first.
   */
  Cursor queryRecentLayers() {
    if (MapsLog.isGoogleMapsPackage(context)) {
      return buildRecentLayerCursor(context);
    } else {
      return context.getContentResolver().query(LAYER_INFO_URI, null, "isSearch=1", null, "_id desc");
    }
  }
}
