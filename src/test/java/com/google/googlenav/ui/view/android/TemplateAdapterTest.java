/*
 * Checks that TemplateAdapter gives an editable row exactly one EditText, both when a ListView
 * recycles one view while scrolling past plain rows and when getView is called again with an
 * existing view for another editable row.
 */
package com.google.googlenav.ui.view.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import model.ContainerItem;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdapterTest {

  /**
   * Row i gets primary text "Row i" with tag TAG_13, so every row shares one font size and rows
   * differ only by their editable flag; the flag array's length is the row count.
   */
  private static TemplateAdapter adapter(Activity activity, boolean... editable) {
    Vector rows = new Vector();
    for (int i = 0; i < editable.length; i++) {
      rows.addElement(new LayoutBuilder()
          .setPrimaryText(StyledString.ofTerminal("Row " + i, Tag.TAG_13))
          .setEditable(editable[i]).build());
    }
    return new TemplateAdapter(activity, new ContainerItem(0, "Rows", null, rows, null, null), null);
  }

  /** A one-pixel list shows one row at a time, so each scroll hands the last row's view on. */
  @Test
  public void anEditableRowScrolledToAfterPlainRowsOfItsFontSizeShowsItsTextField() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout frame = new FrameLayout(activity);
    ListView list = new ListView(activity);
    // A list one pixel high shows a single row, so stepping the selection reuses that one view for
    // row after row.
    frame.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    activity.setContentView(frame);
    list.setAdapter(adapter(activity, false, false, true));
    // Idling after each selection runs the layout that rebinds the view before the next step.
    for (int row = 0; row < 3; row++) {
      list.setSelection(row);
      ShadowLooper.idleMainLooper();
    }
    // Row 2 is the only editable row, so its view must hold exactly one text field.
    assertEquals(2, list.getFirstVisiblePosition());
    assertEquals(1, editTexts((ViewGroup) list.getChildAt(0)));
  }

  /** The list rebinds a row's view to another editable row of the same type. */
  @Test
  public void anEditableRowViewBoundAgainKeepsOneTextField() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ListView list = new ListView(activity);
    TemplateAdapter adapter = adapter(activity, true, true);
    ViewGroup view = (ViewGroup) adapter.getView(0, null, list);
    // Passing the first row's view as convertView rebinds it to row 1; a field added rather than
    // reused would make the count 2.
    adapter.getView(1, view, list);
    assertEquals(1, editTexts(view));
  }

  /**
   * Counts EditTexts at any depth by recursing into child groups; an EditText is counted and not
   * searched further.
   */
  private static int editTexts(ViewGroup group) {
    int count = 0;
    for (int i = 0; i < group.getChildCount(); i++) {
      if (group.getChildAt(i) instanceof EditText) {
        count++;
      } else if (group.getChildAt(i) instanceof ViewGroup) {
        count += editTexts((ViewGroup) group.getChildAt(i));
      }
    }
    return count;
  }
}
