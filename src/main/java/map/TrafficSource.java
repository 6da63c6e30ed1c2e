package map;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import net.RequestQueue;
import tiles.TileDataRequest;

/**
 * The traffic the 2D map's tile layer draws over the map tiles (the RenderSource MapController
 * gives the environment's TileRenderer). The lines of a tile are asked of the server once, through
 * the process's request queue, as a TileDataRequest of kind KIND for the tile's column, row and
 * zoom; until they come the tile has none. When they come the map is drawn again (onArrived), and
 * the tile layer draws them over the tile.
 *
 * The reply's data (format FORMAT_LINES): the version of the traffic (long), the number of lines
 * (int), and for each line its ARGB colour (int), its width in pixels times 256 (int), the number
 * of its points (int) and the points as x, y pairs (ints) in the tile's pixels.
 */
public class TrafficSource implements RenderSource {
  /** The kind of tile data asked (TileDataRequest): the traffic lines of a 2D map tile. */
  public static final int KIND = 5;

  /** Held for a tile whose lines are asked and have not come yet. */
  private static final Object PENDING = new Object();

  /** The lines by tile (keys of kind KIND), or PENDING. */
  private final Hashtable tiles = new Hashtable();
  private final Runnable onArrived;

  /**
   * @param onArrived run (on the request queue's thread) when a tile's lines came
   */
  public TrafficSource(Runnable onArrived) {
    this.onArrived = onArrived;
  }

  /**
   * The lines of the tile, or null while they have not come. The first lookup of a tile asks for
   * them, unless the map is moving (mappingMode).
   */
  public synchronized RenderParams lookup(TileKey key, boolean mappingMode) {
    TileKey tile = TileKey.of((byte) KIND, key);
    Object lines = tiles.get(tile);
    if (lines == null && !mappingMode) {
      RequestQueue queue = RequestQueue.getInstance();
      if (queue != null) {
        tiles.put(tile, PENDING);
        fetch(queue, tile);
      }
    }
    return lines instanceof RenderParams ? (RenderParams) lines : null;
  }

  private void fetch(RequestQueue queue, final TileKey tile) {
    queue.enqueue(new TileDataRequest(KIND, tile.getX(), tile.getY(), tile.getZoom().getLevel(),
        Locale.getDefault(), new TileDataRequest.Receiver() {
          public void onTileData(TileDataRequest request, int format, byte[] data) {
            arrived(tile, format == TileDataRequest.FORMAT_LINES ? Lines.read(data) : Lines.NONE);
          }

          public void onTileFailed(TileDataRequest request) {
            arrived(tile, null);
          }
        }, false));
  }

  /**
   * Keeps what came for the tile and has the map drawn again; a request given up (null) is asked
   * again at the tile's next lookup. What comes for a tile dropped meanwhile is dropped.
   */
  private void arrived(TileKey tile, RenderParams lines) {
    synchronized (this) {
      if (tiles.get(tile) != PENDING) {
        return;
      }
      if (lines == null) {
        tiles.remove(tile);
        return;
      }
      tiles.put(tile, lines);
    }
    onArrived.run();
  }

  /** Drops the tiles' lines: they are asked again at their next lookup. */
  public synchronized void prepare() {
    tiles.clear();
  }

  public void reset() {
    prepare();
  }

  /** The lines of one tile, as the reply lays them out. */
  static final class Lines implements RenderParams {
    /** A tile the server has no traffic for. */
    static final Lines NONE = new Lines(true, Long.MIN_VALUE, new int[0][], new int[0], new int[0]);
    /** A reply that could not be read: not drawn. */
    static final Lines FAILED = new Lines(false, Long.MIN_VALUE, new int[0][], new int[0], new int[0]);

    private final boolean valid;
    private final long version;
    private final int[][] points;
    private final int[] colours;
    private final int[] widths;
    private int zoomCode;

    private Lines(boolean valid, long version, int[][] points, int[] colours, int[] widths) {
      this.valid = valid;
      this.version = version;
      this.points = points;
      this.colours = colours;
      this.widths = widths;
    }

    /** Reads the reply's data; a malformed one gives FAILED. */
    static Lines read(byte[] data) {
      try {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        long version = in.readLong();
        int count = in.readInt();
        // A count above the byte length cannot be valid, so a corrupt one never sizes the arrays.
        if (count < 0 || count > data.length) {
          throw new IOException("Invalid line count " + count);
        }
        int[][] points = new int[count][];
        int[] colours = new int[count];
        int[] widths = new int[count];
        for (int i = 0; i < count; i++) {
          colours[i] = in.readInt();
          widths[i] = in.readInt();
          int n = in.readInt();
          if (n < 0 || n > data.length) {
            throw new IOException("Invalid point count " + n);
          }
          points[i] = new int[2 * n];
          for (int p = 0; p < 2 * n; p++) {
            points[i][p] = in.readInt();
          }
        }
        return new Lines(true, version, points, colours, widths);
      } catch (IOException e) {
        return FAILED;
      }
    }

    public boolean isValid() {
      return valid;
    }

    public boolean isEmpty() {
      return points.length == 0;
    }

    public long getVersion() {
      return version;
    }

    public void setZoomCode(int zoomCode) {
      this.zoomCode = zoomCode;
    }

    public int getLineCount() {
      return points.length;
    }

    public int[] getLine(int index) {
      return points[index];
    }

    public int getColor(int index) {
      return colours[index];
    }

    public int getWidth(int index) {
      return widths[index];
    }
  }
}
