package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.map.TextLabel;

/**
 * a TemplateView with a 5 star rating bar.
 *
 */

public class TemplateViewWithRatingBar extends TemplateView {

  protected ImageView[] stars = new ImageView[5];

  public TemplateViewWithRatingBar(Context context) {
    super(context);
  }

  public TemplateViewWithRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setTemplate(TextLabel template) {
    // Do everything in the super class
    super.setTemplate(template);
    // set the rating.
    if (template != null) {
      // The priority is shown as the rating. Values of 0 or less show no filled stars, and 5 or
      // more fill all five.
      setRating(template.priority);
    }
  }

  /**
   * Sets the rating to display in the bar. Star number (i+1) is filled iff
   * rating > i.
   */
  protected void setRating(int rating) {
    for (int i = 0; i < stars.length; i++) {
      stars[i].setImageResource((rating > i) ? R.drawable.star_on_icon : R.drawable.star_off_icon);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // All five stars must be in the layout, or setRating fails on a null entry.
    stars[0] = (ImageView) findViewById(R.id.Star1);
    stars[1] = (ImageView) findViewById(R.id.Star2);
    stars[2] = (ImageView) findViewById(R.id.Star3);
    stars[3] = (ImageView) findViewById(R.id.Star4);
    stars[4] = (ImageView) findViewById(R.id.Star5);
  }

}
