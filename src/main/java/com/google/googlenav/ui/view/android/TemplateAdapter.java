package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.googlenav.android.DeviceCapabilities;
import com.google.googlenav.ui.android.EditableTemplateView;
import com.google.googlenav.ui.android.TemplateView;

import app.map.TextLabel;
import model.ContainerItem;

/**
 * Generic adapter for views constructed from info card templates.
 */
public class TemplateAdapter extends ArrayAdapter {

  /** Object that provides the underlying data. */
  private final ContainerItem items;
  
  /** Listener callback for user actions on the items in this list. */
  private final MapsDialogFactory host;

  /**
   * Constructs a TemplateAdapter to show the contents of a modeled container.
   * 
   * @param context the Android context used to inflate views
   * @param items the container model
   * @param host the listener for user actions on the items in this adapter
   */
  public TemplateAdapter(Context context, ContainerItem items,
      MapsDialogFactory host) {
    // No layout resource is given because getView inflates its own layouts.
    super(context, 0);
    this.items = items;
    this.host = host;
    // Copies the container's items now; refreshItems must be called again after the container
    // changes.
    refreshItems();
  }

  /**
   * Returns the layout for an item's font size
   */
  private static int getLayoutForItem(TextLabel item) {
    // Editable items always use the editable layout, whatever their font size.
    if (item.isEditable()) {
      return R.layout.editable_template;
    }

    // Each font size maps to its own row layout; sizes not listed fall to the default layout.
    switch (item.fontSize) {
      case 1:
        return R.layout.template_row_font1;
      case 2:
        return R.layout.template_row_font2;
      case 3:
        return R.layout.template_row_font3;
      case 4:
      case 8:
        return R.layout.template_row_font4;
      case 7:
        return R.layout.template_row_font7;
      case 9:
        return R.layout.template_row_font9;
      case 12:
        return R.layout.template_row_font12;
      case 13:
        DeviceCapabilities capabilities = (DeviceCapabilities)
          DeviceCapabilities.getInstance();
        return R.layout.template_row_font13;
      case 14:
        return R.layout.template_row_font14;
      case 17:
        return R.layout.template_row_font17;
      case 19:
        return R.layout.template_row_font19;
      case 22:
        return R.layout.template_row_font22;
      case 23:
        return R.layout.template_row_font23;
      case 24:
        return R.layout.template_row_font24;
      case 25:
        return R.layout.template_row_font25;
      case 26:
        return R.layout.template_row_font26;
      case 27:
        return R.layout.template_row_font27;
      case 28:
        return R.layout.template_row_font28;
      case 29:
        return R.layout.template_row_font29;
      case 31:
        return R.layout.template_row_font31;
      case 33:
        return R.layout.template_row_font33;
      case 34:
        return R.layout.template_row_font34;
      case 35:
        return R.layout.template_row_font35;
      default:
        return R.layout.template_row_default;
    }
  }

  /**
   * Synchronizes the contents of this adapter with the underlying container.
   * Call this whenever underlying collection is modified.
   */
  public void refreshItems() {
    // Clears and refills the adapter while holding its lock.
    synchronized (this) {
      clear();
      for (int i = 0; i < items.getCount(); i++) {
        add(items.getItemAt(i));
      }
    }
  }

  /**
   * Used by the ListView to determine which items need separators drawn.
   */
  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the ListView ask isEnabled for each row.
    return false;
  }

  @Override
  public int getItemViewType(int index) {
    // The font size is the view type, so it must lie in 0 to 35 to fit getViewTypeCount.
    // Editable items use their own layout, so they get the separate view type 36.
    TextLabel item = (TextLabel) getItem(index);
    if (item.isEditable()) {
      return 36;
    }
    return item.fontSize;
  }

  @Override
  public View getView(int index, View recycledView, ViewGroup container) {
    final TextLabel item = (TextLabel) getItem(index);
    final TemplateView view;

    // A recycled view that already shows this item only refreshes its images. A view showing
    // another item is rebound below.
    if (recycledView instanceof TemplateView) {
      view = (TemplateView) recycledView;
      if (item == view.getTemplate()) {
        view.updateImages();
        return view;
      }
    } else {
      LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
      final int layoutId = getLayoutForItem(item);
      view = (TemplateView) inflater.inflate(layoutId, container, false);
    }

    view.setTemplate(item);

    // Editable rows report text changes to the host.
    if (item.isEditable()) {
      ((EditableTemplateView) view).setTextListener(host);
    }

    view.setEnabled(item.isEnabled());

    PlaceDetailsView.updateDistanceAndHeading(view, item);
    return view;
  }

  @Override
  public int getViewTypeCount() {
    // Covers font sizes 0 through 35, plus the editable view type 36.
    return 37; // Maximum font size plus the editable type
  }

  /**
   * Makes all items except those of types 2, 7 and 20 selectable.
   */
  @Override
  public boolean isEnabled(int position) {
    // Rows with font size 2, 7 or 20 cannot be selected.
    switch (((TextLabel) getItem(position)).fontSize) {
      case 2:
      case 7:
      case 20:
        return false;
      default:
        // Falls through
    }
    return true;
  }
}
