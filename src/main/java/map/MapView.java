/*
 * Keeps the map's current view (a Bounds holding centre, zoom and mode), turns it into a grid of
 * tile keys around the centre, and draws those tiles through a BitmapLoader that requests, caches
 * and layers them. Every view change goes through setView, which caps the zoom at getScaleFor,
 * stores the centre's world pixel position in tileOffsetX/Y, recomputes the grid and margin
 * origins and tells the viewport listener; setViewSize does the same work for a new screen or
 * margin size. draw hands each frame to drawTiles, which walks tileKeys column by column, asks the
 * loader for each tile with its squared distance from the screen centre, and stops interactive
 * requests after 200 ms. fillViewPoint and its helpers turn E6 points into pixels relative to the
 * stored offset, wrapping across the world's horizontal edge, while saveView and restoreView keep
 * the view in the settings under "Map info" in a versioned byte layout.
 */
package map;

import graphics.Canvas2;
import graphics.Image;
import app.geometry.Point;
import geo.Bounds;
import geo.E6Point;
import geo.ZoomLevel;
import app.directions.TreeNode;
import R.AppContext;
import R.Clock;
import R.Log2;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import layers.Overlay;
import proto.ProtoMessage;
import store.UrlEncoder;
import util.MathUtil;

public class MapView {
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Tile at the top-left of the drawn grid of tilesWide by tilesHigh keys, recomputed by
     * refreshTiles from the view centre.
     */
    private TileKey gridOrigin;
    /**
     * Set by reportLoadProgress once it logs the first-frame "tf" event; it then picks "tc" over
     * "tp" for the full-grid event, and view or size changes clear it.
     */
    private boolean disableListeners;
    private int halfDiagonal = 0;
    private int halfMarginX = 0;
    private int halfMarginY = 0;
    /**
     * Tiles painted in the previous frame; reportLoadProgress compares against it to spot the
     * first frame after a reset (0) and the frame that completes the grid.
     */
    private int lastLoadCount = 0;
    /**
     * Earliest request time of any tile that reached state 1 this frame; drawTiles resets it to
     * Long.MAX_VALUE, which means none did.
     */
    private long lastLoadTime;
    /**
     * Monotonic time at which the previous frame started, handed to markDrawn with the current
     * frame's time.
     */
    private long lastTileTime;
    /**
     * Top-left tile of the margin grid (marginTilesX by marginTilesY); isVisible measures keys
     * against it and a move of it invalidates the loader.
     */
    private TileKey marginOrigin;
    private int marginTilesX = 0;
    private int marginTilesY = 0;
    private int marginX = 0;
    private int marginY = 0;
    private Zoomable offsetAdjuster = null;
    private boolean paused = false;
    /**
     * Visible tiles the frame listener accepted that were still queued; once above 48 it is
     * replaced by the loader's real queue size.
     */
    private int pending;
    private final TileVisitors tileVisitors = new TileVisitors();
    /**
     * World pixel position of the view centre at the current zoom; every screen point is measured
     * from here, so it must be set before any grid origin is computed.
     */
    private int tileOffsetX;
    private int tileOffsetY;
    /**
     * Keys in column-major order: the key for column x, row y sits at x * tilesHigh + y, the order
     * both rebuildTileArray and drawTiles walk. Null until setViewSize runs.
     */
    private TileKey[] tileKeys;
    private FrameTileListener tileListener;
    /** Told after every change of the view (setView), or null. */
    private ViewportListener viewportListener;
    private final BitmapLoader tiles;
    private int tilesHigh = 0;
    private int tilesWide = 0;
    /**
     * Starts true, so the first enableUpdates call resumes the loader; enableUpdates and
     * disableUpdates only call the loader when this flag changes.
     */
    private boolean updatesFrozen;
    private Bounds view;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private TreeNode focusedNode;
    private boolean rotationEnabled;

    /**
     * view gets a starting Bounds so it is never null, and restoreView then replaces it through
     * setView with the saved view or with start and zoom. tileKeys stays null until setSize or
     * setViewSize is called, so no keys are built yet.
     */
    public MapView(int tileLimit, int workers, int idleInterval, E6Point start, ZoomLevel zoom, int logLevel) {
        this.tiles = new BitmapLoader(tileLimit, workers, idleInterval, logLevel, "Tiles");
        this.view = new Bounds(start, ZoomLevel.of(3), 0);
        restoreView(start, zoom);
        this.updatesFrozen = true;
    }

    public int getLoadedCount() {
        return this.tiles.getLoadedCount();
    }

    public void setSize(int width, int height) {
        setViewSize(width, height, width, height);
    }

    public boolean isHighlighted() {
        return this.view.isHighlighted();
    }

    public E6Point getCenter() {
        return this.view.getCenter();
    }

    public int getZoomOffset() {
        // Levels left above the current zoom, times 5000 / scale in integer division; e.g. scale
        // 20 and level 15 give 5 * 250 = 1250.
        int scale = getScaleFor(getCenter());
        return (scale - getZoom().getLevel()) * (5000 / scale);
    }

