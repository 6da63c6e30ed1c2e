/*
 * Checks LocaleResolver's order: exact match, then the bare language (de_AT gives de), then that
 * language's first entry (zh_HK gives zh_TW), then the first entry.
 */
package core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocaleResolverTest {
  private static final String[] SUPPORTED = {"en", "de", "pt_BR", "pt_PT", "zh_TW", "zh_CN"};

  @Test
  public void exactThenLanguageThenSameLanguageThenFirst() {
    assertEquals("pt_PT", LocaleResolver.resolve("pt_PT", SUPPORTED));
    assertEquals("de", LocaleResolver.resolve("de_AT", SUPPORTED));
    assertEquals("zh_TW", LocaleResolver.resolve("zh_HK", SUPPORTED));
    assertEquals("en", LocaleResolver.resolve("fi_FI", SUPPORTED));
  }
}
