package app.consent;

/**
 * The limits TrendChecker reads per report type (0, 1 or 2, the priorities of LocationSettings):
 * how far back the history is read (ms), how many reports it needs, and the share of Wi-Fi names
 * two halves must have in common. They are the location settings' defaults.
 */
class TrendLimits {

    private static final LocationSettings settings = new LocationSettings(null);

    static long getValue(int type) {
        return settings.getDelay(type);
    }

    static int getMin(int type) {
        return settings.getBatchCount(type);
    }

    static double getRatio(int type) {
        return settings.getRatio(type);
    }
}