    /**
     * Tile type for the mode, with the high bit set when the view is marked; mode 2 gives 7, and
     * marked it becomes (byte) (7 | 0x80) = -121.
     */
    public byte getZoomCode() {
        byte code = modeTileType();
        if (this.view.isMarked()) {
            return (byte) (code | -128);
        }
        return code;
    }

    /**
     * Mode 1 maps to the satellite type, mode 2 to 7, and any other mode to 2.
     */
    private byte modeTileType() {
        switch (this.view.getMode()) {
            case 1:
                return TileKey.satelliteType();
            case 2:
                return 7;
            default:
                return 2;
        }
    }

    /**
     * One tile more than needed to cover viewSize, since the grid rarely starts on a tile edge; a
     * size of exactly two tiles gives 3, and a size of zero gives 1.
     */
    public static int tileCountFor(int viewSize) {
        return MathUtil.ceilDiv(viewSize, TileKey.TILE_SIZE) + 1;
    }

    /**
     * Starts at the deepest zoom getScaleFor allows at the centre of over and steps out through
     * previous() while that zoom's margin view spans less than xSpan or ySpan; if no level covers
     * both, the outermost level is returned.
     */
    private synchronized ZoomLevel findViewNear(int xSpan, int ySpan, Bounds over) {
        ZoomLevel zl;
        zl = ZoomLevel.of(getScaleFor(over.getCenter()));
        while (zl.previous() != null && (getXSpan(over.withZoom(zl)) < xSpan || getYSpan(over.withZoom(zl)) < ySpan)) {
            zl = zl.previous();
        }
        return zl;
    }

    private void restoreView(E6Point point, ZoomLevel zoom) {
        boolean valid = false;
        // Layout read here matches saveView: unsigned short version, the point, int zoom, then one
        // flag byte.
        byte[] data = AppContext.getInstance().getSettings().load("Map info");
        E6Point stored = null;
        int zl = 0;
        int flags = 0;
        if (data != null) {
            try {
                DataInput input = UrlEncoder.toDataInput(data);
                // Only version 2 is read; any other version falls back to point and zoom without
                // deleting the stored entry, whereas a read error deletes it.
                if (input.readUnsignedShort() == 2) {
                    stored = E6Point.read(input);
                    zl = input.readInt();
                    flags = input.readUnsignedByte();
                    valid = true;
                }
            } catch (IOException e) {
                Log2.logError("MAP", e);
                AppContext.getInstance().getSettings().delete("Map info");
            }
        }
        if (valid) {
            // Bit 1 wins over bit 2, matching saveView, which writes at most one of them; bit 4
            // sets the marked state independently.
            int mode = (flags & 1) != 0 ? 1 : (flags & 2) != 0 ? 2 : 0;
            boolean marked = (flags & 4) != 0;
            // The saved zoom is clamped to minZoomFor of the saved centre, e.g. a saved 18 where
            // minZoomFor gives 15 restores at 15; setView may then lower it further to
            // getScaleFor.
            setView(new Bounds(stored, ZoomLevel.of(Math.min(zl, minZoomFor(stored))), mode, marked));
        } else {
            setView(new Bounds(point, zoom, 0));
        }
    }

    /**
     * Keeps the earliest request time among tiles in state 1 so reportLoadProgress can time the
     * frame from the oldest finished request.
     */
    private void updateLastLoadTime(TileRequest tile) {
        if (tile.getState() == 1) {
            this.lastLoadTime = Math.min(tile.getRequestTime(), this.lastLoadTime);
        }
    }

    /**
     * gridOriginFor reads tileOffsetX/Y, so updateTileOffsets must run first. append forces a key rebuild
     * and forget forces cache invalidation, even when the origin tiles did not move.
     */
    private void refreshTiles(boolean append, boolean forget) {
        TileKey oldGridOrigin = this.gridOrigin;
        TileKey oldMarginOrigin = this.marginOrigin;
        this.gridOrigin = gridOriginFor(this.tilesWide, this.tilesHigh);
        this.marginOrigin = gridOriginFor(this.marginTilesX, this.marginTilesY);
        // Keys are only rebuilt when the grid origin tile moved or append is set, so a pan within
        // one tile keeps the existing tileKeys.
        if (append || oldGridOrigin == null || !oldGridOrigin.equals(this.gridOrigin)) {
            rebuildTileArray();
        }
        // Cache invalidation is likewise limited to a moved margin origin or an explicit forget.
        if (forget || oldMarginOrigin == null || !oldMarginOrigin.equals(this.marginOrigin)) {
            this.tiles.invalidate();
        }
    }

    /**
     * True once more than 200 ms of monotonic time have passed since now.
     */
    private static boolean timeExceeded(long now) {
        return AppContext.getInstance().getClock().monotonicMillis() - now > 200;
    }

