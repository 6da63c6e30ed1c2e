package com.google.googlenav.ui.view.android;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Pipes a constant string to any fragment that matches a Linkify pattern.
 */
class LinkUrlFilter implements Linkify.TransformFilter {
  /** the containing dialog. */
  final PlaceDetailsView owner;

  /** the constant target. */
  final String url;

  LinkUrlFilter(PlaceDetailsView owner, String url) {
    this.owner = owner;
    this.url = url;
  }

  /**
   * Drops the input and returns the target URL.
   */
  @Override
  public String transformUrl(Matcher match, String ignored) {
    // Every match links to the same url, whatever text matched.
    return url;
  }
}
