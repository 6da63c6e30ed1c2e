package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.googlenav.android.R;
import app.map.TextLabel;
import model.ColumnItem;
import model.ItemPair;

/**
 * Adapts the rows of a ColumnItem for display in a list.
 */
public class ItemListAdapter extends BaseAdapter {

  // The model for the adapter contains all the data to be displayed.
  private ColumnItem model;

  // Inflates the row layouts.
  private final LayoutInflater inflater;

  public ItemListAdapter(Context context, ColumnItem model) {
    this.model = model;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    return model.getItemCount();
  }

  @Override
  public Object getItem(int index) {
    return model.getItem(index);
  }

  @Override
  public long getItemId(int index) {
    // The id is just the position, so ids do not stay stable when the model's items change.
    return index;
  }

  @Override
  public boolean isEnabled(int index) {
    return true;
  }

  /**
   * Shows the given line of the label in the field, or hides the field
   * if the label has no such line.
   *
   * @param parentView the label parent which is the field's container
   * @param fieldViewId the field view identifier
   * @param label the main model
   * @param what the number of the text to put, e.g. 0, 1, 2
   */
  private static void setFieldText(ViewGroup parentView, int fieldViewId, TextLabel label,
      int what) {
    TextView fieldView = (TextView) parentView.findViewById(fieldViewId);
    if (label.primaryText.length > what) {
      fieldView.setVisibility(View.VISIBLE);
      fieldView.setText(label.primaryText[what].text);
    } else {
      fieldView.setVisibility(View.GONE);
    }
  }

  private void bindActions(ViewGroup parentView, TextLabel label) {
    // With no action label, all three action fields are hidden.
    if (label == null) {
      parentView.findViewById(R.id.actions_text1).setVisibility(View.GONE);
      parentView.findViewById(R.id.actions_thumbnail).setVisibility(View.GONE);
      parentView.findViewById(R.id.actions_text2).setVisibility(View.GONE);
    } else {
      parentView.findViewById(R.id.actions_thumbnail).setVisibility(View.VISIBLE);
      setFieldText(parentView, R.id.actions_text1, label, 0);
      setFieldText(parentView, R.id.actions_text2, label, 1);
      EntryListView.loadThumbnail(
          (ImageView) parentView.findViewById(R.id.actions_thumbnail), label);
    }
  }

  @Override
  public View getView(int index, View convertView, ViewGroup parent) {
    ViewGroup view;
    // Recycled rows keep their old visibility, so every field is set on each bind below.
    if (convertView != null) {
      view = (ViewGroup) convertView;
    } else {
      view = (ViewGroup) inflater.inflate(R.layout.column_item, parent, false);
    }

    ItemPair pair = (ItemPair) model.children.elementAt(index);

    // Badges are always hidden in this list.
    view.findViewById(R.id.badge).setVisibility(View.GONE);
    view.findViewById(R.id.badge_thumbnail).setVisibility(View.GONE);

    setFieldText(view, R.id.title, pair.first, 0);
    setFieldText(view, R.id.title2, pair.first, 1);

    TextView eventTime = (TextView) view.findViewById(R.id.date);
    // Without a suffix the date field is hidden.
    if (pair.first.suffix != null) {
      eventTime.setVisibility(View.VISIBLE);
      eventTime.setText(pair.first.suffix.text);
    } else {
      eventTime.setVisibility(View.GONE);
    }

    EntryListView.loadThumbnail((ImageView) view.findViewById(R.id.thumbnail), pair.first);
    EntryListView.loadBanner((ImageView) view.findViewById(R.id.rating_image), pair.first);
    bindActions(view, pair.second);

    return view;
  }
}