    /**
     * Paints one grid cell and requests its tile, returning true only when something was painted:
     * a white square for a blank key, or a tile drawn with state above 0. Loading is scheduled
     * only for keys inside the margin grid, and the frame listener and pending count only see
     * visible tiles in interactive frames. Overlay layers from the loader are drawn over the tile
     * even when the tile itself did not draw.
     */
    private boolean drawTile(TileKey key, int x, int y, Canvas2 g, int ox, int oy, boolean scheduleLoad, boolean loading, boolean interactive, long now, long seed) {
        boolean didPaint = false;
        int pixelX = ox + (x * TileKey.TILE_SIZE);
        int pixelY = oy + (y * TileKey.TILE_SIZE);
        if (key.isBlank()) {
            if (g != null) {
                g.setColor(16777215);
                g.fillRect(pixelX, pixelY, TileKey.TILE_SIZE, TileKey.TILE_SIZE);
                didPaint = true;
            }
        } else {
            // Squared pixel distance from the screen centre to the point 128 pixels into the tile
            // on each axis, used as load priority; e.g. a cell at (0,0) with centre (240,400)
            // gives 112² + 272² = 12544 + 73984 = 86528.
            int distance = (this.centerX - (pixelX + 128)) * (this.centerX - (pixelX + 128)) + (this.centerY - (pixelY + 128)) * (this.centerY - (pixelY + 128));
            boolean visible = isVisible(key);
            if (scheduleLoad && !visible) {
                scheduleLoad = false;
            }
            // Requests get priority 2 while the frame is interactive and 1 otherwise, such as the
            // canvas-less pass of renderAt.
            TileRequest tile = this.tiles.request(key, distance, scheduleLoad, interactive ? 2 : 1, seed);
            if (visible && this.tileListener != null && interactive && this.tileListener.onTile(tile, scheduleLoad) && tile.isQueued()) {
                this.pending++;
            }
            if (g != null && tile.draw(g, seed, pixelX, pixelY, loading)) {
                // markDrawn receives this frame's start time and the previous frame's, both
                // monotonic.
                tile.markDrawn(now, this.lastTileTime);
                if (tile.getState() > 0) {
                    updateLastLoadTime(tile);
                    logLoadTime(tile);
                    didPaint = true;
                }
            }
            Vector images = this.tiles.getLayers(key, scheduleLoad);
            if (g != null) {
                // Layers are drawn from the last element to the first, so element 0 ends up on
                // top.
                for (int i = images.size() - 1; i >= 0; i--) {
                    g.drawImage((Image) images.elementAt(i), pixelX, pixelY);
                }
            }
        }
        return didPaint;
    }

    /**
     * One pass over the grid: computes the screen origin, draws or requests every key, then
     * reports progress, starts loading when load is set and closes the frame with the loader and
     * listener. Returns false when the key array no longer matches the grid shape (after the
     * listener's beginFrame has been called), otherwise whether the frame finished within 200 ms.
     */
    private boolean drawTiles(Canvas2 g, boolean load, boolean loading) {
        // Screen position of gridOrigin's top-left corner: the view centre on screen minus the
        // distance from that corner to the centre in world pixels.
        int ox = (this.centerX + this.gridOrigin.getPixelX()) - this.view.getCenter().pixelX(this.view.getZoom());
        int oy = (this.centerY + this.gridOrigin.getPixelY()) - this.view.getCenter().pixelY(this.view.getZoom());
        // Start left of the screen edge when the world wraps horizontally.
        while (ox > 0) {
            ox -= this.view.getZoom().getWorldSize();
        }
        if (this.tileListener != null) {
            this.tileListener.beginFrame();
        }
        int painted = 0;
        Clock clock = AppContext.getInstance().getClock();
        long now = clock.monotonicMillis();
        long seed = clock.wallClockMillis();
        // A frame is interactive only with a canvas, and stays so only until 200 ms have passed;
        // every later tile of that frame is requested at the lower priority.
        boolean interactive = g != null;
        // Reset so reportLoadProgress can tell whether any tile finished loading in this frame.
        this.lastLoadTime = Long.MAX_VALUE;
        int index = 0;
        if (this.tilesWide * this.tilesHigh != this.tileKeys.length) {
            return false;
        }
        for (int x = 0; x < this.tilesWide; x++) {
            int y = 0;
            while (y < this.tilesHigh) {
                // Adding index gives every cell its own seed from the same wall-clock time.
                painted += drawTile(this.tileKeys[index], x, y, g, ox, oy, load, loading, interactive, now, seed + index) ? 1 : 0;
                interactive = interactive && !timeExceeded(now);
                y++;
                index++;
            }
        }
        // The counter only grows during frames, so past 48 it is resynchronised with the loader's
        // actual queue.
        if (this.pending > 48) {
            this.pending = this.tiles.getQueueSize();
        }
        if (g != null) {
            reportLoadProgress(painted);
        }
        if (load) {
            this.tiles.startLoading();
        }
        this.tiles.endFrame();
        if (this.tileListener != null) {
            this.tileListener.endFrame();
        }
        FrameCounter.tick();
        this.lastTileTime = now;
        return !timeExceeded(now);
    }

    private void logLoadTime(TileRequest tile) {
        if (tile.isTracked() && tile.getState() == 1) {
            Log2.event((short) 22, "pc", "" + (AppContext.getInstance().getClock().monotonicMillis() - tile.getRequestTime()));
        }
    }

