package map;

/**
 * A surface that path renderers draw on: it makes the nodes (the paths) a renderer fills with
 * points, and strokes a finished node.
 */
public interface RenderSurface {
  /** A new, empty node for this surface. */
  RenderNode createRenderNode();

  /**
   * Strokes a node made by createRenderNode in the ARGB color; width is in pixels times 256.
   */
  void drawNode(RenderNode node, int color, int width);
}
