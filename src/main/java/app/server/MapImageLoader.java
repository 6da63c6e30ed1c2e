package app.server;

import java.util.Locale;

import R.AppContext;
import brut.gmm.TileStore;
import geo.E6Point;
import geo.ZoomLevel;
import graphics.Canvas2;
import graphics.Image;
import map.TileKey;
import map.TileRequest;
import net.RequestQueue;
import tiles.TileDataRequest;

/**
 * The map image around a point, as a shared location shows it: the map tile holding the point, at
 * street zoom, cut to the size asked for (setDimensions) with the point in the middle. deliver
 * starts the load: from the tile store, else from the server; the callback is told when the load
 * has ended (at once for a stored tile), and hasData then tells whether an image came.
 */
public class MapImageLoader implements TileDataRequest.Receiver {
  /** The zoom of the image: streets around the point. */
  private static final int ZOOM = 15;

  private final Callback callback;
  private final E6Point point;
  private int width = TileKey.TILE_SIZE;
  private int height = TileKey.TILE_SIZE;
  /** True while a load is under way. */
  private boolean active;
  /** True once a load has ended, with or without an image. */
  private boolean ready;
  private Image image;

  public MapImageLoader(Callback callback, E6Point point) {
    this.callback = callback;
    this.point = point;
  }

  /** The size of the image in pixels. */
  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** Sets whether a load is under way; false lets the next deliver start a new one. */
  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  /** Starts loading the image, unless a load is under way. */
  public void deliver() {
    if (active) {
      return;
    }
    active = true;
    ready = false;
    image = null;
    ZoomLevel zoom = ZoomLevel.of(ZOOM);
    // Map tiles (type 2, as MapView's plain mode asks them).
    TileKey key = TileKey.forPoint((byte) 2, point, zoom);
    TileRequest tile = TileStore.preTileDataRequest(key, null);
    if (tile != null && tile.getImage() != null) {
      finish(tile.getImage());
      return;
    }
    RequestQueue queue = RequestQueue.getInstance();
    if (queue == null) {
      finish(null);
      return;
    }
    queue.enqueue(new TileDataRequest(key.getLayer(), key.getX(), key.getY(), zoom.getLevel(),
        Locale.getDefault(), this, false));
  }

  public void onTileData(TileDataRequest request, int format, byte[] data) {
    Image tileImage = null;
    if (format == TileDataRequest.FORMAT_IMAGE && data != null) {
      tileImage = AppContext.getInstance().getImageFactory().decodeImage(data, 0, data.length);
    }
    finish(tileImage);
  }

  public void onTileFailed(TileDataRequest request) {
    finish(null);
  }

  /** Cuts the point's surroundings out of the tile, then tells the callback. */
  private void finish(Image tileImage) {
    if (tileImage != null) {
      ZoomLevel zoom = ZoomLevel.of(ZOOM);
      int x = point.getPixelX(zoom) - TileKey.columnOf(point, zoom) * TileKey.TILE_SIZE;
      int y = point.getPixelY(zoom) - TileKey.rowOf(point, zoom) * TileKey.TILE_SIZE;
      Image cut = AppContext.getInstance().getImageFactory().createImage(width, height);
      Canvas2 canvas = cut.getCanvas();
      canvas.drawImage(tileImage, width / 2 - x, height / 2 - y);
      image = cut;
    }
    active = false;
    ready = true;
    if (callback != null) {
      callback.onResult(this);
    }
  }

  public E6Point getPoint() {
    return point;
  }

  /** The map image, or null before it came or when none could be had. */
  public Image getImage() {
    return image;
  }

  /** True once the load came with an image. */
  public boolean hasData() {
    return image != null;
  }

  /** True once the load has ended. */
  public boolean isReady() {
    return ready;
  }
}
