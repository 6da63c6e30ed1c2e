package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUtilTest {
  /** Markup characters in text become entities; the ampersand is not escaped twice. */
  @Test
  public void escapeWritesMarkupAsEntities() {
    assertEquals("a &lt;b&gt; &amp; &quot;c&quot; &#39;d&#39;", HtmlUtil.escape("a <b> & \"c\" 'd'"));
    assertEquals("&amp;lt;", HtmlUtil.escape("&lt;"));
  }
}