    private boolean isInBounds(TileKey key) {
        // Rows do not wrap, so the check is a plain half-open range from marginOrigin's row.
        return !key.isBlank() && key.getRow() >= this.marginOrigin.getRow() && key.getRow() < this.marginOrigin.getRow() + this.marginTilesY;
    }

    /**
     * Column check against the margin grid, allowing the range to wrap past the world's last
     * column. With 8 columns across the world, origin column 6 and 4 margin tiles, last is 9 % 8 =
     * 1; since 6 is not below 1, the wrapped branch accepts 6, 7, 0 and 1.
     */
    private boolean isInColumns(TileKey key) {
        int side = key.getZoom().getWorldSize() / TileKey.TILE_SIZE;
        // A margin grid at least as wide as the world covers every column.
        if (this.marginTilesX >= side) {
            return true;
        }
        // The column range may wrap around the edge of the world.
        int last = (this.marginOrigin.getColumn() + this.marginTilesX - 1) % side;
        return this.marginOrigin.getColumn() < last ? key.getColumn() >= this.marginOrigin.getColumn() && key.getColumn() <= last : key.getColumn() >= this.marginOrigin.getColumn() || key.getColumn() <= last;
    }

    /**
     * Logs load timing events per tile type. A frame in which no tile finished only records count.
     * Codes 2, 3, 6 and 7 get a key; other codes, including every marked code (negative bytes),
     * log nothing and leave lastLoadCount unchanged.
     */
    private void reportLoadProgress(int count) {
        if (this.lastLoadTime == Long.MAX_VALUE) {
            this.lastLoadCount = count;
            return;
        }
        String key = null;
        switch (getZoomCode()) {
            case 2:
                key = "m";
                break;
            case 3:
                key = "s";
                break;
            case 6:
                key = "h";
                break;
            case 7:
                key = "n";
                break;
        }
        if (key != null) {
            long time = AppContext.getInstance().getClock().monotonicMillis() - this.lastLoadTime;
            // The first tile-finishing frame after a reset logs "tf" plus the key with the time
            // since the earliest finished request.
            if (this.lastLoadCount == 0) {
                Log2.event((short) 22, "tf" + key, "" + time);
                this.disableListeners = true;
            }
            // Fires only when this frame paints every cell and the previous frame did not: "tc" if
            // the "tf" event was logged since the last reset, otherwise "tp".
            if (this.lastLoadCount < count && count == this.tilesWide * this.tilesHigh) {
                String marker = "tp";
                if (this.disableListeners) {
                    marker = "tc";
                }
                Log2.event((short) 22, marker + key, "" + time);
            }
            this.lastLoadCount = count;
        }
    }

    /**
     * B is tested first, so a point in both regions gets 15; 16 applies only inside A and outside
     * B, and everywhere else, including a null centre, gives 15.
     */
    public static int minZoomFor(E6Point centre) {
        return inRegionB(centre) ? 15 : inRegionA(centre) ? 16 : 15;
    }

    /**
     * Null gives false; all four bounds are exclusive and compared against the point's E6 latitude
     * and longitude.
     */
    public static boolean inRegionA(E6Point centre) {
        if (centre == null) {
            return false;
        }
        int lat = centre.getLatitude();
        int lon = centre.getLongitude();
        return lat > 23883332 && lat < 46072278 && lon > 123748627 && lon < 143789063;
    }

    /**
     * Union of four latitude and longitude boxes that share the upper latitude bound and adjoin
     * one another in longitude; null gives false and every bound is exclusive.
     */
    public static boolean inRegionB(E6Point centre) {
        if (centre == null) {
            return false;
        }
        int lat = centre.getLatitude();
        int lon = centre.getLongitude();
        return (lat > 32989084 && lat < 38693013 && lon > 124605560 && lon < 128496094) || ((lat > 34464674 && lat < 38693013 && lon > 128496094 && lon < 128847656) || ((lat > 35027747 && lat < 38693013 && lon > 128847656 && lon < 131053162) || (lat > 37027773 && lat < 38693013 && lon > 131053162 && lon < 132003479)));
    }

    /**
     * Does nothing until setViewSize has allocated tileKeys; otherwise fills it column-major from
     * gridOrigin with the current zoom code, adding the raw offsets to the origin's column and
     * row.
     */
    private void rebuildTileArray() {
        if (this.tileKeys != null) {
            byte code = getZoomCode();
            int idx = 0;
            for (int x = 0; x < this.tilesWide; x++) {
                for (int y = 0; y < this.tilesHigh; y++) {
                    this.tileKeys[idx] = TileKey.create(code, this.gridOrigin.getColumn() + x, this.gridOrigin.getRow() + y, this.view.getZoom());
                    idx++;
                }
            }
        }
    }

    /**
     * setView calls this before refreshTiles, since gridOriginFor compares these offsets with the
     * centre tile's pixels.
     */
    private void updateTileOffsets() {
        this.tileOffsetX = this.view.getCenter().pixelX(this.view.getZoom());
        this.tileOffsetY = this.view.getCenter().pixelY(this.view.getZoom());
    }

