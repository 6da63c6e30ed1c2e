/*
 * Rain levels, each giving the number of drops RainLayer keeps for it.
 */
package ui.rain;

public enum RainIntensity {
    RAIN_LIGHT(32), RAIN_NORMAL(64), RAIN_HEAVY(128);

    private final int density;

    private RainIntensity(int density) {
        this.density = density;
    }

    public int getDensity() {
        return density;
    }

}
