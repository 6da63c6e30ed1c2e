package app.map;

/**
 * Drawing operations a map renderer provides, including tile loading by zoom and position.
 */
public interface Renderer {
    public void render();
    public void drawPoint ( int x, int y, int radius);
    public void drawRegion (int x, int y, int w, int h, int startAngle, int angleRange, int color);

    public void update(int[] source, int[] target, boolean flag);

    public void load(long [][] tiles, int zoom, int x, int y);
}
