package map;

/**
 * What a tile loader reports of its work in progress: how many loads it has still to finish.
 * MapView.getPendingCount reads it from its loader (BitmapLoader.getState).
 */
public class LoadState {

  private final int count;

  public LoadState(int count) {
    this.count = count;
  }

  /** The number of loads not yet finished. */
  public int getCount() {
    return count;
  }
}
