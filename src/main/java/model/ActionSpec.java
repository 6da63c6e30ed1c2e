package model;

/**
 * An action an item carries: a code saying what to do, a value (usually the index of the item
 * it concerns, -1 for none) and an optional payload. Handlers dispatch on the code.
 */
public class ActionSpec implements ItemAction
{
	private final int code;
	private final int value;
	private final Object payload;

	public ActionSpec(int code, int value) {
		this(code, value, null);
	}

	public ActionSpec(int code, int value, Object payload) {
		this.code = code;
		this.value = value;
		this.payload = payload;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return value;
	}

	public Object getPayload() {
		return payload;
	}
}
