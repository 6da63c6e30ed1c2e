/*
 * Each time a template is set, builds a list of the transit lines serving a stop inside the
 * container layout. It adds a grey header, then one horizontal row per step with its abbreviated,
 * colored line name. When a step has entries, the row also gets a column of entry-name and
 * flag-name label pairs. Name labels are right-aligned through left margins computed from
 * measureMaxWidth. The label must be a ViewWrapper whose wrappedView is a StepList.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.directions.StepList;
import app.directions.StringLookup;
import app.directions.ThemeStyle;

import app.map.TextLabel;
import app.map.ViewWrapper;

/**
 * View to show the list of transit lines serving a transit stop.
 * The template is a ViewWrapper holding a StepList.
 */
public class TransitLineAtStationTemplateView extends TemplateView {
  public TransitLineAtStationTemplateView(Context c) {
    super(c);
  }
  public TransitLineAtStationTemplateView(Context c, AttributeSet a) {
    super(c, a);
  }

  /**
   * Measures every abbreviated name as a plain label at its natural width and returns the widest
   * layout width plus 6.
   */
  private int measureMaxWidth(StepList list) {
    int maxWidth = 0;
    for (int i = 0; i < list.size(); ++i) {
      String label = abbreviate(list.getStep(i).getName());
      TextView tv = createLabel(label, -1);
      tv.measure(0,0);
      int width = tv.getLayout().getWidth();
      if (width > maxWidth) {
        maxWidth = width;
      }
    }
    return maxWidth + 6;
  }

  private TextView createLabel(String label, int style) {
    TextView tv = new TextView(getContext());
    // A style of -1 gives plain text; any other value is a text appearance applied as a span over
    // the whole label.
    if (style == -1) {
      tv.setText(label);
    } else {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      builder.append(label);
      builder.setSpan(new TextAppearanceSpan(getContext(), style),
                      0, label.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv.setText(builder);
    }
    tv.setPadding(0,0,0,0);
    return tv;
  }

  private static String abbreviate(String name) {
    // Names over 12 characters keep 11 and gain "...", so "Metropolitan Line" becomes
    // "Metropolita...", 14 characters.
    int maxLength = 12;
    if (name.length() <= maxLength) {
      return name;
    }
    return name.substring(0, maxLength-1) + "...";
  }

  private void setMargins(View view, int l, int t, int r, int b) {
    // The cast needs layout params from a margin-aware parent, so callers add the view to its
    // LinearLayout before setting margins.
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    params.setMargins(l, t, r, b);
    view.setLayoutParams(params);
  }

  @Override public void setTemplate(TextLabel l) {
    if (l != null) {
      // Populate the list
      ViewWrapper stations = (ViewWrapper) l;
      LinearLayout layout = (LinearLayout) findViewById(R.id.container);
      // Old rows are removed first so repeated calls do not stack lists.
      layout.removeAllViews();
      TextView header = createLabel(StringLookup.lookup(932), R.style.grey);
      layout.addView(header);
      setMargins(header,10,0,0,4);
      // Compute the maximum label width (we'll use this for alignment).
      StepList list = stations.wrappedView;
      int maxWidth = measureMaxWidth(list);
      for (int i = 0; i < list.size(); ++i) {
        ThemeStyle step = list.getStep(i);
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        // Add the transit line label.
        TextView tv = createLabel(abbreviate(step.getName()), -1);
        tv.setTextColor(step.getTextColor());
        tv.setBackgroundColor(step.getAccentColor());
        tv.setPadding(3,0,3,0);
        item.addView(tv);
        // Set a left margin of maxWidth - tv.width() + 3 to align the labels
        tv.measure(0,0);
        int tvWidth = tv.getLayout().getWidth();
        // With a widest width of 60, maxWidth is 66, so a 40-pixel label gets a left margin of 29
        // and its right edge lands where the widest one's does.
        int margin = maxWidth - tvWidth + 3;
        setMargins(tv, margin, 3, 0, 0);
        if (step.getCount() > 0) {
          LinearLayout vert = new LinearLayout(getContext());
          vert.setOrientation(LinearLayout.VERTICAL);
          for (int j = 0; j < step.getCount(); ++j) {
            TextView a = createLabel(step.getEntryName(j),
                R.style.strong_orange);
            vert.addView(a);
            // Negative bottom margins pull each entry name and its flag line closer together.
            setMargins(a, 0,0,0,-5);
            TextView b = createLabel(step.getFlagNames(j),
                R.style.small_light_grey);
            vert.addView(b);
            setMargins(b, 0,0,0,-2);
          }
          item.addView(vert);
          setMargins(vert, 10, 0, 0, 0);
        }
        layout.addView(item);
        // The last row gets a 15-pixel bottom margin, the others 10.
        setMargins(item, 0,0,0,
            (i==list.size()-1) ? 15 : 10);
      }
    }
    super.setTemplate(l);
  }
}
