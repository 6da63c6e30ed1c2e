/*
 * Lays out a promo banner: the suffix goes to a subtitle view, and the first one or two primary
 * text items are joined into a title view. Any further items are bound as rows in the shared
 * container. onFinishInflate must look up both views before a template is bound.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.map.StyledString;
import app.map.TextLabel;

/**
 * A TemplateViewWithRightText that shows the first two primary text items in a
 * title view and the suffix in a separate view.
 */
public class TemplateViewForPromoBanner extends TemplateViewWithRightText {
  private TextView titleView;
  private TextView subtitleView;

  /**
   * Reused on every bind, so no new array is allocated each time.
   */
  private final StyledString[] textSlots = new StyledString[2];

  public TemplateViewForPromoBanner(Context context) {
    super(context);
  }

  public TemplateViewForPromoBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void bindTexts(TextView target, StyledString first, StyledString second) {
    if (first != null) {
      textSlots[0] = first;
      textSlots[1] = second;
      target.setText(AndroidUi.toSpannable(textSlots));
      target.setVisibility(VISIBLE);
    } else {
      target.setVisibility(GONE);
    }
  }

  /**
   * For three or more items, items 0 and 1 form the title, the container is shown, and rows bind
   * from index 2. For a single item, titleTwo is null and rows bind from index 1 into a hidden
   * container. For an empty array, the parent's binding handles everything.
   */
  @Override
  protected int measureTemplate(TextLabel template, boolean bold) {
    StyledString suffix = template.suffix;
    bindTexts(subtitleView, suffix, null);
    int initalY = 0;
    if (template.primaryText.length > 0) {
      StyledString title = template.primaryText[0];
      int nextPrimary = 1;
      StyledString titleTwo;
      if (template.primaryText.length > 1) {
        titleTwo = template.primaryText[1];
        nextPrimary++;
      } else {
        titleTwo = null;
      }
      bindTexts(titleView, title, titleTwo);
      // The container is hidden when the title holds all the items, but the rows are still rebound
      // below, so stale children are removed.
      if (template.primaryText.length > 2) {
        container.setVisibility(VISIBLE);
      } else {
        container.setVisibility(GONE);
      }
      initalY = measureTemplateFrom(template, bold, nextPrimary);
    } else {
      initalY = super.measureTemplate(template, bold);
    }
    return initalY;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    titleView = (TextView) findViewById(R.id.Title);
    subtitleView = (TextView) findViewById(R.id.Suffix);
  }
}
