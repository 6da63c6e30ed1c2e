/*
 * Template row that binds the label suffix into the right text view. When there is primary text,
 * it binds the first primary entry into a detail view whose single-line mode follows the bold
 * flag.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.map.TextLabel;

public class TemplateViewWithRightText extends TemplateView {
  private TextView detailText;
  private TextView rightText;

  public TemplateViewWithRightText(Context context) {
    super(context);
  }

  public TemplateViewWithRightText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int measureTemplate(TextLabel template, boolean bubble) {
    int height;
    bindText(rightText, template.suffix);
    if (template.primaryText.length > 0) {
      bindText(detailText, template.primaryText[0]);
      setSingleLineMode(template.bold, detailText);
      // Measuring from row 1 keeps the first primary entry, already shown in detailText, from
      // being bound again.
      height = measureTemplateFrom(template, bubble, 1);
    } else {
      height = super.measureTemplate(template, bubble);
    }
    return height;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    detailText = (TextView) findViewById(R.id.detailText);
    rightText = (TextView) findViewById(R.id.rightText);
  }
}
