/*
 * Template row with a star checkbox and a dismiss button that report clicks as actions carrying
 * the template's parameter.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import app.map.TextLabel;

/**
 * View with a star checkbox and a dismiss button.
 */
public class TemplateViewWithStarAndDismiss
    extends TemplateView implements View.OnClickListener {
  public TemplateViewWithStarAndDismiss(Context c) {
    super(c);
  }
  public TemplateViewWithStarAndDismiss(Context c, AttributeSet a) {
    super(c, a);
  }

  @Override public void setTemplate(TextLabel l) {
    // A null label skips the star setup but still reaches the base setTemplate. The star shows
    // only for expandable labels, with its checked state taken from dismissible.
    if (l != null) {
      CheckBox star = (CheckBox) findViewById(R.id.star);
      if (l.expandable) {
        star.setVisibility(View.VISIBLE);
        star.setChecked(l.dismissible);
      } else {
        star.setVisibility(View.GONE);
      }
    }
    super.setTemplate(l);
  }

  @Override
  public final void onClick(View v) {
    if (v.getId() == R.id.star) {
      // The checkbox has already toggled when onClick runs, so isChecked gives the new state:
      // checked dispatches 1800, unchecked 1801.
      if (((CheckBox) v).isChecked()) {
        dispatchAction(1800, template.getParam());
      } else {
        dispatchAction(1801, template.getParam());
      }
    } else if (v.getId() == R.id.dismiss) {
      dispatchAction(1802, template.getParam());
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    findViewById(R.id.star).setOnClickListener(this);
    findViewById(R.id.dismiss).setOnClickListener(this);
  }
}
