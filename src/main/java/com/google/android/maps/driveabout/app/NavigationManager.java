package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Lists the layer items of a {@link RouteOptionsDialog}, one checkable row each, and hands a
 * tapped item back to the dialog.
 */
public class NavigationManager extends BaseAdapter implements AdapterView.OnItemClickListener {
  private final RouteOptionsDialog dialog;
  private final LayoutInflater inflater;
  private final LayerItem[] items;

  public NavigationManager(RouteOptionsDialog dialog, Context context, LayerItem[] items) {
    this.dialog = dialog;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
  }

  public int getCount() {
    return items.length;
  }

  public Object getItem(int position) {
    return items[position];
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * A row shows the item's display name (its node key), its icon when it has one, and a check when it is selected.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    CheckedTextView row = (CheckedTextView) convertView;
    if (row == null) {
      row = (CheckedTextView) inflater.inflate(
          android.R.layout.simple_list_item_multiple_choice, parent, false);
    }
    LayerItem item = items[position];
    row.setText(item.getKey());
    row.setChecked(item.isSelected());
    android.graphics.Bitmap icon = item.getBitmap(-1);
    row.setCompoundDrawablesWithIntrinsicBounds(
        icon == null ? null : new BitmapDrawable(row.getResources(), icon), null, null, null);
    return row;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    dialog.onItemChosen(items[position]);
  }
}
