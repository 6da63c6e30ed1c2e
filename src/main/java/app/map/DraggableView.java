package app.map;

import app.directions.ModeValue;
import app.geometry.Point;
import R.AppContext;
import graphics.Canvas2;
import graphics.Image;
import map.MapView;
import map.Zoomable;
import input.GestureEvent2;

public class DraggableView implements Zoomable {

	/**
	 * Drag distance (3dp) within which the view is not panned
	 */
	private static final int MARGIN = AppContext.services().dp(3);
	/**
	 * The image being dragged
	 */
	protected Image image;
	/**
	 * The graphics handle to the image being dragged, used for rendering
	 */
	private Canvas2 graphics;
	/**
	 * The clip area, offset from the image
	 */
	private MapViewport clipArea;
	/**
	 * The size for which the image was created
	 */
	private int anchorX, anchorY;
	/**
	 * The scrolling/panning offset from the image's origin
	 */
	protected final Point offset = new Point();
	/**
	 * The starting position of the dragging-event
	 */
	private Point dragStart = new Point();
	/**
	 * True iff a drag is in progress
	 */
	protected boolean dragging = false;
	/**
	 * The underlying map view
	 */
	protected final MapView model;

	public static int scaleUp(final int is) {
		// Doubles the size. For example, 300 gives 600.
		return 2 * is / 1;
	}

	@Override
	public int getCellSize(final int cellSize) {
		return model.getZoom().cellSize(cellSize);
	}

	/**
	 * The image is built once at twice the requested size. Later sizes are ignored until
	 * updateAnchor discards it.
	 */
	protected void ensureImage(final int width, final int height) {
		if (image == null) {
			anchorX = width;
			anchorY = height;
			final int sw = scaleUp(width);
			final int sh = scaleUp(height);
			image = AppContext.services().getImageFactory().createImageAlpha(sw, sh, false);
			graphics = image.getCanvas();
			clipArea = MapViewport.createNew(graphics, sw, sh);
		}
	}

	/**
	 * Ends any drag, resets the offsets and centers the map by the given amount
	 * 
	 * @param x the x amount to move by
	 * @param y the y amount to move by
	 * @param perform whether to render at the new center when moved
	 */
	public final void moveTo(final int x, final int y, final boolean perform) {
		dragging = false;
		// The adjuster is removed before the model is recentered, and the offsets are zeroed only
		// after that.
		model.setOffsetAdjuster((Zoomable) null);
		model.centerAt(x, y);
		// Renders only when asked and the center actually moved.
		if (perform && (x != 0 || y != 0))
			model.renderAt(model.getCenter());
		offset.setPosition(0, 0);
		dragStart.setPosition(0, 0);
	}

	/**
	 * Should be called by this form's container on TouchDown, Dragged and Released
	 * 
	 * @param event the pointer event
	 * @param clear unused
	 */
	public void handleEvent(final GestureEvent2 event, final boolean clear) {
		if (event.isDown()) {
			// While registered, the model applies this view's offset through applyOffset.
			model.setOffsetAdjuster(this);
			dragStart.setPosition(event.getX(), event.getY());
			dragging = true;
		} else if (event.isDrag() && dragging) {
			final int dx = (event.getX() - dragStart.x);
			final int dy = (event.getY() - dragStart.y);
			final int adjY = dy - offset.y;
			// The offset follows the drag only once it moves past MARGIN on either axis from the
			// last offset. With MARGIN 6, a drag of (4, 5) from (0, 0) is ignored and (7, 0) is
			// taken.
			if (!isWithinMargin(dx - offset.x, adjY))
				offset.setPosition(dx, dy);
		} else if (event.isUp() && dragging)
			moveTo(-offset.x, -offset.y, true);
	}

	/**
	 * Changes the values in point to reflect the point translated by this panning's current offset
	 * 
	 * @param point
	 */
	@Override
	public void applyOffset(final Point point) {
		point.x += offset.x;
		point.y += offset.y;
	}

	public void paint(final MapViewport transform) {
		final Canvas2 g = transform.getDrawable();
		final int w = transform.getInnerWidth();
		final int h = transform.getInnerHeight();
		final int scrollX = offset.x;
		final int scrollY = offset.y;
		// Centers the doubled image, then shifts it by the drag. For example, w = 320 and an image
		// width of 640 give x = -160 + offset.x.
		final int x = (w - image.getWidth()) / 2 + scrollX;
		final int y = (h - image.getHeight()) / 2 + scrollY;
		g.drawImage(image, x, y);
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isPannable() {
		return false;
	}

	public boolean isTraversable(final ModeValue using0) {
		return true;
	}

	public MapViewport getClipArea(final int width, final int height) {
		ensureImage(width, height);
		return clipArea;
	}

	public void paintBackground(final MapViewport at) {
		final Canvas2 g = at.getDrawable();
		final int w = at.getInnerWidth();
		final int h = at.getInnerHeight();
		g.setColor(0xded7d6);
		g.fillRect(0, 0, w, h);
	}

	public boolean isScrollable() {
		return false;
	}

	public boolean isSelectable() {
		return false;
	}

	public void updateAnchor(final int width, final int height) {
		if (image == null)
			return;
		// A size change drops the image, and getClipArea builds a new one.
		if (width != anchorX || height != anchorY) {
			image = null;
			graphics = null;
			clipArea = null;
		}
	}

	public static boolean isWithinMargin(final int x, final int y) {
		// Bounds are inclusive on both axes.
		return (x >= -MARGIN) && (x <= MARGIN) && ((y >= -MARGIN) && (y <= MARGIN));
	}

	public boolean isImageMissing() {
		return image == null;
	}

	public DraggableView(final MapView model) {
		this.model = model;
	}

	public int getOffsetX() {
		return offset.x;
	}

	public int getOffsetY() {
		return offset.y;
	}
}
