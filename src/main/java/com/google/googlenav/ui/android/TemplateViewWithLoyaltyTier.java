package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import model.ElementType;
import model.TemplateData;
import model.TemplateElement;

public class TemplateViewWithLoyaltyTier extends TemplateView{

  public TemplateViewWithLoyaltyTier(Context context) {
    super(context);
  }

  public TemplateViewWithLoyaltyTier(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  private TextView tierView;

  @Override
  public void bindData(TemplateData templateData) {
    super.bindData(templateData);
  }

  @Override
  protected int bindItems(TemplateData templateData) {
    for (int i = 0; i < templateData.secondaryElements.length; i++) {
      TemplateElement element = templateData.secondaryElements[i];
      // Every secondary element is written into the same tierView, so the last element's text
      // remains.
      applyElement(tierView, element);

      // Types other than TIER_1 to TIER_4 leave the current background unchanged.
      if (element.type == ElementType.TIER_1) {
        tierView.setBackgroundResource(2130837953);
      } else if (element.type == ElementType.TIER_2) {
        tierView.setBackgroundResource(2130837952);
      } else if (element.type == ElementType.TIER_3) {
        tierView.setBackgroundResource(2130837955);
      } else if (element.type == ElementType.TIER_4) {
        tierView.setBackgroundResource(2130837954);
      }
    }
    return super.bindItems(templateData);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // tierView is null until inflation finishes, and bindItems dereferences it.
    this.tierView = (TextView) findViewById(R.id.loyalty_tier);
  }
}
