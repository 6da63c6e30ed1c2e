package com.google.googlenav.android;

import android.net.UrlQuerySanitizer;

/**
 * Inheritance of UrlDecoder that includes known parameters.
 */
class UrlQuerySanitizerConfig extends UrlDecoder {
  /**
   * Only "q", "cbp" and "z" are registered here. "q" keeps everything but NUL and angle brackets.
   */
  public UrlQuerySanitizerConfig() {
    // query should remain valid
    registerParameters(
        new String[] { "q" },
        UrlQuerySanitizer.getAllButNulAndAngleBracketsLegal());
    // these parameters allow no characters
    registerParameters(
        new String[] { "cbp", "z" },
        UrlQuerySanitizer.getAllIllegal());
  }
}
