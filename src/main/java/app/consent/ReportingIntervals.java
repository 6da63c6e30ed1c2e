package app.consent;

import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * The reporting settings of the last location update reply that carried any (tag 4 of the reply,
 * laid out as MessageDescriptors.REPORTING_SETTINGS), and the intervals and flags the friend
 * services read from them. Until the server has sent settings, every getter gives its default.
 */
public final class ReportingIntervals {

    /** The least time between reports while moving: 15 minutes. */
    static final long DEFAULT_MOVING_INTERVAL = 15 * 60 * 1000;

    /** The least time between reports while still: 60 minutes. */
    static final long DEFAULT_STILL_INTERVAL = 60 * 60 * 1000;

    /** The sampling delay: location updates are asked for every 5 minutes. */
    static final long DEFAULT_DELAY = 5 * 60 * 1000;

    /** A fix faster than 5 m/s counts as a step. */
    static final int DEFAULT_STEP_LIMIT = 5;

    /** The settings message, null until a reply has carried one. */
    private static volatile ProtoMessage settings;

    /** The delay location updates were last asked with, recorded by refreshDefaultInterval. */
    private static volatile long appliedDelay = DEFAULT_DELAY;

    /** The GPS and step flags as they were when refreshStatusFlags last ran. */
    private static volatile boolean appliedFlag;

    private static volatile boolean appliedStep;

    private ReportingIntervals() {
    }

    /**
     * Keeps the settings at tag 4 of a location update reply; a reply without them leaves the
     * settings as they were.
     */
    public static void loadSettings(ProtoMessage message) {
        ProtoMessage received = ProtoCodec.getMessage(message, 4);
        if (received != null) {
            settings = received;
        }
    }

    /**
     * The bit of a setting number: setting n is bit n, so 3 gives 8.
     */
    public static int mapSetting(int setting) {
        return 1 << setting;
    }

    /**
     * The reporting interval the account has chosen (ms), or -1 when it has none.
     */
    public static int getInterval() {
        return ProtoCodec.getInt(settings, 1, -1);
    }

    public static boolean hasCustomInterval() {
        return getInterval() != -1;
    }

    /**
     * The least time between two reports (ms): the account's own interval when it has one and
     * ignoreCustom is false, otherwise the moving or the still interval. -1 means no report.
     */
    public static long computeInterval(boolean moving, boolean ignoreCustom) {
        if (hasCustomInterval() && !ignoreCustom) {
            return getInterval();
        }
        ProtoMessage current = settings;
        return moving ? ProtoCodec.getLong(current, 2, DEFAULT_MOVING_INTERVAL)
                : ProtoCodec.getLong(current, 3, DEFAULT_STILL_INTERVAL);
    }

    /**
     * The first interval after a move, the second otherwise.
     */
    public static long selectInterval(boolean moved, long movingInterval, long stillInterval) {
        return moved ? movingInterval : stillInterval;
    }

    /**
     * How often location updates are asked for, and how close a fix may follow the saved one
     * before it counts as the same report (ms): the account's own interval when it has one,
     * otherwise the sampling delay of the settings.
     */
    public static long getCurrentDelay() {
        return hasCustomInterval() ? getInterval() : ProtoCodec.getLong(settings, 4, DEFAULT_DELAY);
    }

    /**
     * Records the current delay as the one location updates are asked with, so hasStatusChanged
     * does not count it as changed until the server sends another.
     */
    public static void refreshDefaultInterval() {
        appliedDelay = getCurrentDelay();
    }

    /**
     * Whether GPS fixes are asked for as well as network ones.
     */
    public static boolean hasFlag() {
        return ProtoCodec.hasFlag(settings, 5);
    }

    /**
     * Whether a moving device checks its fixes against the step limit.
     */
    public static boolean isEnabledForStep() {
        return ProtoCodec.hasFlag(settings, 6);
    }

    /**
     * The speed (m/s) above which a fix counts as a step.
     */
    public static int getStepLimit() {
        return ProtoCodec.getInt(settings, 7, DEFAULT_STEP_LIMIT);
    }

    /**
     * Records the GPS and step flags now in force, so hasStatusChanged is false until the server
     * sends other values.
     */
    public static void refreshStatusFlags() {
        appliedFlag = hasFlag();
        appliedStep = isEnabledForStep();
    }

    /**
     * True when the GPS or step flag differs from the one refreshStatusFlags last recorded, or
     * the current delay from the one refreshDefaultInterval last recorded.
     */
    public static boolean hasStatusChanged() {
        return hasFlag() != appliedFlag || isEnabledForStep() != appliedStep
                || getCurrentDelay() != appliedDelay;
    }
}
