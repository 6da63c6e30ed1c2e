/*
 * Shows or hides two dividers to match the visibility of the primary and secondary images after
 * each template bind.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.map.TextLabel;

/**
 * A {@link TemplateView} that shows a divider next to each of its images while
 * that image is visible.
 */
public class TemplateViewWithImageDivider extends TemplateView {

  public TemplateViewWithImageDivider(Context context) {
    super(context);
  }

  public TemplateViewWithImageDivider(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Hides the divider when its image is missing from the layout or is not visible.
   */
  private void updateDivider(int dividerId, ImageView leftTop) {
    ImageView dividerView = (ImageView) findViewById(dividerId);
    if (leftTop != null && leftTop.getVisibility() == VISIBLE) {
      dividerView.setVisibility(VISIBLE);
    } else {
      dividerView.setVisibility(GONE);
    }
  }

  @Override
  public void setTemplate(TextLabel template) {
    // The parent bind runs first, so the image visibility read here is the one set for this
    // template. A null template hides the whole view, so the dividers are left as they are.
    super.setTemplate(template);
    if (template != null) {
      updateDivider(R.id.Divider1, getPrimaryImage());
      updateDivider(R.id.Divider2, getSecondaryImage());
    }
  }
}
