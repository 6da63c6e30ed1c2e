package util;

/**
 * Text helpers shared by the screens: emptiness tests, "{N}" message formatting, splitting,
 * trimming of a given piece, and the display forms of links, names and coordinates. Every method
 * is static and null-tolerant where its callers pass null.
 */
public final class StringUtil {

  private StringUtil() {
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNullOrEmpty(String s) {
    return isEmpty(s);
  }

  /** True for null, empty, or only whitespace. */
  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  public static boolean equal(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static String orDefault(String s, String fallback) {
    return s == null ? fallback : s;
  }

  public static boolean endsWith(String s, String suffix) {
    return s != null && s.endsWith(suffix);
  }

  /**
   * Replaces "{N}" tags (N one or two digits) with args[N] and "{{" with "{". A pattern starting
   * with "${I18N" is an internationalisation tag and is returned as it is. A tag without its "}",
   * with no number or a number outside args throws IllegalArgumentException. A null argument is
   * written as "null".
   */
  public static String format(String pattern, String... args) {
    if (pattern.startsWith("${I18N")) {
      return pattern;
    }
    StringBuffer out = new StringBuffer(pattern.length() + 16);
    int cur = 0;
    int begin = pattern.indexOf('{');
    while (begin != -1 && begin < pattern.length() - 1) {
      out.append(pattern.substring(cur, begin));
      cur = begin + 1;
      if (pattern.charAt(cur) == '{') {
        out.append('{');
        cur++;
      } else {
        int end = pattern.indexOf('}', cur);
        if (end == -1 || end == cur || end - cur > 2) {
          throw new IllegalArgumentException("StringUtil.format \"" + pattern + "\":" + cur);
        }
        int index;
        try {
          index = Integer.parseInt(pattern.substring(cur, end));
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException("StringUtil.format \"" + pattern + "\" tag("
              + pattern.substring(cur, end) + ")");
        }
        if (args == null || index < 0 || index >= args.length) {
          throw new IllegalArgumentException("StringUtil.format \"" + pattern + "\" param("
              + index + ")");
        }
        out.append(args[index]);
        cur = end + 1;
      }
      begin = pattern.indexOf('{', cur);
    }
    out.append(pattern.substring(cur));
    return out.toString();
  }

  public static String formatOne(String pattern, String arg) {
    return format(pattern, arg);
  }

  public static String formatTwo(String pattern, String arg0, String arg1) {
    return format(pattern, arg0, arg1);
  }

  public static String formatThree(String pattern, String arg0, String arg1, String arg2) {
    return format(pattern, arg0, arg1, arg2);
  }

  public static String formatPair(String pattern, String arg0, String arg1) {
    return format(pattern, arg0, arg1);
  }

  public static String formatArray(String pattern, String[] args) {
    return format(pattern, args);
  }

  public static String formatArgs(String pattern, String... args) {
    return format(pattern, args);
  }

  public static String substitute(String pattern, String... args) {
    return format(pattern, args);
  }

  /** The label pattern with its "{0}" filled by text. */
  public static String labeled(String pattern, String text) {
    return format(pattern, text);
  }

  /** A label followed directly by its suffix (such as a key glyph); a null suffix adds nothing. */
  public static String combine(String label, String suffix) {
    return suffix == null ? label : label + suffix;
  }

  /**
   * Splits at every occurrence of separator. Pieces between two adjacent separators are kept as
   * empty strings, so "a\n\nb" gives "a", "", "b"; text without the separator gives itself alone,
   * and null gives an empty array.
   */
  public static String[] split(String text, String separator) {
    if (text == null) {
      return new String[0];
    }
    java.util.Vector parts = new java.util.Vector();
    int start = 0;
    int at;
    while ((at = text.indexOf(separator, start)) != -1) {
      parts.addElement(text.substring(start, at));
      start = at + separator.length();
    }
    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  public static String[] split(String text, char separator) {
    return split(text, String.valueOf(separator));
  }

  public static String[] splitOnChar(String text, char separator) {
    return split(text, String.valueOf(separator));
  }

  /**
   * Appends text to buffer, preceded by separator when the buffer already holds something.
   */
  public static void append(StringBuffer buffer, String separator, String text) {
    if (buffer.length() > 0) {
      buffer.append(separator);
    }
    buffer.append(text);
  }

  /** Removes every leading and trailing occurrence of piece. */
  public static String strip(String text, String piece) {
    return trimEnd(trimStart(text, piece), piece);
  }

  /** Same as strip: the text with the separator trimmed from both ends. */
  public static String join(String text, String separator) {
    return strip(text, separator);
  }

  private static String trimStart(String text, String piece) {
    if (text == null || piece.length() == 0) {
      return text;
    }
    int start = 0;
    while (text.startsWith(piece, start)) {
      start += piece.length();
    }
    return text.substring(start);
  }

  /** Removes every trailing occurrence of piece. */
  public static String trimEnd(String text, String piece) {
    if (text == null || piece.length() == 0) {
      return text;
    }
    int end = text.length();
    while (end >= piece.length() && text.startsWith(piece, end - piece.length())) {
      end -= piece.length();
    }
    return text.substring(0, end);
  }

  public static String trimTrailing(String text, String piece) {
    return trimEnd(text, piece);
  }

  /** Replaces every occurrence of from in buffer by to, in place. */
  public static void replaceInBuffer(String from, String to, StringBuffer buffer) {
    int at = buffer.toString().indexOf(from);
    while (at != -1) {
      buffer.replace(at, at + from.length(), to);
      at = buffer.toString().indexOf(from, at + to.length());
    }
  }

  /** The integer in text, or fallback where text is null or not a number. */
  public static int parseInt(String text, int fallback) {
    if (text == null) {
      return fallback;
    }
    try {
      return Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  /**
   * Reads a decimal number as an integer scaled by 10^decimals, so "51.500208" with 6 gives
   * 51500208 and "-0.5" gives -500000. Digits past the scale are dropped. Anything that is not a
   * plain decimal number throws NumberFormatException.
   */
  public static int parseFixed(String text, int decimals) {
    String s = text.trim();
    boolean negative = s.startsWith("-");
    if (negative || s.startsWith("+")) {
      s = s.substring(1);
    }
    int dot = s.indexOf('.');
    String whole = dot == -1 ? s : s.substring(0, dot);
    String fraction = dot == -1 ? "" : s.substring(dot + 1);
    if (whole.length() == 0 && fraction.length() == 0) {
      throw new NumberFormatException(text);
    }
    for (int i = 0; i < whole.length(); i++) {
      if (!Character.isDigit(whole.charAt(i))) {
        throw new NumberFormatException(text);
      }
    }
    for (int i = 0; i < fraction.length(); i++) {
      if (!Character.isDigit(fraction.charAt(i))) {
        throw new NumberFormatException(text);
      }
    }
    long value = whole.length() == 0 ? 0 : Long.parseLong(whole);
    for (int i = 0; i < decimals; i++) {
      value = value * 10 + (i < fraction.length() ? fraction.charAt(i) - '0' : 0);
    }
    if (value > Integer.MAX_VALUE) {
      throw new NumberFormatException(text);
    }
    return (int) (negative ? -value : value);
  }

  /** A coordinate in degrees with six decimals, such as "51.500208". */
  public static String formatCoordinate(double degrees) {
    return formatCoord((int) Math.round(degrees * 1000000.0));
  }

  /** A value in millionths of a degree written in degrees, 51500208 giving "51.500208". */
  public static String formatCoord(int e6) {
    StringBuffer out = new StringBuffer();
    long v = e6;
    if (v < 0) {
      out.append('-');
      v = -v;
    }
    out.append(v / 1000000).append('.');
    String fraction = String.valueOf(v % 1000000);
    for (int i = fraction.length(); i < 6; i++) {
      out.append('0');
    }
    return out.append(fraction).toString();
  }

  /**
   * The display form of a link: trimmed, without its "http://" or "https://" and without a
   * trailing "/". Null stays null.
   */
  public static String normalize(String url) {
    if (url == null) {
      return null;
    }
    String s = url.trim();
    String lower = s.toLowerCase();
    if (lower.startsWith("http://")) {
      s = s.substring(7);
    } else if (lower.startsWith("https://")) {
      s = s.substring(8);
    }
    return trimEnd(s, "/");
  }

  public static String cleanUrl(String url) {
    return normalize(url);
  }

  /** The display form of a link (see normalize) without a leading "www.". */
  public static String shorten(String url) {
    String s = normalize(url);
    return s != null && s.toLowerCase().startsWith("www.") ? s.substring(4) : s;
  }

  /** A link with "http://" put in front when it names no scheme. */
  public static String prepareUrl(String url) {
    String s = url.trim();
    return s.indexOf("://") == -1 ? "http://" + s : s;
  }

  /**
   * Splits a link into the part up to its path ("http://host") and the path with what follows
   * (from the first "/" after the host, or "" where there is none).
   */
  public static String[] splitUrl(String url) {
    int hostStart = url.indexOf("://");
    hostStart = hostStart == -1 ? 0 : hostStart + 3;
    int path = url.indexOf('/', hostStart);
    if (path == -1) {
      return new String[] {url, ""};
    }
    return new String[] {url.substring(0, path), url.substring(path)};
  }

  /**
   * Splits text that starts with a link into the link (up to the first whitespace), its short
   * display form, and the trimmed rest of the text ("" where nothing follows).
   */
  public static String[] splitLink(String text) {
    String s = text.trim();
    int end = 0;
    while (end < s.length() && !Character.isWhitespace(s.charAt(end))) {
      end++;
    }
    String link = s.substring(0, end);
    return new String[] {link, shorten(link), s.substring(end).trim()};
  }

  /**
   * Normalises typed text: trim cuts outer whitespace, collapse turns each run of whitespace
   * into one space, and dropPunctuation removes characters that are neither letters, digits nor
   * whitespace. Null gives "".
   */
  public static String normalize(String text, boolean trim, boolean collapse,
      boolean dropPunctuation) {
    if (text == null) {
      return "";
    }
    StringBuffer out = new StringBuffer(text.length());
    boolean inSpace = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        if (collapse) {
          if (!inSpace) {
            out.append(' ');
          }
          inSpace = true;
          continue;
        }
      } else if (dropPunctuation && !Character.isLetterOrDigit(c)) {
        continue;
      }
      inSpace = false;
      out.append(c);
    }
    return trim ? out.toString().trim() : out.toString();
  }

  public static String normalizeQuery(String query, boolean trim, boolean collapse,
      boolean dropPunctuation) {
    return normalize(query, trim, collapse, dropPunctuation);
  }

  /** A name trimmed, with each run of whitespace made one space. */
  public static String cleanName(String name) {
    return name == null ? null : normalize(name, true, true, false);
  }

  /** A query holding a link keeps its case, because a link's path is case-sensitive. */
  public static boolean isCaseSensitive(String query) {
    String lower = query.toLowerCase();
    return lower.indexOf("http://") != -1 || lower.indexOf("https://") != -1;
  }

  /** A storage key for a name: trimmed, lower case, spaces made "_". */
  public static String toKey(String name) {
    return name == null ? "" : cleanName(name).toLowerCase().replace(' ', '_');
  }

  /**
   * Text with its markup tags ("<b>", "</a>", ...) removed and the entities &amp;, &lt;, &gt;,
   * &quot; and &#39; turned back into characters. Null gives "".
   */
  public static String stripMarkup(String text) {
    if (text == null) {
      return "";
    }
    StringBuffer out = new StringBuffer(text.length());
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      int close = c == '<' ? text.indexOf('>', i) : -1;
      if (close != -1) {
        i = close + 1;
      } else {
        out.append(c);
        i++;
      }
    }
    String s = out.toString();
    s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'");
    return s.replace("&amp;", "&");
  }
}
