package model;

import app.directions.LineStyleFactory;
import graphics.Canvas2;
import graphics.TextLayout;
import session.SessionController;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;

/**
 * A drawable item view that handles hit tests, keys, selection and refreshes.
 */
public interface Component extends Stateful
{
	int hitTest(GestureEvent2 event);

	SessionController setSession(SessionController sessionController);

	void reset();

	void draw(Canvas2 canvas, int offsetX, int offsetY);

	boolean onKey(KeyEventData event);

	boolean isVisible();

	int getSelection();

	void setSelection(int index);

	Item getItem();

	void refresh();

	Layer getLayer();

	/**
	 * Shared text styles, created once when the interface is initialised.
	 */
	TextLayout DEFAULT_STYLE = LineStyleFactory.defaultStyle();
	TextLayout LIGHT_STYLE = LineStyleFactory.lightStyle();
	TextLayout DARK_STYLE = LineStyleFactory.darkStyle();

	/**
	 * Frees the view (its dialog and resources) once it has been replaced.
	 */
	void dispose();

	// ---- The names the layers use for the members above.

	default void repaint() {
		refresh();
	}

	/** The item the view shows; a tabbed view's item is its ChildrenNode of pages. */
	default Item getChildren() {
		return getItem();
	}

	/** The selected row (BaseListScreen.getSlot reads it as getSelection). */
	default int getSelectedIndex() {
		return getSelection();
	}

	/** The list screen's back on an open view: the view gets the back key (application code 8). */
	default void goBack() {
		onKey(KeyEventData.forAction(8));
	}

	/** Whether back may close the open view; none may unless it says so (as AbstractController). */
	default boolean isCancelable() {
		return false;
	}
}
