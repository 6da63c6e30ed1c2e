/*
 * Holds tuning constants; FOG_DENSITY is the particle count FogLayer.respawn aims for.
 */
package fog;

public enum FogSettings {
    FOG_DENSITY(48);

    private FogSettings(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}
