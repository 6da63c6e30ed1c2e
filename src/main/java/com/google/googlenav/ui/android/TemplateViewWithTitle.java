/*
 * Template row that binds the label prefix into a title view before the base measurement. It
 * measures rows through measureAndBindRows with its last argument false.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.map.TextLabel;

public class TemplateViewWithTitle extends TemplateView {
  private TextView titleText;

  public TemplateViewWithTitle(Context context) {
    super(context);
  }

  public TemplateViewWithTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int measureTemplate(TextLabel template, boolean bubble) {
    bindText(titleText, template.prefix);
    return super.measureTemplate(template, bubble);
  }

  @Override
  protected int measureTemplateFrom(TextLabel template, boolean bubble, int from) {
    return measureAndBindRows(template, bubble, from, false);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs after inflation; measureTemplate relies on titleText having been found here.
    titleText = (TextView) findViewById(R.id.title);
  }
}
