package map;

import android.graphics.Path;

/**
 * The node a PaintRenderer makes: its points kept in an Android path, which the renderer strokes.
 */
public class PathNode implements RenderNode {
  private final Path path = new Path();

  @Override
  public void moveTo(int x, int y) {
    path.moveTo(x, y);
  }

  @Override
  public void lineTo(int x, int y) {
    path.lineTo(x, y);
  }

  public Path getPath() {
    return path;
  }
}
