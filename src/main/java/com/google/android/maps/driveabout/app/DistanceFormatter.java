package com.google.android.maps.driveabout.app;

import android.content.Context;

public class DistanceFormatter {

  private final String feetSingular;
  private final String feetPlural;
  private final String yardsSingular;
  private final String metersSingular;
  private final String metersPlural;

  private final String feetSingularAlt;
  private final String feetPluralAlt;
  private final String yardsPluralAlt;
  private final String kmPluralAlt;
  private final String kmPlural;

  private String decimalSeparator;

  /**
   * The default unit system, read from resources: {@link #METERS}, {@link #FEET}
   * or {@link #YARDS}.
   */
  private int unitSystem;
  /**
   * Codes for the format units argument, where 0 selects the resource default.
   */
  private static final int METERS = 1;
  private static final int FEET = 2;
  private static final int YARDS = 3;

  public DistanceFormatter(Context context) {
    feetSingular = context.getString(R.string.unit_abbrev_feet);
    feetPlural = context.getString(R.string.unit_abbrev_feet_plural);
    yardsSingular = context.getString(R.string.unit_abbrev_yards);
    metersSingular = context.getString(R.string.unit_abbrev_meters);
    metersPlural = context.getString(R.string.unit_abbrev_meters_plural);

    feetSingularAlt = context.getString(R.string.unit_abbrev_feet_alt);
    feetPluralAlt = context.getString(R.string.unit_abbrev_feet_plural_alt);
    yardsPluralAlt = context.getString(R.string.unit_abbrev_yards_plural_alt);
    kmPluralAlt = context.getString(R.string.unit_abbrev_km_plural_alt);
    kmPlural = context.getString(R.string.unit_abbrev_km_plural);

    decimalSeparator = context.getString(R.string.unit_abbrev_decimal_separator);
    final String system = context.getString(R.string.unit_system);
    // Compared ignoring case; any value other than "imperial" or "imperial_yards" means meters.
    if ("imperial".equalsIgnoreCase(system)) {
      unitSystem = FEET;
    } else if ("imperial_yards".equalsIgnoreCase(system)) {
      unitSystem = YARDS;
    } else {
      unitSystem = METERS;
    }
  }

  /**
   * Returns an integer corresponding to the nearest multiple of the positive integer {@code
   * multiple}.
   */
  private static int roundToMultiple(int value, int multiple) {
    // Rounds half up for non-negative values: 23 gives 20 and 25 gives 30 with multiple 10.
    return ((value + multiple / 2) / multiple) * multiple;
  }

  /**
   * Returns: {@code (int) (a / b + 0.5)} <br>
   * with integer arithmetic, provided {@code (a / b + 0.5) < Integer.MAX_VALUE}
   */
  private static int divideRounded(long a, int b) {
    // Scales by 256 and adds half the divisor on that scale, so the division rounds half up. For
    // a=7 and b=2, (1792+256)/2 = 1024, and 1024>>8 = 4.
    a = (a << 8) + 128 * (long) b;
    long result = a / b;
    return (int) (result >> 8);
  }

