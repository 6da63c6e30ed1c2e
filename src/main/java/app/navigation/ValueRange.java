package app.navigation;

public class ValueRange {
  /** The start value, inclusive, matches v with start <= v */
  private final int start;
  public int getStart() { return start; }

  /** The end value, exclusive, matches v with v < end */
  private final int end;
  public int getEnd() { return end; }

  private final int kind;
  public int getType() { return kind; }
  
  ValueRange(int start, int end, int kind) {
    this.start = start;
    this.end = end;
    // Kinds outside 0..5 become 0. Ranges are half-open, so [3,7) contains 3 through 6.
    this.kind = (kind < 0 || kind >= 6) ? 0 : kind;
  }
  
  public boolean contains(int value) {
    return start <= value && value < end;
  }
}
