package common;

import app.directions.StringLookup;
import util.StringUtil;

/**
 * Short names for the message table and the text helpers: get and lookup read StringLookup,
 * isEmpty and format are StringUtil's.
 */
public final class Strings {

  private Strings() {
  }

  public static String get(int messageIndex) {
    return StringLookup.lookup(messageIndex);
  }

  public static String lookup(int messageIndex) {
    return StringLookup.lookup(messageIndex);
  }

  public static boolean isEmpty(String s) {
    return StringUtil.isEmpty(s);
  }

  public static String format(String pattern, String... args) {
    return StringUtil.format(pattern, args);
  }
}