  private String formatUnits(int meters, int units, boolean roundToNickel,
      String unitNameSingle, String unitNamePlural) {
    // Distance in feet, scaled by 10000.
    final long tenthFoot = meters * 32808L;
    String distanceStr;
    // Below 5,020,000 (502 ft), whole feet or yards are shown; beyond that, tenths of 5280 ft.
    if (units == YARDS && tenthFoot < 5020000L) {
      long z = tenthFoot / 3L; // yards, scaled by 10000
      int zi = (int) z;
      int roundedX40 = (int) (z / 10000);
      int lastDigit = zi - roundedX40 * 10000;
      // Rounds half up on the 10000 scale, so 3,285,000 becomes 329.
      if (lastDigit >= 5000L) {
        roundedX40++;
      }
      if (roundToNickel) {
        // With snapping, yards go in steps of 10 and feet (below) in steps of 50.
        zi = roundToMultiple(roundedX40, 10);
      } else {
        zi = roundedX40;
      }
      distanceStr = formatMessage(unitNameSingle, Integer.toString(zi));
    } else if (units == FEET && tenthFoot < 5020000L) {
      int zi = (int) tenthFoot;
      int roundedX40 = (int) (zi / 10000);
      int lastDigit = zi - roundedX40 * 10000;
      if (lastDigit >= 5000L) {
        roundedX40++;
      }
      if (roundToNickel) {
        zi = roundToMultiple(roundedX40, 50);
      } else {
        zi = roundedX40;
      }
      distanceStr = formatMessage(unitNameSingle, Integer.toString(zi));
    } else if (tenthFoot < 50160000L) {
      distanceStr = formatMessage(unitNamePlural, "0" + decimalSeparator + divideRounded(tenthFoot, 5280000));
    } else if (tenthFoot <= 52800000L) {
      distanceStr = formatMessage(unitNamePlural, "1" + decimalSeparator + "0");
    } else {
      long wholeUnits = tenthFoot / 52800000L;
      long remainder = (tenthFoot % 52800000L);
      // From 10 units on, only whole numbers are shown, rounded half up. Below 10, a tenth that
      // rounds to 10 carries over, so 1.96 shows as "2.0".
      if (wholeUnits >= 10 && (remainder >= 26400000L)) {
        // round up to the nearest whole unit if remainder >= 0.5
        wholeUnits++;
        remainder = 0;
      } else {
        remainder = divideRounded(remainder, 5280000);
        if (remainder == 10L) {
          wholeUnits++;
          remainder = 0;
        }
      }
      if (wholeUnits >= 10L) {
        distanceStr = formatMessage(unitNamePlural, wholeUnits + "");
      } else {
        distanceStr =
          formatMessage(unitNamePlural, wholeUnits + decimalSeparator + remainder);
      }
    }
    return distanceStr;
  }
  
  private String formatMeters(int meters, boolean roundToNickel, String unitNameSingle,
      String unitNamePlural) {
    String distanceStr;
    // Below 975 m, whole meters are shown. With snapping, steps are 10 below 300 m and 50 above,
    // so 287 gives 290 and 612 gives 600.
    if (meters < 975) {
      int zi = meters;
      if (roundToNickel) {
        if (meters < 300) {
          zi = roundToMultiple(meters, 10);
        } else {
          zi = roundToMultiple(meters, 50);
        }
      }
      distanceStr = formatMessage(unitNameSingle, Integer.toString(zi));
    } else if (meters <= 1000) {
      distanceStr = formatMessage(unitNamePlural, "1" + decimalSeparator + "0");
    } else {
      String meterString = Integer.toString(meters);
      // The last three decimal digits are the part below a thousand: 2345 splits into 2 and 345,
      // and 345 rounds to tenth 3, so "2.3".
      int farterIndex = meterString.length() - 3;
      int wholeUnits = Integer.parseInt(meterString.substring(0, farterIndex));
      int remainder = Integer.parseInt(meterString.substring(farterIndex));
      // 12,600 gives 13, shown whole. 1,960 has tenth 10, which carries to "2.0".
      if (wholeUnits >= 10 && (remainder >= 500)) {
        // round up to the nearest whole unit if remainder >= 0.5
        wholeUnits++;
        remainder = 0;
      } else {
        remainder = divideRounded(remainder, 100);
        if (remainder == 10) {
          wholeUnits++;
          remainder = 0;
        }
      }
      if (wholeUnits >= 10) {
        distanceStr = formatMessage(unitNamePlural, wholeUnits + "");
      } else {
        distanceStr =
            formatMessage(unitNamePlural,
        wholeUnits + decimalSeparator + remainder);
      }
    }
    return distanceStr;
  }

  private String formatFeet(int meters, boolean roundToNickel, String unitNameSingle,
      String unitNamePlural) {
    return formatUnits(meters, FEET, roundToNickel, unitNameSingle, unitNamePlural);   
  }

  private String formatYards(int meters, boolean roundToNickel, String unitNameSingle,
      String unitNamePlural) {
    return formatUnits(meters, YARDS, roundToNickel, unitNameSingle, unitNamePlural);
  }

