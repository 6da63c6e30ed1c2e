package geometry;

/**
 * The style a feature is drawn with: its stroke colours and widths (the outermost first), its fill
 * colours and the size of its text.
 */
public class Style {
  private final int[] colors;
  private final float[] widths;
  private final int[] fillColors;
  private final float fontSize;
  private int position;

  /** widths holds one width for each stroke colour. */
  public Style(int[] colors, float[] widths, int[] fillColors, float fontSize) {
    this.colors = colors;
    this.widths = widths;
    this.fillColors = fillColors;
    this.fontSize = fontSize;
  }

  /** The number of strokes. */
  public int size() {
    return colors.length;
  }

  public int getCount() {
    return colors.length;
  }

  /** The ARGB colour of stroke i. */
  public int get(int i) {
    return colors[i];
  }

  /** The width of stroke i, in pixels at the tile's own zoom. */
  public float getWidth(int i) {
    return widths[i];
  }

  public int getFillCount() {
    return fillColors.length;
  }

  public int getFillColor(int i) {
    return fillColors[i];
  }

  public float getFontSize() {
    return fontSize;
  }

  /** Selects the stroke a builder works on. */
  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}
