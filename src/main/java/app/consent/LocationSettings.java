/*
 * Reads location reporting tuning values from a ProtoMessage, and most getters supply a default
 * when their field is missing. Top-level fields 1 to 7 and 11 are read directly. Per-priority
 * values come from a sub-message chosen by getSectionFor, and another group comes from the field
 * 12 sub-message through getBaseSetting. equals compares the values these getters derive, not the
 * messages themselves.
 */
package app.consent;

import proto.ProtoCodec;
import proto.ProtoMessage;

public class LocationSettings {

    private final ProtoMessage config;

    public LocationSettings(ProtoMessage config) {
        this.config = config;
    }

    public double getRatio(int priority) {
        ProtoMessage configFor = getSectionFor(priority);
        // The value is stored as a percentage: a section value of 75 gives 0.75, and a missing
        // value or missing section gives 0.6.
        return configFor != null ? ProtoCodec.getLong(configFor, 1, 60L) / 100.0 : 0.6;
    }

    public int getMaxSamples() {
        return ProtoCodec.getInt(config, 1, 100);
    }

    public int getBatchTimeout() {
        return ProtoCodec.getInt(config, 2, 60000);
    }

    public int getBatchCount(int priority) {
        // The default is 2 for priority 2 and 4 for any other priority. It applies when the
        // section or its field 2 is missing.
        int threshold = 4;
        if (2 == priority) {
            threshold = 2;
        }

        ProtoMessage configFor = getSectionFor(priority);
        return configFor != null ? ProtoCodec.getInt(configFor, 2, threshold) : threshold;
    }

    public int getSessionTimeout() {
        return ProtoCodec.getInt(config, 3, 2400000);
    }

    public long getDelay(int priority) {
        // When the section has no field 3, priority 2 defaults to 60000 and every other priority
        // to 300000.
        long delay = 300000;
        if (priority == 1) {
            delay = 300000;
        } else if (priority == 2) {
            delay = 60000;
        }

        ProtoMessage configFor = getSectionFor(priority);
        return configFor != null ? ProtoCodec.getLong(configFor, 3, delay) : delay;
    }

    public int getFlagsA() {
        int mask = 0;
        // ORs together the bits that ReportingIntervals.mapSetting returns for each repeated field
        // 4 value. With no values the mask is 0.
        for (int n = 0; n < config.getCount(4); n++) {
            mask |= ReportingIntervals.mapSetting(config.getIntAt(4, n));
        }
        return mask;
    }

    public int getFlagsB() {
        int mask = 0;
        // Works like getFlagsA, but over repeated field 5.
        for (int n = 0; n < config.getCount(5); n++) {
            mask |= ReportingIntervals.mapSetting(config.getIntAt(5, n));
        }
        return mask;
    }

    public int getFlushInterval() {
        return ProtoCodec.getInt(config, 6, 60000);
    }

    public int getBurst() {
        return ProtoCodec.getInt(config, 7, 0);
    }

    public boolean isActive() {
        // A null config reads as inactive.
        return config != null ? ProtoCodec.getBool(config, 11) : false;
    }

    public long getWindowMillis() {
        ProtoMessage configFor = getBaseSetting();
        return configFor != null ? ProtoCodec.getLong(configFor, 2, 10000) : 10000;
    }

    public double getFactor() {
        ProtoMessage configFor = getBaseSetting();
        // The stored percentage is divided by 100.0, so the default 50 becomes 0.5 and a stored 30
        // becomes 0.3.
        return configFor != null ? ProtoCodec.getInt(configFor, 1, 50) / 100.0 : 0.5;
    }

    public int getWindow() {
        ProtoMessage configFor = getBaseSetting();
        return configFor != null ? ProtoCodec.getInt(configFor, 3, 300) : 300;
    }

    public int getMinSatellites() {
        ProtoMessage configFor = getBaseSetting();
        return configFor != null ? ProtoCodec.getInt(configFor, 4, 13) : 13;
    }

    public int getAccuracy() {
        ProtoMessage configFor = getBaseSetting();
        return configFor != null ? ProtoCodec.getInt(configFor, 7, 5) : 5;
    }

    public long getDuration() {
        ProtoMessage configFor = getBaseSetting();
        return configFor != null ? ProtoCodec.getLong(configFor, 6, 180000) : 180000;
    }

    public int getDepth() {
        ProtoMessage configFor = getBaseSetting();
        return configFor != null ? ProtoCodec.getInt(configFor, 5, 3) : 3;
    }

    @Override
    public String toString() {
        return getMaxSamples() + "% : " + getFlushInterval() + "," + getBatchTimeout() + ","
                + getSessionTimeout() + "," + getBurst() + "," + getFlagsA() + "," + getFlagsB();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LocationSettings)) {
            return false;
        }

        LocationSettings settings = (LocationSettings) other;
        // Two configs compare equal when every getter yields the same value, even if their
        // messages differ. Ratio, batch count and delay are checked for priorities 0, 1 and 2
        // separately, because each priority reads its own section.
        return getMaxSamples() == settings.getMaxSamples() && getBatchTimeout() == settings.getBatchTimeout()
                && getSessionTimeout() == settings.getSessionTimeout() && getFlagsA() == settings.getFlagsA()
                && getFlagsB() == settings.getFlagsB() && getFlushInterval() == settings.getFlushInterval()
                && getBurst() == settings.getBurst() && isActive() == settings.isActive() && getWindowMillis() == settings.getWindowMillis()
                && getFactor() == settings.getFactor() && getWindow() == settings.getWindow() && getRatio(2) == settings.getRatio(2)
                && getRatio(1) == settings.getRatio(1) && getRatio(0) == settings.getRatio(0)
                && getBatchCount(2) == settings.getBatchCount(2) && getBatchCount(1) == settings.getBatchCount(1)
                && getBatchCount(0) == settings.getBatchCount(0) && getDelay(2) == settings.getDelay(2)
                && getDelay(1) == settings.getDelay(1) && getDelay(0) == settings.getDelay(0)
                && getMinSatellites() == settings.getMinSatellites() && getAccuracy() == settings.getAccuracy()
                && getDuration() == settings.getDuration() && getDepth() == settings.getDepth();
    }

    @Override
    public int hashCode() {
        throw new RuntimeException("hashCode not supported");
    }

    private ProtoMessage getSectionFor(int priority) {
        if (config == null) {
            return null;
        }

        // Priority 1 reads field 9 and priority 2 reads field 10. Any other value, including 0,
        // falls back to field 8.
        int field = 8;
        if (priority == 1) {
            field = 9;
        } else if (priority == 2) {
            field = 10;
        }
        return ProtoCodec.getMessage(config, field);
    }

    private ProtoMessage getBaseSetting() {
        // Shared source for getWindowMillis through getDepth; a null config makes all of them
        // return their defaults.
        return config != null ? ProtoCodec.getMessage(config, 12) : null;
    }
}
