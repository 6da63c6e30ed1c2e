/*
 * Turns meter counts into localized distance text and computes distances and bearings between
 * E6Point positions. Unit patterns and the decimal separator are read from StringLookup into
 * static fields at class load and again by reloadUnits; the formatters only read them. Both public
 * formatters go through the private three-argument formatDistance, which picks the metric or
 * imperial path from the units argument or, by default, from metricUnits. formatImperial also lets
 * very long distances fall back to a fixed capped pattern.
 */
package app.map;

import app.directions.StringLookup;
import geo.E6Point;
import util.MathUtil;

/**
 * Utility class for formatting distances in metric or imperial units.
 * Handles conversion from meters to localized distance strings.
 */
public class DistanceFormat {

    /**
     * True only when the looked-up setting equals exactly "metric"; any other value sends units
     * other than 1 and 2 down the imperial path.
     */
    static boolean metricUnits = StringLookup.lookup (178).equals ("metric");

    /** fractional digit separator */
    static String decimalSeparator = StringLookup.lookup (179);

    /** imperial: pattern for short distances (feet) */
    private static String yardsUnit = StringLookup.lookup (174);
    /**
     * Static initializers run in textual order, so each derived pattern must stay below the
     * pattern it fills.
     */
    private static String shortDistance = fillPlaceholder (yardsUnit, "0");

    /** imperial: pattern for longer distances (miles) */
    private static String feetUnit = StringLookup.lookup (177);

    /**
     * Two nested fills: 3000 goes into feetUnit, and that text goes into the capping pattern,
     * which formatImperialValue returns for capped calls above 3000 whole miles.
     */
    private static String longFeetFormat = fillPlaceholder (StringLookup.lookup (180),
            fillPlaceholder (feetUnit, Integer.toString (3000)));

    /** metric: pattern for short distances (meters) */
    private static String milesUnit = StringLookup.lookup (176) ;
    private static String shortMiles = fillPlaceholder (milesUnit, "0");
    /** metric: pattern for longer distances (kilometers) */
    private static String milesFormat = StringLookup.lookup (175);
    /**
     * Same nesting with 5000, returned by formatMetric for capped calls whose thousands count is
     * above 5000.
     */
    private static String longMilesFormat = fillPlaceholder (StringLookup.lookup (180),
            fillPlaceholder (milesFormat, Integer.toString (5000)));

    private static String labelKm= StringLookup.lookup(437) ;
    private static String labelM= StringLookup.lookup(438) ;
    private static String labelFt= StringLookup.lookup(436);
    private static String labelMi= StringLookup.lookup(441)  ;
    private static String labelYd= StringLookup.lookup(440) ;

    private static String labelNm= StringLookup.lookup(442)  ;
    private static String labelKmh= StringLookup.lookup(443)  ;
    private static String labelMph= StringLookup.lookup(439) ;


    /**
     * Integer division rounded to the nearest value.
     */
    private static int scaleDivide(long lng, int val) {
        // Adds half the divisor before dividing, with 8 extra fraction bits, so halves round up:
        // 450/100 gives (115200+12800)/100 = 1280, >>8 = 5; 449 gives 1277, >>8 = 4. val<<7 is int
        // arithmetic, which still fits for the largest divisor used here, 5280000.
        return (int)(((lng << 8) + (val << 7)) / val >> 8);
    }

    /**
     * default constructor
     */
    private DistanceFormat() {
    }

    /**
     * Returns the rounded distance between two points
     */
    public static int distanceBetween (E6Point a, E6Point b) {
        return MathUtil.round (Math.sqrt (a.distanceSquaredTo (b)));
    }

    /**
     * Formats a distance in metric or imperial units, choosing automatically
     */
    public static String formatDistance (int meters, int units) {
        // Passes false, so the capping patterns are never returned from this entry point.
        return formatDistance(meters, units, false);
    }