  /**
   * Replaces each {@code {n}} placeholder with {@code values[n]}; "{{" yields a
   * single '{'.
   */
  public static String formatMessage(String formatStr, String... values) {
    // Strings starting with "${I18N" are returned as they are, and values are ignored.
    if (formatStr.startsWith("${I18N")) {
      // If the placeholder has not been replaced by the dictionary, simply return it.
      return formatStr;
    }

    StringBuilder result = new StringBuilder(formatStr.length());

    int startIndex = 0;

    // A '{' as the last character is not a placeholder; it is copied by the final append.
    for (int i = formatStr.indexOf('{'); (i != -1) && (i < formatStr.length() - 1); i =
        formatStr.indexOf('{', startIndex)) {

      // Copy after the last index up to the current index
      result.append(formatStr.substring(startIndex, i));
      startIndex = ++i; // increment since the char at i was processed now

      char nextChar = formatStr.charAt(startIndex);

      // Process the param placeholder
      if (nextChar == '{') {
        // The sequence "{{" is used to escape a single { character.
        result.append('{');
        ++startIndex;
      } else {
        i = formatStr.indexOf('}', startIndex);
        // Throws when there is no closing '}' or the index is longer than two characters, so
        // indexes run from 0 to 99.
        if (i == -1 || (i - startIndex) > 2 || i == 0) {
          throw new IllegalArgumentException("formatMessage \"" + formatStr +
              "\":" + startIndex);
        } else {
          String paramString = formatStr.substring(startIndex, i);
          startIndex += (paramString.length() + 1);

          try {
            // An empty or non-numeric index, such as "{}" or "{a}", or one outside values, throws
            // IllegalArgumentException.
            int param = Integer.parseInt(paramString);

            if (param < 0 || param >= values.length) {
              throw new IllegalArgumentException("formatMessage \"" + formatStr +
                  "\" param(" + param + ")");
            }
            result.append(values[param]);
          } catch (NumberFormatException e) {
            // paramString cannot be converted to an integer
            throw new IllegalArgumentException("formatMessage \"" + paramString + "\"");
          }
        }
      }
    }

    // Copies the text after the last placeholder, or the whole string when there is none.
    result.append(formatStr.substring(startIndex));

    return result.toString();
  }

  /**
   * Returns a formatted {@link java.lang.String} representing a distance.
   *
   * @param meters the distance; a negative value gives an empty string
   * @param units
   *          the desired units system -- METERS, FEET, or YARDS, or 0 for unitSystem
   * @param snapToNickels
   *          whether short distances are rounded to coarser steps
   * @param useAltUnits
   *          1 for the first set of unit names, any other value for the alternate set
   */
  public String format(int meters, int units, boolean snapToNickels, int useAltUnits) {
    // A negative distance gives an empty string.
    if (meters < 0) {
      return "";
    }

    String unitSingular, unitPlural;
    if (units == 0) {
      units = unitSystem;
    }

    String format = "";
    // In each branch, the first name labels the whole-number short form and the second labels the
    // decimal long form.
    if (units == DistanceFormatter.METERS) {
      if (useAltUnits == 1) {
        format = formatMeters(meters, snapToNickels, metersPlural, metersSingular);
      } else {
        format = formatMeters(meters, snapToNickels, kmPlural, kmPluralAlt);
      }
    } else if (units == DistanceFormatter.FEET) {
      if (useAltUnits == 1) {
        unitSingular = feetPlural;
        unitPlural = feetSingular;
      } else {
        unitSingular = feetPluralAlt;
        unitPlural = feetSingularAlt;
      }
      format = formatFeet(meters, snapToNickels, unitSingular, unitPlural);
    } else if (units == DistanceFormatter.YARDS) {
      if (useAltUnits == 1) {
        unitSingular = yardsSingular;
        unitPlural = feetSingular;
      } else {
        unitSingular = yardsPluralAlt;
        unitPlural = feetSingularAlt;
      }
      format = formatYards(meters, snapToNickels, unitSingular, unitPlural);
    } else {
      // There is no known unit set. Formatting should be invalid.
      format = "";
    }
    return format;
  }
}
