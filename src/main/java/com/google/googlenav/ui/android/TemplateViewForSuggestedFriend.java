/*
 * Wires a favorite button and a hide button, found at inflation, to send the template's listener
 * an action carrying the template's index and tag. Each button sends its own action code.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import model.ActionSpec;

/** A {@link TemplateView} with favorite and hide buttons that notify the template's listener. */
public class TemplateViewForSuggestedFriend extends TemplateView implements View
    .OnClickListener {
  public TemplateViewForSuggestedFriend(Context context) {
    super(context);
  }

  public TemplateViewForSuggestedFriend(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A click does nothing when the template has no listener, and clicks from other views are
   * ignored.
   */
  @Override
  public final void onClick(View v) {
    if (v.getId() == R.id.suggested_friend_favorite) {
      if (template.listener != null) {
        template.listener
            .onChange(new ActionSpec(337, template.getIndex(), 
                template.tag));
      }
    } else if (v.getId() == R.id.suggested_friend_hide) {
      if (template.listener != null) {
        template.listener.onChange(
            new ActionSpec(338, template.getIndex(), template.tag));
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    findViewById(R.id.suggested_friend_favorite).setOnClickListener(this);
    findViewById(R.id.suggested_friend_hide).setOnClickListener(this);
  }
}
