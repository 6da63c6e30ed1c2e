/*
 * Adapts a column item model to a list of box rows, each with a title, an attribution line and a
 * thumbnail. Count and item lookups go to the model, and a row view supplied by the list is reused
 * instead of inflating a new one.
 */
package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.TextLabel;
import model.ColumnItem;

/**
 * Adapter over a column item model.
 */
public class ItemListAdapter2 extends BaseAdapter {
  private ColumnItem items;

  private final LayoutInflater inflater;

  public ItemListAdapter2(Context context, ColumnItem container) {
    this.items = container;
    this.inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
  }
  
  /**
   * Shows the primary text part at the given index in the view with that id, or hides the view
   * when the item has fewer parts. Hiding matters because a reused row still holds the previous
   * item's text; an item with one part shows its title and hides the attribution.
   */
  private static void bindTextField(ViewGroup view,
      int id, TextLabel item, int index) {
    TextView textView = (TextView) view.findViewById(id);
    if (item.primaryText.length > index) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(item.primaryText[index].text);
    } else {
      textView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    return items.getCount();
  }

  @Override
  public Object getItem(int index) {
    return items.getItemAt(index);
  }

  @Override
  public long getItemId(int index) {
    return index;
  }

  @Override
  public View getView(int index, View recycledView, ViewGroup container) {
    final ViewGroup itemView = recycledView != null ?
      (ViewGroup) recycledView :
      (ViewGroup) inflater.inflate(R.layout.box_item, container, false);

    // Reads the model's children vector directly by position, and each child must be a TextLabel
    // or the cast throws.
    TextLabel item = (TextLabel) items.children.elementAt(index);
    bindTextField(itemView, R.id.title, item, 0);
    bindTextField(itemView, R.id.attribution, item, 1);
    ImageView thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
    EntryListView.loadThumbnail(thumbnail, item);
    return itemView;
  }

  @Override
  public boolean isEnabled(int index) {
    return true;
  }
}
