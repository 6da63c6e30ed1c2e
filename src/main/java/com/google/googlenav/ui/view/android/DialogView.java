/*
 * Adapts the dialog held by MapsDialogFactory to IndexedSelection, forwarding selection and id
 * changes straight to it.
 */
package com.google.googlenav.ui.view.android;

import android.app.Dialog;

import app.map.Visitor;
import com.google.googlenav.android.BaseMapsActivity;
import model.ChildrenNode;
import model.IndexedSelection;

/**
 * Dialog that keeps track of a selected index.
 */
public class DialogView extends MapsDialogFactory implements IndexedSelection {

  /**
   * Row to select each time the dialog is shown; set once by the constructor.
   */
  private final int dialogId;

  public DialogView(ChildrenNode item, int rowIndex, int[] indices, Visitor callback,
      BaseMapsActivity activity) {
    super(item, callback, activity);
    dialogId = rowIndex;
    dialog.setItemIds(indices);
  }

  @Override
  public void select(int refId) {
    dialog.setSelectedIndex(refId);
  }

  @Override
  public void setValues(int[] a) {
    dialog.onIdsChanged(a);
  }

  /**
   * Shows the dialog with the initial row selected.
   */
  @Override
  public Dialog showDialog(int dialogType) {
    super.showDialog(dialogType);
    // Applied after the base class has shown the dialog, so each showing starts at the
    // constructor's row even if select was called earlier.
    dialog.setSelectedIndex(dialogId);
    return dialog;
  }

  @Override
  public void setCounts(int[] indices) {
    dialog.setItemIds(indices);
  }

  @Override
  public int getSelectedIndex() {
    // Reports the dialog's default index rather than a value kept here.
    return dialog.getDefaultIndex();
  }

  @Override
  public void clearSelection() {
  }
}
