/*
 * Exercises StringUtil's text helpers: tag substitution in format, splitting that keeps empty
 * pieces, fixed-point decimal parsing, and the joining, trimming and coordinate formatting used
 * for prompts.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringUtilTest {

  @Test
  public void formatFillsTagsAndEscapes() {
    assertEquals("hl=fr&did=42", StringUtil.format("hl={0}&did={1}", "fr", "42"));
    // Tags may appear out of order, and a doubled opening brace writes one literal brace.
    assertEquals("b a {x}", StringUtil.format("{1} {0} {{x}", "a", "b"));
    // A {0} inside a ${...} block is left as written, not filled.
    assertEquals("${I18N:{0}}", StringUtil.format("${I18N:{0}}", "a"));
    assertEquals("ends {", StringUtil.format("ends {"));
    // Each must be rejected: a tag past the argument count, a non-number, an unclosed tag, an
    // empty tag and an index too large.
    for (String bad : new String[] {"{2}", "{x}", "{0", "{}", "{100}"}) {
      try {
        StringUtil.format(bad, "a", "b");
        fail(bad);
      } catch (IllegalArgumentException expected) {
      }
    }
  }

  @Test
  public void splitKeepsEmptyPieces() {
    assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.split("a\n\nb\n", "\n"));
    assertArrayEquals(new String[] {"abc"}, StringUtil.split("abc", ","));
    assertArrayEquals(new String[] {"1", "2"}, StringUtil.split("1,2", ','));
    assertArrayEquals(new String[0], StringUtil.split(null, ","));
  }

  @Test
  public void parseFixedScalesDecimals() {
    // Scale 6 multiplies by a million, so 51.500208 becomes 51500208.
    assertEquals(51500208, StringUtil.parseFixed("51.500208", 6));
    assertEquals(-500000, StringUtil.parseFixed(" -0.5", 6));
    assertEquals(12000000, StringUtil.parseFixed("12", 6));
    // Digits past the sixth are dropped, not rounded: 1.2345678 gives 1234567, not 1234568.
    assertEquals(1234567, StringUtil.parseFixed("1.2345678", 6));
    // "9999" is well formed yet must fail, so the parser bounds the scaled value as well as the
    // text.
    for (String bad : new String[] {"", "-", "1.2.3", "1e5", "abc", "9999"}) {
      try {
        StringUtil.parseFixed(bad, 6);
        fail(bad);
      } catch (NumberFormatException expected) {
      }
    }
  }

  @Test
  public void promptsLoseOuterSeparators() {
    StringBuffer buffer = new StringBuffer();
    // The separator goes only between prompts, never before the first one.
    StringUtil.append(buffer, "   ", "Next");
    StringUtil.append(buffer, "   ", "Back");
    assertEquals("Next   Back", buffer.toString());
    assertEquals("a b", StringUtil.strip("  a b   ", " "));
    assertEquals("  a", StringUtil.trimEnd("  a  ", " "));
    // The sign is kept even though the whole-degree part is zero.
    assertEquals("-0.000001", StringUtil.formatCoord(-1));
  }
}
