package graphics;

/**
 * A rectangle of another canvas used as a canvas of its own: coordinates given to it are
 * relative to the rectangle's top left corner, and its clip is the part of the base canvas's
 * clip that lies inside the rectangle. reset points it at another rectangle, so one instance can
 * be reused.
 */
public class SubCanvas implements Canvas2 {
  private Canvas2 base;
  private int x;
  private int y;
  private int width;
  private int height;

  public SubCanvas(Canvas2 base, int x, int y, int width, int height) {
    reset(base, x, y, width, height);
  }

  public void reset(Canvas2 base, int x, int y, int width, int height) {
    this.base = base;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @Override
  public void setColor(int argb) {
    base.setColor(argb);
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    base.fillRect(x + this.x, y + this.y, width, height);
  }

  @Override
  public void setClip(int x, int y, int width, int height, int maxZoom, int minZoom) {
    base.setClip(x + this.x, y + this.y, width, height, maxZoom, minZoom);
  }

  @Override
  public void drawString(String string, int x, int y) {
    base.drawString(string, x + this.x, y + this.y);
  }

  @Override
  public boolean setAntialiasing(boolean aa) {
    return base.setAntialiasing(aa);
  }

  @Override
  public void drawImage(Image image, int x, int y) {
    base.drawImage(image, x + this.x, y + this.y);
  }

  @Override
  public void setFont(TextLayout font) {
    base.setFont(font);
  }

  @Override
  public boolean isVisible(int type) {
    return base.isVisible(type);
  }

  /**
   * The arguments after the image are taken in the order source x, source y, width, height,
   * transform, destination x, destination y, anchor; the destination is moved.
   */
  @Override
  public boolean drawImageRegion(Image image, int x, int y, int maxZoom, int minZoom, int right,
      int bottom, int top, int left) {
    return base.drawImageRegion(image, x, y, maxZoom, minZoom, right, bottom + this.x,
        top + this.y, left);
  }

  @Override
  public void copyRegion(int maxZoom, int top, int left, int right, int bottom, int x) {
    base.copyRegion(maxZoom + this.x, top + this.y, left, right, bottom, x);
  }

  @Override
  public int getClipX() {
    return Math.max(base.getClipX() - x, 0);
  }

  @Override
  public int getClipY() {
    return Math.max(base.getClipY() - y, 0);
  }

  @Override
  public int getClipWidth() {
    int right = Math.min(base.getClipX() + base.getClipWidth() - x, width);
    return Math.max(right - getClipX(), 0);
  }

  @Override
  public int getClipHeight() {
    int bottom = Math.min(base.getClipY() + base.getClipHeight() - y, height);
    return Math.max(bottom - getClipY(), 0);
  }

  @Override
  public void drawRect(int x, int y, int width, int height) {
    base.drawRect(x + this.x, y + this.y, width, height);
  }

  @Override
  public TextLayout getFont() {
    return base.getFont();
  }

  @Override
  public void drawLine(int a, int b, int c, int d) {
    base.drawLine(a + x, b + y, c + x, d + y);
  }

  @Override
  public void drawRectOutline(int x, int y, int width, int height) {
    base.drawRectOutline(x + this.x, y + this.y, width, height);
  }
}
