/*
 * Reads and writes a single integer privacy setting in the application's ByteCache, committing
 * after each write. A missing entry, or one not exactly 4 bytes long, reads as 0, so isOptedOut is
 * also true when nothing was ever stored. Each setter writes, and each test checks, one of the
 * values 0, 1 and 2. Any other stored value makes all three tests false.
 */
package app.consent;

import R.AppContext;
import util.IntCodec;

/**
 * Stores the user's location reporting preference as a byte array in ByteCache.
 *
 *   Setting key: "LOCATION_REPORTER_PRIVACY_SETTING"
 *   Values: 0 = not set / opted out, 1 = limited, 2 = full opt-in
 */
public class LocationReporterPrivacy {



    private LocationReporterPrivacy() {}

    private static int readPreference(String settingKey, int defaultValue)
    {
        byte bytes[] = AppContext.getInstance().getStore().get(settingKey);
        return bytes != null && bytes.length == 4 ? IntCodec.toInt(bytes) : defaultValue;
    }

    private static void writePreference(int value)
    {
        storePreference("LOCATION_REPORTER_PRIVACY_SETTING", value);
    }

    public static boolean isOptedOut()
    {
        return getPrivacySetting() == 0;
    }

    private static void storePreference(String settingKey, int value)
    {
        AppContext.getInstance().getStore().put(settingKey, IntCodec.toBytes(value));
        AppContext.getInstance().getStore().commit();
    }

    public static boolean isLimited()
    {
        return getPrivacySetting() == 1;
    }

    public static boolean isOptedIn()
    {
        return getPrivacySetting() == 2;
    }

    public static int getPrivacySetting()
    {
        return readPreference("LOCATION_REPORTER_PRIVACY_SETTING", 0);
    }

    public static void setOptedOut()
    {
        writePreference(0);
    }

    public static void setLimited()
    {
        writePreference(1);
    }

    public static void setOptedIn()
    {
        writePreference(2);
    }
}
