package geo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import proto.ProtoMessage;

/**
 * A map layer's definition as the server sends it (the LAYER_INFO message): its name, the zoom
 * range it is drawn at, and the icons its features use.
 */
public class LayerDefinition {
  /** Layer definition fields. */
  private static final int ID = 1;
  private static final int NAME = 2;
  private static final int DISPLAY_FILTER = 6;
  private static final int MIN_ZOOM = 61;
  private static final int MAX_ZOOM = 62;
  private static final int ICONS = 17;
  private static final int DEFAULT_ICON = 21;

  private final String name;
  private final int minZoom;
  private final int maxZoom;
  private final Bitmap[] bitmaps;
  private final int defaultIndex;

  public LayerDefinition(ProtoMessage layer) {
    name = layer.has(NAME) ? layer.getString(NAME) : layer.getString(ID);
    ProtoMessage filter = layer.getMessage(DISPLAY_FILTER);
    // Without a display filter the layer keeps the filter's defaults, zoom 0 to 21.
    minZoom = filter != null ? filter.getInt(MIN_ZOOM) : 0;
    maxZoom = filter != null ? filter.getInt(MAX_ZOOM) : 21;
    int count = layer.getCount(ICONS);
    if (count > 0) {
      bitmaps = new Bitmap[count];
      for (int i = 0; i < count; i++) {
        byte[] data = layer.getRepeatedBytes(ICONS, i);
        // An icon that does not decode stays null.
        bitmaps[i] = BitmapFactory.decodeByteArray(data, 0, data.length);
      }
    } else {
      bitmaps = null;
    }
    defaultIndex = layer.getInt(DEFAULT_ICON);
  }

  public String getName() {
    return name;
  }

  /**
   * The layer's icons, or null when it has none.
   */
  public Bitmap[] getBitmaps() {
    return bitmaps;
  }

  public int getDefaultIndex() {
    return defaultIndex;
  }

  /**
   * Whether the layer is drawn at this zoom; both ends of the range count.
   */
  public boolean containsScale(float zoom) {
    return zoom >= minZoom && zoom <= maxZoom;
  }
}
