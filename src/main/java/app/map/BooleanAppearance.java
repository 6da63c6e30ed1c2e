package app.map;

/**
 * A single on/off flag; BooleanIconProvider reads enabled directly to pick its icon.
 */
public class BooleanAppearance extends Appearance {
	boolean enabled = false;
	public BooleanAppearance(boolean enabled) {
		super();
		this.enabled = enabled;
	}

	public void setEnabled(boolean bool) {
		enabled = bool;
	}

	/** Sets the flag anew (SignInHandler clears it when sign-in starts). */
	public void refresh(boolean bool) {
		setEnabled(bool);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
