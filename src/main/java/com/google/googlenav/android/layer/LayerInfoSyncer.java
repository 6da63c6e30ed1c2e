package com.google.googlenav.android.layer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;

import com.google.googlenav.android.AndroidState;

import layers.LayerInfoListener;
import app.core.Settings2;

import task.BaseCallback;
import task.Scheduler;

import view.BaseListScreen;
import view.PlacemarkLayer;
import view.StoreFinderScreen;

/**
 * Mirrors visible list layers into LayerInfoProvider. Writes run through the map controller's
 * callback executor, not on the caller's thread.
 */
public class LayerInfoSyncer implements LayerInfoListener {
  private final AndroidState host;

  public LayerInfoSyncer(AndroidState host) {
    this.host = host;
  }

  @Override
  public void clearLayerInfo() {
    ClearLayerInfoTask clearLayerInfoTask = new ClearLayerInfoTask(this);
    new BaseCallback(getExecutor(), clearLayerInfoTask).schedule();
  }

  @Override
  public void updateLayerInfo(BaseListScreen layerView) {
    // Only types 0 and 6 are recorded: 0 only while its state is a search, 6 only when it has
    // settings. Any other type writes nothing.
    int layerViewType = layerView.getKind();
    String layerId = null;
    boolean isSearch = false;
    switch (layerViewType) {
      case 0:
        if (!((StoreFinderScreen) layerView).getResultList().isSearch()) {
          return;
        }
        isSearch = true;
        break;
      case 6:
        Settings2 settings = ((PlacemarkLayer) layerView).getTree();
        if (settings == null) {
          return;
        }
        layerId = settings.getLayerId();
        break;
      default:
        return;
    }
    String title = layerView.getLabel();
    boolean isActive = layerView.isActive();
    ContentValues values = new ContentValues();
    // layerId stays null for search rows; the schema allows that, and only the display name is not
    // null.
    values.put(LayerInfoDbHelper.KEY_LAYER_ID, layerId);
    values.put(LayerInfoDbHelper.LAYER_DISPLAY_NAME, title);
    values.put(LayerInfoDbHelper.IS_ACTIVE, isActive);
    values.put(LayerInfoDbHelper.IS_SEARCH, isSearch);
    InsertLayerInfoTask insertLayerInfoTask = new InsertLayerInfoTask(this,
        values);
    new BaseCallback(getExecutor(), insertLayerInfoTask).schedule();
  }

  protected Activity getActivity() {
    return host.getMapsActivity();
  }

  /**
   * The application's resolver: the tasks write through it whether or not the map screen is up
   * (the live wallpaper builds the same layers with no activity).
   */
  ContentResolver getContentResolver() {
    return host.getContext().getContentResolver();
  }

  protected Scheduler getExecutor() {
    return host.getMapController().getCallback();
  }
}
