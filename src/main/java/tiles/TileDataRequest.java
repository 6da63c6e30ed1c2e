package tiles;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import net.Request;

/**
 * Asks the server for one tile's data, for the tile stores and the 2D map's loader.
 *
 * The body: the kind of tile (int: 2 2D map, 6 satellite, 7 terrain as the 2D map names them;
 * 10 vector map, 3 satellite, 4 traffic, 11 layers as the vector map's stores name them; 5 the
 * traffic lines drawn over a 2D map tile, map.TrafficSource), the
 * tile's column, row and zoom (ints, rows counting south from the top of the world) and the
 * locale of its text (UTF, as Locale.toString gives it).
 *
 * The reply: a format byte (0 no data for the tile, 1 an image, 2 a vector tile, 3 lines), then the
 * length of the data (int) and the data. An image is encoded as the platform decodes it (PNG). A
 * vector tile holds the number of its features (int) and then the features; no feature encoding
 * is defined yet, so only a tile without features is read, and a reply with features is refused.
 * Lines are read by map.TrafficSource.
 */
public class TileDataRequest extends Request {
  public static final int TYPE = 150;

  public static final int FORMAT_NONE = 0;
  public static final int FORMAT_IMAGE = 1;
  public static final int FORMAT_VECTOR = 2;
  public static final int FORMAT_LINES = 3;

  /** Told the outcome of a tile request, on the thread that completes it. */
  public interface Receiver {
    /** The reply came: the format and the data (null for no data). */
    void onTileData(TileDataRequest request, int format, byte[] data);

    /** The request was given up; it may be asked again. */
    void onTileFailed(TileDataRequest request);
  }

  private final int kind;
  private final int x;
  private final int y;
  private final int zoom;
  private final Locale locale;
  private final Receiver receiver;
  private final boolean priority;
  private int format;
  private byte[] data;

  public TileDataRequest(int kind, int x, int y, int zoom, Locale locale, Receiver receiver,
      boolean priority) {
    this.kind = kind;
    this.x = x;
    this.y = y;
    this.zoom = zoom;
    this.locale = locale;
    this.receiver = receiver;
    this.priority = priority;
  }

  public int getKind() {
    return kind;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZoom() {
    return zoom;
  }

  @Override
  public int getType() {
    return TYPE;
  }

  @Override
  public void writeRequest(DataOutput out) throws IOException {
    out.writeInt(kind);
    out.writeInt(x);
    out.writeInt(y);
    out.writeInt(zoom);
    out.writeUTF(locale == null ? "" : locale.toString());
  }

  @Override
  public boolean readResponse(DataInput in) throws IOException {
    format = in.readUnsignedByte();
    int length = in.readInt();
    if (length < 0) {
      throw new IOException("Negative tile length " + length);
    }
    byte[] bytes = new byte[length];
    in.readFully(bytes);
    if (format == FORMAT_VECTOR && (length < 4 || readFeatureCount(bytes) != 0)) {
      return false;
    }
    data = format == FORMAT_NONE ? null : bytes;
    return true;
  }

  /** The number of features a vector tile's data holds. */
  public static int readFeatureCount(byte[] vectorTile) {
    return ((vectorTile[0] & 0xFF) << 24) | ((vectorTile[1] & 0xFF) << 16)
        | ((vectorTile[2] & 0xFF) << 8) | (vectorTile[3] & 0xFF);
  }

  @Override
  public void onComplete() {
    receiver.onTileData(this, format, data);
  }

  @Override
  public void onFailed() {
    receiver.onTileFailed(this);
  }

  @Override
  public boolean isPriority() {
    return priority;
  }

  /** Tiles wait for the queue's batch delay, so that the tiles of one view go out together. */
  @Override
  public boolean isImmediate() {
    return priority;
  }
}
