/*
 * Extends the base template view with a container that is cleared and refilled with one inflated
 * checkin row per sub-template, but only for labels carrying two or more sub-templates. The
 * container is looked up in onFinishInflate, so setTemplate relies on inflation having finished
 * first.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.map.TextLabel;

public class TemplateViewForRecentFriendCheckins extends TemplateView {

  protected LinearLayout container;

  public TemplateViewForRecentFriendCheckins (Context context) {
    super (context);
  }

  public TemplateViewForRecentFriendCheckins (Context context, AttributeSet attributes) {
    super (context, attributes);
  }

  @Override
  public void setTemplate (TextLabel data) {
    super.setTemplate(data);

    // With zero or one sub-template the container keeps whatever rows it already holds.
    if (data.subTemplates.length > 1) {
      // If there are more than 1 checkins, display them in a line of their own.
      container.removeAllViewsInLayout();
      // Counts the sub-templates after the first: with three, this is 2, so the loop adds rows for
      // indexes 1 and 2.
      int numCheckins = data.subTemplates.length - 1;
      TemplateView v = (TemplateView) inflater.inflate(
          R.layout.template_for_recent_friend_checkin, container, false);
      v.setTemplate(data.subTemplates[0]);
      v.setVisibility(VISIBLE);

      // Only the first row gets a 10 pixel bottom padding.
      v.setPadding(0, 0, 0, 10);

      container.addView(v);

      for (int i = 0; i < numCheckins; i++) {
        v = (TemplateView) inflater.inflate(
            R.layout.template_for_recent_friend_checkin, container, false);
        v.setTemplate(data.subTemplates[i + 1]);
        v.setVisibility(VISIBLE);
        container.addView(v);
      }
    }
  }

  @Override
  protected void onFinishInflate () {
    super.onFinishInflate();
    this.container = (LinearLayout) findViewById(R.id.friend_checkin_container);
  }
}
