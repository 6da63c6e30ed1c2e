/*
 * Shows each item of a container as a checked text view row. Item storage and refreshing come from
 * TemplateAdapter; only row building differs, and a new row is inflated on every call, so recycled
 * views are not reused.
 */
package com.google.googlenav.ui.view.android;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.google.googlenav.ui.android.AndroidUi;

import app.map.TextLabel;
import model.ContainerItem;

/**
 * Adapter that shows the text of each item in a checked text view.
 */
public class CheckedItemAdapter extends TemplateAdapter {

  public CheckedItemAdapter(Context context, ContainerItem itemArray,
      MapsDialogFactory host) {
    super(context, itemArray, host);
  }

  @Override
  public View getView(int index, View recycledView, ViewGroup container) {
     LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(
      R.layout.checkbox, container, false);
    
    // Items must be TextLabel instances or the cast throws.
    TextLabel item = (TextLabel) getItem(index);

    // All primary text parts are appended in order into one styled buffer, so parts "A" and "B"
    // show as "AB" on one line; an item with no parts gets an empty label.
    SpannableStringBuilder label = new SpannableStringBuilder();
    for (int textIndex = 0, textCount = item.primaryText.length;
        textIndex < textCount; textIndex++) {
      AndroidUi.appendStyled(item.primaryText[textIndex], label);
    }
    ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(label);
    return view;
  }
}