    /**
     * Picks a zoom at which every point fits the margin view, or the whole set recentred on center
     * when one is given. Fewer than two points, or null, throws IllegalArgumentException.
     * Latitudes form the x range and longitudes the y range, matching getXSpan and getYSpan.
     */
    public synchronized ZoomLevel viewFitting(E6Point[] points, E6Point center) {
        if (points == null || points.length < 2) {
            throw new IllegalArgumentException();
        }
        int minX = points[0].getLatitude();
        int maxX = minX;
        int minY = points[0].getLongitude();
        int maxY = minY;
        for (int p = 0; p < points.length; p++) {
            int x = points[p].getLatitude();
            int y = points[p].getLongitude();
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }
        }
        int xSpan = maxX - minX;
        int ySpan = maxY - minY;
        Bounds updated = this.view;
        if (center != null) {
            // A given centre widens each span by twice its offset from the box middle so both
            // sides stay in view; e.g. latitudes 10M to 20M with a centre at 18M give 10M + 2 * 3M
            // = 16M.
            xSpan += Math.abs(center.getLatitude() - ((maxX + minX) / 2)) * 2;
            ySpan += Math.abs(center.getLongitude() - ((maxY + minY) / 2)) * 2;
            updated = this.view.withCenter(center);
        }
        return findViewNear(xSpan, ySpan, updated);
    }

    /**
     * x and y are pixels in margin space, measured from its top-left corner, and are turned into
     * offsets from origin before moving.
     */
    public E6Point offsetPoint(E6Point origin, int x, int y) {
        return origin.offset(x - this.halfMarginX, y - this.halfMarginY, this.view.getZoom());
    }

    public BitmapLoader getTileCache() {
        return this.tiles;
    }

    /**
     * Top-left tile of an x by y grid centred on the view: the centre tile minus half the count in
     * each axis. For an even count the grid is shifted one tile right or down when the centre lies
     * more than 128 pixels past the centre tile's edge; e.g. 4 columns around column 10 start at
     * 8, or at 9 when the centre is 200 pixels into tile 10, covering 9 to 12.
     */
    TileKey gridOriginFor(int x, int y) {
        E6Point p = this.view.getCenter();
        ZoomLevel zl = this.view.getZoom();
        int tileX = TileKey.columnOf(p, zl) - (x / 2);
        int tileY = TileKey.rowOf(p, zl) - (y / 2);
        TileKey key = TileKey.forPoint(getZoomCode(), p, zl);
        if (x % 2 == 0 && this.tileOffsetX - key.getPixelX() > 128) {
            tileX++;
        }
        if (y % 2 == 0 && this.tileOffsetY - key.getPixelY() > 128) {
            tileY++;
        }
        return TileKey.create(getZoomCode(), tileX, tileY, zl);
    }

    /**
     * Recomputes everything only when a size actually changed; tileOffsetX/Y are already set by
     * the constructor's setView, so refreshTiles can place the grids. The key array is reallocated
     * only when the total cell count changes, while a reshaped grid of the same count keeps the
     * array and is refilled through the append flag.
     */
    public void setViewSize(int width, int height, int marginWidth, int marginHeight) {
        if (width != this.viewWidth || height != this.viewHeight || marginWidth != this.marginX || marginHeight != this.marginY) {
            this.viewHeight = height;
            this.viewWidth = width;
            // Half the screen diagonal; e.g. 480 by 800 gives sqrt(57600 + 160000) = sqrt(217600),
            // about 466.
            this.halfDiagonal = (int) Math.sqrt(((this.viewWidth * this.viewWidth) / 4) + ((this.viewHeight * this.viewHeight) / 4));
            this.centerX = this.viewWidth / 2;
            this.centerY = this.viewHeight / 2;
            this.marginY = marginHeight;
            this.marginX = marginWidth;
            this.halfMarginX = this.marginX / 2;
            this.halfMarginY = this.marginY / 2;
            int prevWide = this.tilesWide;
            int prevHigh = this.tilesHigh;
            int prevMarginX = this.marginTilesX;
            int prevMarginY = this.marginTilesY;
            this.tilesWide = tileCountFor(this.viewWidth);
            this.tilesHigh = tileCountFor(this.viewHeight);
            this.marginTilesX = tileCountFor(this.marginX);
            this.marginTilesY = tileCountFor(this.marginY);
            if (this.tileKeys == null || prevWide * prevHigh != this.tilesWide * this.tilesHigh) {
                this.tileKeys = new TileKey[(this.tilesWide * this.tilesHigh)];
            }
            // append is set when the drawn grid changed shape and forget when the margin grid did.
            refreshTiles(prevWide != this.tilesWide || prevHigh != this.tilesHigh, prevMarginX != this.marginTilesX || prevMarginY != this.marginTilesY);
            this.tiles.reset();
            this.lastLoadCount = 0;
            this.disableListeners = false;
        }
    }

    public synchronized void setZoomLevel(ZoomLevel zoom) {
        if (zoom != null) {
            setView(this.view.withZoom(zoom));
        }
    }

    /**
     * The single place where the view changes: null is ignored, the zoom is capped at getScaleFor
     * for the new centre (in mode 2 without highlighting a request for 18 becomes 16), the view is
     * published to Bounds.setCurrent, the tile grid is refreshed and load progress reset before
     * the viewport listener is told.
     */
    public synchronized void setView(Bounds v) {
        if (v != null) {
            this.view = v;
            int scale = getScaleFor(getCenter());
            if (v.getZoom().getLevel() > scale) {
                this.view = v.withZoom(ZoomLevel.of(scale));
            }
            Bounds.setCurrent(this.view);
            // Offsets must be set before refreshTiles, because gridOriginFor reads them.
            updateTileOffsets();
            refreshTiles(false, false);
            this.tiles.reset();
            this.lastLoadCount = 0;
            this.disableListeners = false;
            if (this.viewportListener != null) {
                this.viewportListener.onViewChanged();
            }
        }
    }

    /** Sets the one listener told of view changes; null stops telling. */
    public void setListener(ViewportListener listener) {
        this.viewportListener = listener;
    }

    public synchronized void centerOn(E6Point p) {
        if (p != null) {
            setView(this.view.withCenter(p));
        }
    }

    /**
     * Like fillViewPoint but measured from the view's top-left corner instead of its centre.
     */
    public void fillCenterPoint(E6Point src, Point dest) {
        fillViewPoint(src, dest);
        dest.x += this.centerX;
        dest.y += this.centerY;
    }

    public void addOverlay(Overlay overlay) {
        this.tiles.addOverlay(overlay);
    }

    public void addTileLayer(MapLayerSource layer) {
        this.tiles.addTileLayer(layer);
    }

    public void addTileVisitor(TileVisitor visitor) {
        this.tileVisitors.addVisitor(visitor);
    }

    public void addCacheListener(CacheListener listener) {
        this.tiles.addCacheListener(listener);
    }

    public void setTileListener(FrameTileListener listener) {
        this.tileListener = listener;
    }

    public void setOffsetAdjuster(Zoomable adjuster) {
        this.offsetAdjuster = adjuster;
    }

    /**
     * Turning refreshing on first saves the current view to the settings.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            saveView();
        }
        this.tiles.setRefreshing(refreshing);
    }

    public boolean isPointLoaded(E6Point point, boolean highRes) {
        return isPointReady(point, highRes, this.view.getZoom());
    }

    /**
     * A loaded tile always counts; a tile that is only cached counts only when highRes is set.
     */
    public boolean isPointReady(E6Point point, boolean highRes, ZoomLevel zoom) {
        TileRequest tileRequest = this.tiles.lookup(TileKey.forPoint(getZoomCode(), point, zoom), 0, false, highRes);
        return (highRes && tileRequest.isCached()) || tileRequest.isLoaded();
    }

    public boolean isVisible(TileKey query) {
        return isInBounds(query) && isInColumns(query);
    }

    /**
     * setSize or setViewSize must have run first, or a zero size throws IllegalStateException.
     * Tile visitors are updated only for frames with a canvas, and the result is drawTiles' answer
     * of whether the frame stayed within 200 ms.
     */
    public boolean draw(Canvas2 g, boolean loading, boolean attach, boolean load, boolean staticLoading, boolean animating) {
        if (this.viewHeight == 0 || this.viewWidth == 0) {
            throw new IllegalStateException("Map has zero size");
        }
        if (g != null) {
            this.tileVisitors.update(attach, load, this);
        }
        // loading becomes drawTiles' load argument and staticLoading its loading argument; load
        // only reaches tileVisitors.
        return drawTiles(g, loading, staticLoading);
    }

    /**
     * Latitude difference, in E6 units, between the points half the margin away from the centre in
     * both directions at the zoom of v.
     */
    public int getXSpan(Bounds v) {
        E6Point topRight = v.getCenter().offset(this.halfMarginX, this.halfMarginY, v.getZoom());
        return Math.abs(v.getCenter().offset(-this.halfMarginX, -this.halfMarginY, v.getZoom()).getLatitude() - topRight.getLatitude());
    }

    /**
     * Longitude difference between the same two points; a negative span, which arises when the
     * range crosses the ±180° line, gets a full 360° in E6 units added.
     */
    public int getYSpan(Bounds v) {
        E6Point topRight = v.getCenter().offset(this.halfMarginX, this.halfMarginY, v.getZoom());
        E6Point bottomLeft = v.getCenter().offset(-this.halfMarginX, -this.halfMarginY, v.getZoom());
        int ySpan = topRight.getLongitude() - bottomLeft.getLongitude();
        if (ySpan < 0) {
            return ySpan + 360000000;
        }
        return ySpan;
    }

    /**
     * p is not read. Highlighted views allow 22, mode 2 allows 16, and otherwise 20 (18 on low-end
     * devices) plus 1 at density 3, so a regular device at density 3 gets 21.
     */
    public int getScaleFor(E6Point p) {
        return isHighlighted() ? 22 : this.view.getMode() == 2 ? 16 : (TileRequest.getDensity() == 3 ? 1 : 0) + (AppContext.isLowEnd() ? 18 : 20);
    }

    public Point toOffsetPoint(E6Point p) {
        Point result = new Point();
        fillOffsetPoint(p, result);
        return result;
    }

    public void setZoomIndex(int scale) {
        setView(this.view.withZoomLevel(scale));
    }

    /**
     * Zooms to the deepest level at which the current view covers the given spans, through
     * findViewNear.
     */
    public synchronized void snapTo(int xSpan, int ySpan) {
        setZoomLevel(findViewNear(xSpan, ySpan, this.view));
    }

    /**
     * Centre-relative view point moved into margin space, the inverse of offsetPoint.
     */
    public void fillOffsetPoint(E6Point src, Point dest) {
        fillViewPoint(src, dest);
        dest.x += this.halfMarginX;
        dest.y += this.halfMarginY;
    }

    public void removeCacheListener(CacheListener listener) {
        this.tiles.removeCacheListener(listener);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isLoaded(TileKey query) {
        TileRequest tileRequest = this.tiles.lookup(query, 0, false, false);
        return tileRequest.isLoaded() || tileRequest.isCached();
    }

    /**
     * Zero when the loader reports no state.
     */
    public int getPendingCount() {
        LoadState loadState = this.tiles.getState();
        return loadState != null ? loadState.getCount() : 0;
    }

    /**
     * An offset adjuster, when set, decides the size; otherwise the current zoom scales tileSize.
     */
    public int adjustTile(int tileSize) {
        return this.offsetAdjuster != null ? this.offsetAdjuster.getCellSize(tileSize) : this.view.getZoom().scale(tileSize);
    }

    public E6Point pointAt(int x, int y) {
        return offsetPoint(this.view.getCenter(), x, y);
    }

    public E6Point getTopRightPoint(Bounds v) {
        return v.getCenter().offset(this.halfMarginX, -this.halfMarginY, v.getZoom());
    }

    public E6Point getBottomLeftPoint(Bounds v) {
        return v.getCenter().offset(-this.halfMarginX, this.halfMarginY, v.getZoom());
    }

    public Point toViewPoint(E6Point p) {
        Point result = new Point();
        fillViewPoint(p, result);
        return result;
    }

    /**
     * Pixel offset of src from the view centre. x is wrapped into half a world width either side,
     * so a point across the world's edge lands on its nearer copy; e.g. with a world of 1024,
     * pixel 1000 and offset 20 give 980, which becomes -44. An adjuster sees the point in margin
     * space and the result is shifted back.
     */
    public void fillViewPoint(E6Point src, Point dest) {
        dest.x = src.pixelX(this.view.getZoom()) - this.tileOffsetX;
        int wrap = this.view.getZoom().getWorldSize();
        if (dest.x < (-wrap) / 2) {
            dest.x += wrap;
        } else if (dest.x > wrap / 2) {
            dest.x -= wrap;
        }
        dest.y = src.pixelY(this.view.getZoom()) - this.tileOffsetY;
        if (this.offsetAdjuster != null) {
            dest.x += this.halfMarginX;
            dest.y += this.halfMarginY;
            this.offsetAdjuster.applyOffset(dest);
            dest.x -= this.halfMarginX;
            dest.y -= this.halfMarginY;
        }
    }

    public Bounds getView() {
        return this.view;
    }

    /**
     * Requests the tiles around target without painting: it recentres there, runs a canvas-less
     * pass that starts loading, and then recentres on the original point even if the pass throws.
     * Both moves go through setView, so the viewport listener is told twice.
     */
    public synchronized void renderAt(E6Point target) {
        E6Point p = this.view.getCenter();
        try {
            centerOn(target);
            drawTiles(null, true, false);
        } finally {
            centerOn(p);
        }
    }

    /**
     * Moves the centre by x and y pixels at the current zoom.
     */
    public synchronized void centerAt(int x, int y) {
        centerOn(this.view.getCenter().offset(x, y, this.view.getZoom()));
    }

    public int getHeight() {
        return this.viewHeight;
    }

    public int getWidth() {
        return this.viewWidth;
    }

    public int getMarginY() {
        return this.marginY;
    }

    public int getMarginX() {
        return this.marginX;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Writes the layout restoreView reads: short version 2, the centre, int zoom level, then a
     * flag byte with bit 1 for highlighted or else bit 2 for alternate, plus bit 4 for marked.
     * Write errors are logged and nothing is saved.
     */
    public synchronized void saveView() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(14);
            DataOutputStream output = new DataOutputStream(bytes);
            output.writeShort(2);
            E6Point.write(this.view.getCenter(), output);
            output.writeInt(this.view.getZoom().getLevel());
            int flags = 0;
            if (this.view.isHighlighted()) {
                flags = 0 | 1;
            } else if (this.view.isAlternate()) {
                flags = 0 | 2;
            }
            if (this.view.isMarked()) {
                flags |= 4;
            }
            output.writeByte(flags);
            AppContext.getInstance().getSettings().save("Map info", bytes.toByteArray());
        } catch (IOException e) {
            Log2.logError("MAP", e);
        }
    }

    public ProtoMessage getDisplayInfo() {
        return GeoMath.toDisplayInfo(getCenter(), getViewXSpan(), getViewYSpan(), getZoom().getLevel());
    }

    public TileKey[] getTiles() {
        return this.tileKeys;
    }

    /**
     * Resumes the loader only when updates were frozen, so repeated calls are harmless.
     */
    public void enableUpdates() {
        if (this.updatesFrozen) {
            this.updatesFrozen = false;
            this.tiles.resume();
        }
    }

    /**
     * Pauses the loader only on the first call after updates were enabled.
     */
    public void disableUpdates() {
        if (!this.updatesFrozen) {
            this.updatesFrozen = true;
            this.tiles.pause();
        }
    }

    /**
     * The tiles of the view are fetched again: the tile array is rebuilt and the loaded tiles are
     * dropped (the zoom layer reloads them, with the type of the tiles shown, when a zoom animation
     * ends).
     */
    public synchronized void reload(byte tileType) {
        // Both flags set, so keys are rebuilt and the cache invalidated whatever the origins;
        // unlike setView, disableListeners is left as it is.
        refreshTiles(true, true);
        this.tiles.reset();
        this.lastLoadCount = 0;
    }

    /** The map view is its own camera: fit moves it to a view. */
    public MapView getCamera() {
        return this;
    }

    /**
     * Shows the view (setView, which keeps the zoom within the tiles there).
     *
     * @return the view now shown
     */
    public synchronized Bounds fit(Bounds v) {
        setView(v);
        return this.view;
    }

    /** The node of the map that has the focus (EditorView selects its row), or null. */
    public TreeNode getFocusedNode() {
        return this.focusedNode;
    }

    public void setFocusedNode(TreeNode node) {
        this.focusedNode = node;
    }

    /** Whether the map may be rotated (the vector mode of AndroidView); off unless set. */
    public boolean isRotationEnabled() {
        return this.rotationEnabled;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    /**
     * The view shown (centre, spans and zoom), as a share or event request carries it
     * (getDisplayInfo).
     */
    public ProtoMessage getId() {
        return getDisplayInfo();
    }

    public void clearCache() {
        this.tiles.clear();
    }

    public ZoomLevel getZoom() {
        return this.view.getZoom();
    }

    public synchronized E6Point getTopLeft() {
        return getTopRightPoint(this.view);
    }

    public synchronized E6Point getBottomRight() {
        return getBottomLeftPoint(this.view);
    }

    public synchronized int getViewXSpan() {
        return getXSpan(this.view);
    }

    public synchronized int getViewYSpan() {
        return getYSpan(this.view);
    }

    // Names other parts of the program use for the members above.

    public ZoomLevel computeZoom(E6Point[] points, E6Point center) {
        return viewFitting(points, center);
    }

    public Point toScreen(E6Point p) {
        return toViewPoint(p);
    }

    public void project(E6Point src, Point dest) {
        fillViewPoint(src, dest);
    }

    public void setCenter(E6Point p) {
        centerOn(p);
    }

    public void setZoom(ZoomLevel zoom) {
        setZoomLevel(zoom);
    }

    public ZoomLevel getZoomLevel() {
        return getZoom();
    }

    /** The map's centre, where it is focused. */
    public E6Point getPoint() {
        return getCenter();
    }

    public E6Point getFocusPoint() {
        return getCenter();
    }

    public E6Point getFocus() {
        return getCenter();
    }

    public int getCenterLatitude() {
        return getCenter().getLatitudeE6();
    }

    public int getCenterLongitude() {
        return getCenter().getLongitudeE6();
    }

    public int getLatitude() {
        return getCenterLatitude();
    }

    public int getLongitude() {
        return getCenterLongitude();
    }

    /**
     * The x span is measured in latitude, as getXSpan computes it.
     */
    public int getLatSpan() {
        return getViewXSpan();
    }

    /**
     * The y span is measured in longitude, including the 360° wrap of getYSpan.
     */
    public int getLngSpan() {
        return getViewYSpan();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public void setSquareSize(int width, int height) {
        setSize(width, height);
    }

    /** Pixels that the given number of meters covers at the zoom shown. */
    public int scaleToPixels(int meters) {
        return adjustTile(meters);
    }

    public int getMode() {
        return this.view.getMode();
    }

    /** The type of the tiles shown, as tile keys carry it. */
    public byte getTileType() {
        return getZoomCode();
    }

    /**
     * The deepest zoom level the view's tiles go to, as getScaleFor gives it for the view shown
     * (the zoom control passes the type of the tiles shown, getTileType).
     */
    public int getMaxZoom(byte tileType) {
        return getScaleFor(getCenter());
    }

    /**
     * Whether every tile of the view, taken with the given type, can be drawn: loaded, or with
     * highRes cached (as isPointReady asks of one tile).
     */
    public boolean isReady(byte tileType, boolean highRes) {
        if (this.tileKeys == null) {
            return false;
        }
        for (int i = 0; i < this.tileKeys.length; i++) {
            if (this.tileKeys[i] == null || this.tileKeys[i].isBlank()) {
                continue;
            }
            TileRequest tileRequest = this.tiles.lookup(TileKey.of(tileType, this.tileKeys[i]), 0, false, highRes);
            if (!((highRes && tileRequest.isCached()) || tileRequest.isLoaded())) {
                return false;
            }
        }
        return true;
    }
}
