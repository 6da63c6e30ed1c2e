package util;

/**
 * Helpers for putting plain text into HTML markup.
 */
public final class HtmlUtil {

  private HtmlUtil() {
  }

  /**
   * Returns text with the characters that HTML reads as markup (&amp;, &lt;, &gt;, quotes) written
   * as entities, so the text shows as given.
   */
  public static String escape(String text) {
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&':
          out.append("&amp;");
          break;
        case '<':
          out.append("&lt;");
          break;
        case '>':
          out.append("&gt;");
          break;
        case '"':
          out.append("&quot;");
          break;
        case '\'':
          out.append("&#39;");
          break;
        default:
          out.append(c);
      }
    }
    return out.toString();
  }
}
