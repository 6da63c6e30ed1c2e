package map;

import R.AppContext;
import graphics.Canvas2;
import graphics.Image;

/**
 * One map tile wanted by the view: its key, the image it holds and where the image stands.
 *
 * <p>The state is 0 while the tile holds its plain image (or none); a tile layer that draws its
 * items over the image gives the result with setImage and the state that rendering stands for
 * (a layer compares it with the state it would draw now). clearState and release drop such a
 * rendering, so the plain tile is loaded again.
 */
public class TileRequest {
  /** Tile image density: 1 for normal screens, 3 for large ones (set by UIHelper). */
  private static int density = 1;
  /** Tile requests made since the start. */
  private static int count;

  private final TileKey key;
  private Image image;
  private byte[] data;
  private int state;
  private int requiredState;
  private boolean loaded;
  private boolean released;
  private boolean queued;
  private boolean cached;
  private boolean tracked;
  private final long requestTime;
  private long drawnAt;

  public TileRequest(TileKey key, Image image) {
    this.key = key;
    this.image = image;
    this.loaded = image != null;
    this.requestTime = now();
    count++;
  }

  private static long now() {
    AppContext context = AppContext.getInstance();
    return context == null ? System.currentTimeMillis() : context.getClock().monotonicMillis();
  }

  public static void setDensity(int density) {
    TileRequest.density = density;
  }

  public static int getDensity() {
    return density;
  }

  public static int getCount() {
    return count;
  }

  public TileKey getKey() {
    return key;
  }

  public Image getImage() {
    return image;
  }

  /**
   * Takes the tile's encoded image bytes (from the server or the tile store) and decodes them;
   * the tile then holds its plain image.
   */
  public void setData(byte[] data) {
    this.data = data;
    this.image = AppContext.getInstance().getImageFactory().decodeImage(data, 0, data.length);
    this.state = 0;
    this.loaded = image != null;
    this.released = false;
  }

  public byte[] getData() {
    return data;
  }

  /**
   * Replaces the image with one rendered for the given state; loaded says the image is complete.
   */
  public void setImage(Image image, int state, boolean loaded) {
    this.image = image;
    this.state = state;
    this.requiredState = state;
    this.loaded = loaded;
    this.released = false;
  }

  public int getState() {
    return state;
  }

  public void clearState() {
    state = 0;
    requiredState = 0;
  }

  /** Records the state a layer wants drawn when it couldn't draw it yet. */
  public void setRequiredState(int state) {
    requiredState = state;
  }

  /** True while a wanted rendering is not drawn. */
  public boolean needsRender() {
    return requiredState != state;
  }

  /**
   * Gives up the image; the tile is loaded again before anything is drawn on it.
   */
  public void release() {
    image = null;
    loaded = false;
    released = true;
  }

  /** True once released, until an image comes again. */
  public boolean isReleased() {
    return released;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean isCached() {
    return cached;
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }

  public boolean isQueued() {
    return queued;
  }

  public void setQueued(boolean queued) {
    this.queued = queued;
  }

  public long getRequestTime() {
    return requestTime;
  }

  /**
   * Draws the image with its top left corner at x, y; false when there is none yet.
   */
  public boolean draw(Canvas2 g, long frame, int x, int y, boolean loading) {
    if (image == null) {
      return false;
    }
    g.drawImage(image, x, y);
    return true;
  }

  /**
   * Records that the tile was drawn in the frame of time now. It is tracked (its load time is
   * worth logging) when it was not drawn in the previous frame, i.e. it has just come into view.
   */
  public void markDrawn(long now, long previousFrame) {
    tracked = drawnAt < previousFrame || drawnAt == 0;
    drawnAt = now;
  }

  public boolean isTracked() {
    return tracked;
  }
}
