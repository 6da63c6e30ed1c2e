package layers;

import view.BaseListScreen;

/**
 * Told about the layers shown over the map. On each change the list is cleared, then every layer
 * still on the map is reported again, bottom to top.
 */
public interface LayerInfoListener {
  /** Forgets every layer reported so far. */
  void clearLayerInfo();

  /** Records one layer shown on the map. */
  void updateLayerInfo(BaseListScreen layerView);
}
