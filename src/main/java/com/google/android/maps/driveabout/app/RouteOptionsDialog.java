/*
 * Shows map layer choices in an untitled dialog. buildItems puts a traffic item and a satellite
 * item first, then the direct children of the two given nodes that are LayerItems enabled at the
 * zoom. NavigationManager acts as both the list adapter and the click listener. onItemChosen
 * handles each pick by toggling satellite or traffic and reporting the new state to the
 * StateListener, or by passing other items straight through, and then closes the dialog.
 */
package com.google.android.maps.driveabout.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

public class RouteOptionsDialog extends Dialog {
  private final NavigationManager adapter;
  private final StateListener listener;

  public RouteOptionsDialog(Context context, LayerNode content, LayerNode line,
      int zoom, boolean satelliteVisible, boolean trafficVisible, StateListener listener) {
    super(context);
    getWindow().setBackgroundDrawableResource(R.drawable.btn_default_normal);

    // requestWindowFeature must come before setContentView, which Android enforces, and
    // findViewById only finds views after setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layers);

    LayerItem[] layers = buildItems(context, content, line, zoom, satelliteVisible, trafficVisible);
    ListView listView = (ListView) findViewById(R.id.layers_list);
    adapter = new NavigationManager(this, context, layers);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(adapter);

    this.listener = listener;

    View applyButton = findViewById(R.id.apply);
    applyButton.setOnClickListener(new ButtonClickListener(this));
    // The apply button is enabled only when at least one item starts selected; with none selected,
    // it stays disabled.
    boolean anySelected = false;
    int len = layers.length;
    for (int i = 0; i < len; i++) {
      if (layers[i].isSelected()) {
        anySelected = true;
        break;
      }
    }
    applyButton.setEnabled(anySelected);
  }

  /**
   * Reports satellite and traffic as off, then a cancel, before closing. Nothing is reported when
   * listener is null.
   */
  final void applyAndDismiss() {
    if (listener != null) {
      listener.onEnabledChanged(false);
      listener.onVisibilityChanged(false);
      listener.onCancel();
    }
    dismiss();
  }

  /**
   * The dialog closes after any pick, even when there is no listener and nothing is toggled.
   */
  final void onItemChosen(LayerItem item) {
    if (listener != null) {
      if (item instanceof SatelliteLayer) {
        item.setSelected(!item.isSelected());
        listener.onEnabledChanged(item.isSelected());
      } else if (item instanceof TrafficViewLayer ||
          item instanceof TrafficLayerOption) {
        item.setSelected(!item.isSelected());
        listener.onVisibilityChanged(item.isSelected());
      } else {
        listener.onItemSelected(item);
      }
    }
    dismiss();
  }

  /**
   * Only direct children are checked, so LayerItems nested deeper are not listed, and items
   * disabled at this zoom are skipped.
   */
  private static void collectItems(ArrayList list, LayerNode node, int zoom) {
    for (int i = 0; i < node.getChildCount(); i++) {
      LayerNode child = node.getChild(i);
      if (child instanceof LayerItem &&
          ((LayerItem) child).isZoomEnabled(zoom)) {
        list.add((LayerItem) child);
      }
    }
  }

  private static LayerItem[] buildItems(Context context, LayerNode content, LayerNode overlays,
      int zoom, boolean satelliteVisible, boolean trafficVisible) {
    ArrayList list = new ArrayList();
    LayerItem traffic;
    // Zoom 0 picks TrafficViewLayer and any other zoom picks TrafficLayerOption. onItemChosen
    // treats both as traffic.
    if (zoom == 0) {
      traffic = new TrafficViewLayer(context);
    } else {
      traffic = new TrafficLayerOption(context);
    }
    traffic.setSelected(trafficVisible);
    list.add(traffic);
    SatelliteLayer satellite = new SatelliteLayer(context);
    satellite.setSelected(satelliteVisible);
    list.add(satellite);
    collectItems(list, content, zoom);
    collectItems(list, overlays, zoom);
    return (LayerItem[]) list.toArray(new LayerItem[list.size()]);
  }
}
