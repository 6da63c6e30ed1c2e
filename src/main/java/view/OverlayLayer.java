/*
 * A placemark layer whose cursor is glyph94's image, with the image of anchor 0 from the layer
 * settings drawn onto it at six screen-scaled units in. It draws only the last node of its item
 * list, as glyph12 from the ad-marker font. It reports item width and kind as negated metrics of
 * glyph11. Layout goes through a CachedResolver built on this layer.
 */
package view;

import app.directions.ImageAnchor;
import app.directions.TreeNode;
import app.map.MapController;
import app.map.MapViewport;
import app.map.TrackController;
import app.map.UIHelper;
import app.photo.PhotoCache;
import app.photo.PhotoLoader;
import app.resolve.BaseResolver;
import app.resolve.CachedResolver;
import graphics.FontMetrics;
import graphics.Image;
import graphics.ImageUtils;
import map.CacheListener;
import map.MapView;
import app.core.Settings2;

public class OverlayLayer extends PlacemarkLayer {
    public OverlayLayer(final MapController mapController, final MapView mapView, final TrackController tracker, final Settings2 settings2, final CacheListener cacheListener,
                        final PhotoLoader photoLoader, final PhotoCache photoCache) {

        super(mapController, mapView, tracker, settings2, cacheListener, photoLoader, photoCache);

        //build overlay image
        Image baseImage = ImageUtils.copy(this.metrics.getSurface().getImage(UIHelper.glyph94));
        final ImageAnchor anchor = settings2.getAnchor(0);
        // Without anchor 0, the glyph image becomes the cursor with nothing drawn on it.
        if (anchor != null) {
            final Image overlay = anchor.getImage();
            baseImage.getCanvas().drawImage(overlay, metrics.scaleForScreen(6), metrics.scaleForScreen(6));
        }
        this.setCursor(baseImage);
    }

    @Override
    public Image getCursor() {
        // Falls back to the parent's cursor while none has been set.
        return cursor == null ? super.getCursor() : cursor;
    }

    @Override
    public int getItemWidth(TreeNode node) {
        int width2 = metrics.getAdMarkerStore().getHeight(UIHelper.glyph11);
        // Negated eleven sixteenths of glyph11's height, truncated toward zero. Example: height 32
        // gives -352 / 16 = -22, and height 20 gives -13.
        return -width2 * 11 / 16;
    }

    @Override
    protected void drawItems(MapViewport viewport) {
        // Only the single node of the item list is drawn.
        this.drawItem(viewport, itemList.getLastItem());
    }

    @Override
    protected void drawItem(final MapViewport view1, final TreeNode node) {
        geo.E6Point point = node.getLatLng();
        // Nodes without a location are skipped. tempPoint is a field reused on every call, so the
        // mapped point is only valid until the next draw.
        if (point != null) {
            pointMapper.fillViewPoint(point, tempPoint);
            final FontMetrics metrics = this.metrics.getAdMarkerStore();
            final char symbol = UIHelper.glyph12;
            // Places the glyph relative to the point by its own metrics: its height is taken off x
            // and its advance off y.
            metrics.drawChar(symbol, view1.getDrawable(), tempPoint.x - metrics.getHeight(symbol), tempPoint.y - metrics.getAdvance(symbol));
        }
    }

    @Override
    public int getItemKind(final TreeNode fc) {
        final int kind = metrics.getAdMarkerStore().getAdvance(UIHelper.glyph11);
        // Negated advance of glyph11; together with getItemWidth it uses the same glyph that
        // drawItem offsets by.
        return -kind;
    }

    /**
     * The layer's definition: its anchor 0 is the icon drawn onto the layer's glyph.
     */
    public Settings2 getOverlayIcons() {
        return getTree();
    }

    @Override
    protected BaseResolver createLayout() {
        return new CachedResolver(this);
    }

}
