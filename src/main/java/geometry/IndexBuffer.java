package geometry;

/**
 * Point indices along a line, ascending, at which something changes (a label, a style); a line
 * that has none takes the empty list.
 */
public final class IndexBuffer {
  private static final int[] EMPTY = new int[0];

  private IndexBuffer() {
  }

  /** The list with no indices. */
  public static int[] create() {
    return EMPTY;
  }
}
