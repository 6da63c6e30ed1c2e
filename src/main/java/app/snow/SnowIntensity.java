/*
 * Target flake counts passed to SnowSystem.start: 32 for light, 148 for heavy.
 */
package app.snow;

public enum SnowIntensity {

	SNOW_LIGHT(32),
	SNOW_HEAVY(148);

	private final int count;

	private SnowIntensity(int count) {
		this.count = count;
	}

	public int getCount() {
		return this.count;
	}
	
}
