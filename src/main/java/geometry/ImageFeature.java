package geometry;

/**
 * An image feature of a vector tile: the encoded bytes of a bitmap drawn over the tile's square.
 */
public class ImageFeature implements Placeable {
  private final byte[] bytes;
  private final int priority;
  private final int rank;

  public ImageFeature(byte[] bytes, int priority, int rank) {
    this.bytes = bytes;
    this.priority = priority;
    this.rank = rank;
  }

  public byte[] getBytes() {
    return bytes;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public int getRank() {
    return rank;
  }

  /** An image covers the whole tile, so it has no place to sort by. */
  @Override
  public int getSortKey() {
    return 0;
  }

  /** An image is drawn as it is, without a style. */
  @Override
  public Style getStyle() {
    return null;
  }
}
