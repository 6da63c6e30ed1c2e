/*
 * Extends the base template view with a tier badge. While measuring, each secondary text is bound
 * into the badge view, and a tier style picks the badge background before the base measurement
 * runs. The badge view is found in onFinishInflate after the superclass hook runs.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;

public class TemplateViewWithLoyaltyTier extends TemplateView{

  public TemplateViewWithLoyaltyTier(Context context) {
    super(context);
  }

  public TemplateViewWithLoyaltyTier(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  private TextView tierView;

  @Override
  public void setTemplate(TextLabel templateData) {
    super.setTemplate(templateData);
  }

  @Override
  protected int measureTemplate(TextLabel templateData, boolean bold) {
    // Each element is bound into the same badge view, and an element with no tier style leaves the
    // background as it was.
    for (int i = 0; i < templateData.secondaryText.length; i++) {
      StyledString element = templateData.secondaryText[i];
      bindText(tierView, element);

      if (element.style == Tag.TIER_1) {
        tierView.setBackgroundResource(R.drawable.loyalty_tier_1);
      } else if (element.style == Tag.TIER_2) {
        tierView.setBackgroundResource(R.drawable.loyalty_tier_2);
      } else if (element.style == Tag.TIER_3) {
        tierView.setBackgroundResource(R.drawable.loyalty_tier_3);
      } else if (element.style == Tag.TIER_4) {
        tierView.setBackgroundResource(R.drawable.loyalty_tier_4);
      }
    }
    return super.measureTemplate(templateData, bold);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    this.tierView = (TextView) findViewById(R.id.loyalty_tier);
  }
}
