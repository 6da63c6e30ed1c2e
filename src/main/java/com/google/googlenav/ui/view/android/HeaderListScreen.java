/*
 * Shows a list dialog whose list begins with a header row filled from the template's primary and
 * secondary labels. setupList inflates and adds that row, then hands the list to the base class's
 * setup. showTemplates is overridden with an empty body, so the template labels only appear
 * through the header row.
 */
package com.google.googlenav.ui.view.android;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.android.R;
import com.google.googlenav.ui.android.TemplateView;
import model.PlaceDialogState;
import model.TemplateState;

/**
 * A {@link ListDialog} that shows the template's header rows
 * above the list.
 */
public class HeaderListScreen extends ListDialog {

  public HeaderListScreen(BaseMapsActivity activity, MapsDialogFactory controller) {
    super(activity, controller);
  }

  @Override
  protected void initContent() {
    super.initContent();
  }

  @Override
  protected void setupList(ListView listView, PlaceDialogState template) {
    // Without templates no header row is added and the list is set up exactly as by the base
    // class.
    if (template.templates != null) {
      TemplateState headers = template.templates;
      LayoutInflater inflater = getLayoutInflater();
      // Inflated with a null parent, so the row is not attached to anything until the list takes
      // it as a header.
      LinearLayout header =
        (LinearLayout) inflater.inflate(R.layout.header_list_item, null);
      final TemplateView primary =
        (TemplateView) header.findViewById(R.id.header_primary_text);
      final TemplateView secondary =
        (TemplateView) header.findViewById(R.id.header_secondary_text);
      primary.setTemplate(headers.primary);
      secondary.setTemplate(headers.secondary);
      listView.addHeaderView(header);
    }
    // Runs after the header is added, so the base setup starts from a list that already holds it.
    super.setupList(listView, template);
  }

  @Override
  protected void showTemplates(TemplateState templates) {
    // The header rows are added to the list in setupList instead.
  }
}
