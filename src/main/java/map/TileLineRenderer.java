package map;

/**
 * Draws the lines of a tile's RenderParams onto a surface (RenderSurface): one node of the surface
 * a line, filled with the line's points and stroked in its colour and width, in line order.
 */
public class TileLineRenderer {

  public void render(RenderParams params, RenderSurface surface) {
    for (int i = 0, n = params.getLineCount(); i < n; i++) {
      int[] points = params.getLine(i);
      // A line needs two points; a shorter one draws nothing.
      if (points == null || points.length < 4) {
        continue;
      }
      RenderNode node = surface.createRenderNode();
      node.moveTo(points[0], points[1]);
      for (int p = 2; p + 1 < points.length; p += 2) {
        node.lineTo(points[p], points[p + 1]);
      }
      surface.drawNode(node, params.getColor(i), params.getWidth(i));
    }
  }
}
