package model;

import app.map.TextLabel;

/**
 * The template rows a place dialog shows above its list: a primary and a secondary row, and the
 * info card of the entry the dialog is about. Any of them may be null.
 */
public class TemplateState {

  public final TextLabel primary;
  public final TextLabel secondary;
  public final TextLabel info;

  public TemplateState(TextLabel primary, TextLabel secondary, TextLabel info) {
    this.primary = primary;
    this.secondary = secondary;
    this.info = info;
  }
}
