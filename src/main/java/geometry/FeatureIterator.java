package geometry;

/**
 * Walks the features of a tile in order. A layer builder peeks at the next feature and takes it
 * with next() only if it can use it, so the next builder starts with the one it left; mark() and
 * reset() let a builder measure a run of features and then go over it again.
 */
public class FeatureIterator {
  private final Placeable[] features;
  private int position;
  private int marked;

  public FeatureIterator(Placeable[] features) {
    this.features = features;
  }

  public boolean hasNext() {
    return position < features.length;
  }

  /** The next feature, without moving past it. */
  public Placeable peek() {
    return features[position];
  }

  /** The next feature, moving past it. */
  public Placeable next() {
    return features[position++];
  }

  /** Remembers the position for reset(). */
  public void mark() {
    marked = position;
  }

  /** Goes back to the position of the last mark(), or to the start. */
  public void reset() {
    position = marked;
  }
}
