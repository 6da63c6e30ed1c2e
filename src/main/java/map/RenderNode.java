package map;

/**
 * A node of a drawing surface (see RenderSurface): a path built from points in pixels, started with
 * moveTo and continued with lineTo.
 */
public interface RenderNode {
  void moveTo(int x, int y);

  void lineTo(int x, int y);
}
