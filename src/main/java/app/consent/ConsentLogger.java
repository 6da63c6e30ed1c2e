/*
 * Static helper that logs consent events through Log2 under event type 81, each event as a fixed
 * pair of short codes. The class cannot be instantiated.
 */
package app.consent;

import R.Log2;

public class ConsentLogger
{

    private ConsentLogger()
    {
    }

    public static void logTermsAccept()
    {
        logEvent("bl", "bbp");
    }

    private static void logEvent(String arg, String arg2)
    {
        Log2.log((short)81, arg, arg2);
    }

    public static void logTermsDecline()
    {
        logEvent("bl", "p");
    }

    public static void logTermsView()
    {
        logEvent("bl", "l");
    }

    public static void logSyncStart()
    {
        logEvent("sstp", "bp");
    }
}
