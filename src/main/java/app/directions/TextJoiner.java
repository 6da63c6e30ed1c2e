/*
 * String helpers that take up to two entries of a repeated message field and join the non-empty
 * parts with a separator.
 */
package app.directions;

import proto.ProtoMessage;
import util.StringUtil;

public class TextJoiner {
  private TextJoiner() {
  }

  public static String substringAt(int n, int offset, ProtoMessage pm) {
    // Returns an empty string, not null, when the message is null or has no entry at that offset.
    return pm == null?"":(pm.getCount(n) > offset?pm.getStringAt(n, offset):"");
  }

  public static String joinFields(int message, ProtoMessage index) {
    return joinFieldsWith(message, index, ", ");
  }

  public static String joinFieldsWith(int message, ProtoMessage index, String separator) {
    String firstPart = substringAt(message, 0, index);
    String secondPart = substringAt(message, 1, index);
    return joinWith(firstPart, secondPart, separator);
  }

  public static String joinTwo(String one, String two) {
    return joinWith(one, two, ", ");
  }

  /** The two title lines joined as joinTwo joins them (DirectionsState's name for it). */
  public static String combine(String one, String two) {
    return joinTwo(one, two);
  }

  public static String joinWith(String one, String two, String delim) {
    StringBuffer result = new StringBuffer();
    // Empty parts are skipped and the separator goes only between two non-empty parts: ("A","")
    // gives "A", ("","B") gives "B", ("A","B") gives "A, B" with the default.
    if(!StringUtil.isEmpty(one)) {
      result.append(one);
    }

    if(!StringUtil.isEmpty(two)) {
      if(result.length() > 0 && !StringUtil.isEmpty(delim)) {
        result.append(delim);
      }

      result.append(two);
    }

    return result.toString();
  }
}
