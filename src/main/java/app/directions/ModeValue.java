package app.directions;

/**
 * Exactly one of the state checks is true only when mode is 0 to 3.
 */
public abstract class ModeValue {
	private final int mode;

	public ModeValue(int mode) {
		this.mode = mode;
	}

	public abstract float level();

	public abstract float scale();
	public abstract float offset();

	public boolean isState1() {
		return mode == 1;
	}

	public boolean isState0() {
		return mode == 0;
	}

	public boolean isState2() {
		return mode == 2;
	}

	public boolean isState3() {
		return mode == 3;
	}
}
