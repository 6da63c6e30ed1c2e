/*
 * Gesture reading whose subclasses supply the focus point and scale factor; the fixed mode selects
 * begin (1), step (0), end (2) or two-finger tap (3).
 */
package app.directions;

public abstract class ModeValue {
	private final int mode;

	public ModeValue(int mode) {
		this.mode = mode;
	}

	public abstract float getFocusX();

	public abstract float getFocusY();
	public abstract float getScaleFactor();

	public boolean isScaleBegin() {
		return mode == 1;
	}

	public boolean isScaleStep() {
		return mode == 0;
	}

	public boolean isScaleEnd() {
		return mode == 2;
	}

	public boolean isTwoFingerTap() {
		return mode == 3;
	}
}
