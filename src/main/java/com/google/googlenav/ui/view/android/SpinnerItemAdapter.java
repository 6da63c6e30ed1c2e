package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import app.map.TextLabel;
import com.google.googlenav.android.R;
import com.google.googlenav.ui.android.TemplateView;
import model.ContainerItem;

/**
 * A {@link TemplateAdapter} that supports {@link SpinnerAdapter}.
 *
 */
public class SpinnerItemAdapter extends TemplateAdapter
implements SpinnerAdapter {

  /**
   * Creates a {@link SpinnerItemAdapter} with given context, item templates,
   * and controller.
   * @param applicationContext the Android context
   * @param item the place template
   * @param controller the controller of the dialog
   */
  public SpinnerItemAdapter(Context applicationContext, ContainerItem item,
      MapsDialogFactory controller) {
    super(applicationContext, item, controller);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Calls the TemplateAdapter view, not this class's getView, so drop-down rows are built by the
    // parent adapter.
    return super.getView(position, convertView, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Grab the item in the controller's model
    TextLabel item = (TextLabel) getItem(position);

    TemplateView view;
    // A recycled view is used only when it is a TemplateView with this id; otherwise a new row is
    // inflated.
    if (convertView instanceof TemplateView
        && convertView.getId() == R.layout.body_row_item) {
      view = (TemplateView) convertView;
    } else {
      LayoutInflater inflater =
          (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The parent's context is used for inflating, not the context passed to the constructor.
      view = (TemplateView) inflater.inflate(R.layout.body_row_item, parent, false);
    }

    // Set on every call, so a reused view never shows a stale item.
    view.setTemplate(item);
    return view;
  }
}