    private static String formatDistance (int meters, int units, boolean inMiles) {
        String result;
        // Negative distances give an empty string rather than a formatted value.
        if (meters < 0) {
            result = "";
        } else {
            // 1 forces metric and 2 forces imperial; any other value follows metricUnits.
            switch (units) {
                case 1:
                    result = formatMetric (meters, inMiles);
                    break;
                case 2:
                    result = formatImperialValue (meters, inMiles);
                    break;
                default:
                    result = metricUnits ? formatMetric (meters, inMiles) : formatImperialValue (meters, inMiles);
                    break;
            }
        }
        return result;
    }

    /** renders a metric distance as String... */
    private static String formatMetric(int meters, boolean isForFeet) {
        String result;
        // From 975 up, rounding to 50 would reach 1000, so those values get the
        // one-with-zero-decimal text instead. Below that, 962 rounds to (962+25)/50*50 = 950 and
        // 287 rounds to 290.
        if (meters < 975) {
            // format meters
            if (meters >= 100) {
                // nearest 10m below 300m, nearest 50m above
                meters = roundToStep (meters, meters < 300 ? 10 : 50);
            }
            result = fillPlaceholder (milesUnit, Integer.toString (meters));
        } else if (meters <= 1000) {
            result = fillPlaceholder (milesFormat, "1" + decimalSeparator + "0");
        } else {
            // The last three decimal digits are the meter remainder m and the rest the thousands
            // k; meters above 1000 guarantees at least four digits. Example 2449: k 2, m 449, dec
            // scaleDivide(449,100) = 4, giving 2, separator, 4.
            String str = Integer.toString (meters);
            int signophant = str.length() - 3;
            int k = Integer.parseInt (str.substring (0, signophant));
            int m = Integer.parseInt (str.substring (signophant));
            int dec;
            // From 10 up no decimal is shown, so the remainder only rounds k up: 12650 gives 13.
            if (k >= 10 && m >= 500) {
                k++;
                dec = 0;
            } else {
                dec = scaleDivide (m, 100);
                // A remainder of 950 or more rounds to ten tenths, which is carried into k: 2960
                // gives 3, separator, 0.
                if (dec == 10) {
                    k++;
                    dec = 0;
                }
            }

            // isForFeet is true only when the call came through formatImperial.
            if (isForFeet && k > 5000) result = longMilesFormat;
            else if (k >= 10) {
                result = fillPlaceholder(milesFormat, Integer.toString(k));
            } else {
                result = fillPlaceholder (milesFormat, k + decimalSeparator + dec);
            }
        }
        return result;
    }

    /**
     * shortcut for a zero or one arg placeholder (returns the pattern with
     * the placeholder replaced by the value, or as-is, if no placeholder was found).
     */
    private static String fillPlaceholder (String pattern, String value) {
        String result ;
        int offset = pattern.indexOf ("{0}");
        if (offset == -1) {
            result = pattern;
        } else {
            result = pattern.substring (0, offset) + value + pattern.substring (offset  + 3);
        }
        return result;
    }

    /**
     * Reloads unit labels (toggles between metric and imperial unit)
     * after application locale changed
     */
    public static void reloadUnits() {
        // Call after StringLookup switches locale; derived patterns are rebuilt after the patterns
        // they fill, in the same order as the initializers.
        metricUnits = StringLookup.lookup (178).equals ("metric");

        decimalSeparator = StringLookup.lookup (179);

        yardsUnit = StringLookup.lookup (174);
        shortDistance = fillPlaceholder (yardsUnit, "0");

        feetUnit = StringLookup.lookup (177);
        longFeetFormat = fillPlaceholder (StringLookup.lookup (180),
                fillPlaceholder (feetUnit, Integer.toString (3000)));

        milesUnit = StringLookup.lookup (176);
        shortMiles = fillPlaceholder (milesUnit, "0");
        milesFormat = StringLookup.lookup (175);
        longMilesFormat = fillPlaceholder (StringLookup.lookup (180),
                fillPlaceholder (milesFormat, Integer.toString (5000)));

        labelKm= StringLookup.lookup(437) ;
        labelM=StringLookup.lookup(438) ;
        labelFt=StringLookup.lookup(436) ;
        labelMi=StringLookup.lookup(441) ;
        labelYd=StringLookup.lookup(440) ;
        labelNm=StringLookup.lookup(442) ;
        labelKmh=StringLookup.lookup(443) ;
        labelMph=StringLookup.lookup(439) ;
    }

