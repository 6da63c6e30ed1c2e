package map;

/**
 * Counts the frames the map has finished: MapView.drawTiles ticks it once at the end of each
 * pass.
 */
public final class FrameCounter {

  private static int ticks;

  private FrameCounter() {
  }

  /** Marks the end of one frame. */
  public static synchronized void tick() {
    ticks++;
  }

  /** The number of frames finished in this process. */
  public static synchronized int getTicks() {
    return ticks;
  }
}
