package model;

import app.geometry.Point;
import app.map.MapViewport;
import input.GestureEvent2;
import input.KeyEventData;

/**
 * A component that is laid out, enabled, hit-tested and given touch and key input.
 */
public interface EditableItem extends ItemAction, Stateful
{
	void reset();

	void layout(Point startPoint, MapViewport viewport);

	void setEnabled(boolean enabled);

	boolean isHit(int x, int y);

	boolean handleTouch(GestureEvent2 event);

	boolean handleKey(KeyEventData event);

	boolean isEmpty();

	int[] getBounds();

	/** The location picker's name for isHit: whether the point falls on the item. */
	default boolean matches(int x, int y) {
		return isHit(x, y);
	}
}