    /**
     * Returns the initial bearing in degrees (0..360) from aPos to bPos,
     * or -1 if both points are equal.
     */
    public static double bearingBetween(E6Point aPos, E6Point bPos) {
        double result;
        if (aPos.equals (bPos)) {
            result = -1;
        } else {
            // Longitude difference and both latitudes go from millionths of a degree to radians;
            // 0.017453292519943295 is pi/180.
            double dLon = (bPos.getLongitudeE6() - aPos.getLongitudeE6()) / (double) 1000000
                    * 0.017453292519943295;
            double lat1 = (double) aPos.getLatitudeE6() / 1000000 * 0.017453292519943295;
            double lat2 = (double) bPos.getLatitudeE6() / 1000000 * 0.017453292519943295;

            double y = Math.sin (dLon) * Math.cos (lat2);
            double x = Math.cos (lat1) * Math.sin (lat2) - Math.sin (lat1) * Math.cos (lat2) * Math.cos (dLon);

            // atan2 gives -180..180 degrees after converting back, so negatives are shifted by 360
            // into 0..360.
            double res = MathUtil.atan2 (y, x) / 0.017453292519943295;
            result = res < 0 ? res + 360 : res;
        }
        return result;
    }


    /**
     * Like formatDistance, but very long distances are shown with a capped pattern.
     */
    public static String formatImperial (int meters, int units) {
        return formatDistance (meters, units, true);
    }

    private static String formatImperialValue (int meters, boolean isForFeet) {
        // Feet scaled by 10000 (3.2808 ft per meter), kept in a long so the product cannot
        // overflow: 100 m gives 3280800, 328 ft once the remainder 800 rounds down.
        long feet = meters * 32808L;
        String result;
        // Below 502 ft a whole foot count fills yardsUnit; feet is below 5020000 here, so the int
        // cast keeps the value.
        if (feet < 5020000L) {
            int dist = (int)feet / 10000;
            if (feet - (dist *  10000) >= 5000) {
                dist++;
            }
            result = fillPlaceholder (yardsUnit, Integer.toString (dist));
        } else if (feet < 50160000L) {
            result = fillPlaceholder (feetUnit, "0" + decimalSeparator + scaleDivide (feet, 5280000));
        } else if (feet <= 52800000L) {
            result = fillPlaceholder (feetUnit, "1" + decimalSeparator + "0");
        } else {
            long miles = feet / 52800000L;
            feet %= 52800000L;
            long dec;
            // As in formatMetric: from 10 miles a remainder of half a mile (26400000) only rounds
            // the whole count up, and below 10 a carry from ten tenths moves into miles.
            if (miles >= 10L && feet >= 26400000L) {
                miles++;
                dec = 0L;
            } else {
                dec = scaleDivide(feet, 5280000);
                if (dec == 10) {
                    miles++;
                    dec = 0;
                 }
             }
            if (isForFeet && miles > 3000) result = longFeetFormat;
            else if (miles >= 10L) {
               result = fillPlaceholder (feetUnit, Long.toString(miles));
            } else {
               result = fillPlaceholder(feetUnit, miles + decimalSeparator + dec);
            }
        }
        return result;
    }

    private static int roundToStep(int val, int step) {
        // Adds half a step then truncates, so halves round up: roundToStep(287, 10) = 292/10*10 =
        // 290.
        return (val + (step >> 1)) / step * step;
    }

}
