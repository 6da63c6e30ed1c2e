/*
 * Builds a posts page from a column item with no rows and a split item as its box, then checks
 * that the page root and the text field inside its list share one focus-change listener, so focus
 * changes on the page go to the field.
 */
package com.google.googlenav.ui.view.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;

import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import com.google.android.maps.MapsActivity;
import model.ColumnItem;
import model.SplitItem;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryListViewTest {

  /**
   * A single body-tagged terminal string, built into a one-item label.
   */
  private static TextLabel label(String text) {
    return new LayoutBuilder().setItems(StyledString.ofTerminal(text, Tag.BODY)).build();
  }

  /** A list page with a search box under its rows, as the posts dialog builds it. */
  @Test
  public void aPageWithSearchDataHandsItsFocusChangesToItsSearchField() {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    SplitItem box = new SplitItem(label(""), label("Write a post"), null, label(""), null,
        label("Post"), null, 0, true, "Posts", false, label(""));
    // The row vector is empty, so any text field the list holds comes from the box, not from a
    // row.
    ColumnItem posts = new ColumnItem(9, "Posts", null, new Vector(), null, box, "Posts", null);
    EntryListView page = new EntryListView(activity, new MapsDialogFactory(posts, null, activity));

    View view = page.createPageView(posts);

    // The field is searched inside the details list, not from the page root.
    ListView list = (ListView) view.findViewById(R.id.details_list);
    View field = list.findViewById(R.id.input_text_edit);
    assertNotNull(view.getOnFocusChangeListener());
    // assertSame demands the very same listener object, not an equal one.
    assertSame(field.getOnFocusChangeListener(), view.getOnFocusChangeListener());
  }
}
