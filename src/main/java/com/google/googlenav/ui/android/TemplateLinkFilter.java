package com.google.googlenav.ui.android;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * A link filter is used to replace any path that matches a particular template
 * with a fixed replacement.
 */
class TemplateLinkFilter implements Linkify.TransformFilter {

  final TemplateView view;

  /**
   * Returned for every match, whatever text matched, so every link from this filter points to the
   * same URL.
   */
  final String url;

  TemplateLinkFilter(TemplateView view, String url) {
    this.view = view;
    this.url = url;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String transformUrl(Matcher match, String url) {
    // just ignore the matched path and use the fixed replacement
    return this.url;
  }
}
