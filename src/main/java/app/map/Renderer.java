package app.map;

/**
 * Drawing operations a map renderer provides for the paths, areas and icons PathRenderer lays
 * out: strokes built point by point, filled polygons and ellipses.
 */
public interface Renderer {
    public void flush();
    public void beginStroke(int color, int width, int dash);
    public void drawEllipse(int x, int y, int width, int height, int strokeWidth, int strokeColor, int fillColor);

    public void addPoint(int[] p, int[] lastP, boolean newStroke);

    public void drawPolygon(long[][] coords, int strokeColor, int strokeWidth, int color);
}
