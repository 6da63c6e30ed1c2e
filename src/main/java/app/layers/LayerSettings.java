package app.layers;

import app.directions.ImageSource;

/**
 * The settings of one map layer: its id, the name shown in the layers list, the query it searches
 * with (if any), whether it is hidden from the list and the icons it can show.
 */
public class LayerSettings {

  private final String id;

  private final String name;

  /** Search query of the layer; empty or null for a plain layer. */
  private final String query;

  private final boolean hidden;

  /** The layer's icons, one per icon index. */
  private final ImageSource[] iconSources;

  /** Index of the icon the layer shows. */
  private final int iconIndex;

  public LayerSettings(String id, String name, String query, boolean hidden,
      ImageSource[] iconSources, int iconIndex) {
    this.id = id;
    this.name = name;
    this.query = query;
    this.hidden = hidden;
    this.iconSources = iconSources;
    this.iconIndex = iconIndex;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getQuery() {
    return query;
  }

  public boolean isHidden() {
    return hidden;
  }

  public int getIconIndex() {
    return iconIndex;
  }

  /**
   * @return the icon at the index, or null when the layer has no icon there
   */
  public ImageSource getIconSource(int index) {
    if (iconSources == null || index < 0 || index >= iconSources.length) {
      return null;
    }
    return iconSources[index];
  }
}
