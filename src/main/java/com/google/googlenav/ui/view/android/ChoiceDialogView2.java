/*
 * Adds two sub-dialogs to a list menu: an options list of three entries with the current one
 * marked by an icon, and a duration list of 15, 30 and 60 minutes. handleItem sends item ids 308
 * to 310 to showOptions, sends 2200 to showDurationOptions, and passes every other id to the base
 * class. Each show closes any earlier dialog of the same kind before building a new one through
 * LayoutFactory, so at most one of each kind is referenced at a time. Event 333 is dispatched
 * after a dialog opens and 334 after one closes, and dismiss tears down both dialogs before the
 * menu itself.
 */
package com.google.googlenav.ui.view.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.android.DeviceCapabilities;

import app.directions.NavSettings;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.TextLabel;
import app.map.StyledString;
import app.map.Tag;
import app.map.UIHelper;
import graphics.Image;
import model.Component;
import model.ContainerItem;
import model.LayoutFactory;
import util.StringUtil;

import java.util.Vector;

public class ChoiceDialogView2 extends ListMenuView {
  /**
   * Latest options dialog, replaced on each showOptions call and null until the first one.
   */
  Component optionsDialog;
  Component durationDialog;

  public ChoiceDialogView2(BaseMapsActivity activity, MapsDialogFactory controller) {
    super(activity, controller);
  }

  /**
   * The type is used both as the item's id and as the glyph code in its value holder; the icon is
   * only a marker and is null for unselected rows.
   */
  private void addOption(String option, int type, Image icon, Vector v) {
    StyledString myOption = StyledString.ofTerminal(option, Tag.TAG_72);
    ItemHolder holder = ItemHolder.ofText(String.valueOf(UIHelper.glyphForCode(type)), UIHelper.getInstance().getActionIcons());

    v.addElement(new LayoutBuilder().withText(myOption).withId(type).withValue(holder).setIcon(icon).build());
  }

  private void closeOptionsDialog() {
    if (optionsDialog != null) {
      optionsDialog.dispose();
      controller.dispatchEvent(334, -1, null);
    }
  }

  /**
   * Counterpart of closeOptionsDialog for the duration dialog.
   */
  private void closeDurationDialog() {
    if (durationDialog != null) {
      durationDialog.dispose();
      controller.dispatchEvent(334, -1, null);
    }
  }

  @Override
  protected View addListHeader(LayoutInflater inflater, ContainerItem item, ListView listView) {
    View view = super.addListHeader(inflater, item, listView);
    DeviceCapabilities capabilities = (DeviceCapabilities) NavSettings.getInstance();
    return view;
  }

  /**
   * Shows the option list, marking the option with the given id as selected.
   */
  protected void showOptions(int messageId) {
    Vector v = new Vector();
    UIHelper uiHelper = UIHelper.getInstance();
    Image current;
    Image icon = uiHelper.getActionIcons().getGlyph(UIHelper.glyph82);
    // Only the row whose id equals messageId gets the icon; for example showOptions(309) marks the
    // second row and leaves rows 308 and 310 plain.
    current = messageId == 308 ? icon : null;
    addOption(StringLookup.lookup(385), 308, current, v);
    current = messageId == 309 ? icon : null;
    addOption(StringLookup.lookup(370), 309, current, v);
    current = messageId == 310 ? icon : null;
    addOption(StringLookup.lookup(374), 310, current, v);
    ContainerItem dialog = new ContainerItem(2, StringLookup.lookup(67), null, v, null, null);
    // Closing the old dialog first sends 334 before the new dialog's 333, so open and close events
    // stay paired when the list is reopened.
    closeOptionsDialog();
    optionsDialog = LayoutFactory.getInstance().createElement(dialog, new PrimaryDialogCallback(this));
    optionsDialog.setSelection(-1);
    controller.dispatchEvent(333, -1, null);
  }

  @Override
  protected boolean handleItem(TextLabel id) {
    boolean retVal = false;
    int actionId = id.getId();
    if (actionId == 310 || actionId == 309 ||  actionId == 308) {
      // Choosing an option reopens the list with that choice marked instead of leaving it closed.
      showOptions(actionId);
      retVal = true;
    } else if (actionId == 2200) {
      showDurationOptions();
      retVal = true;
    } else {
      retVal = super.handleItem(id);
    }
    return retVal;
  }

  @Override
  public void dismiss() {
    // Both sub-dialogs are disposed before the menu is dismissed, so neither outlives it.
    closeOptionsDialog();
    closeDurationDialog();
    super.dismiss();
  }

  protected void showDurationOptions() {
    Vector v = new Vector();
    String tmpl = StringLookup.lookup(302);
    // The same template is filled with 15, 30 and 60, giving ids 2201, 2202 and 2203 in that
    // order.
    String minutes = StringUtil.format(tmpl, "15");
    addOption(minutes, 2201, null, v);
    addOption(StringUtil.format(tmpl, "30"), 2202, null, v);
    addOption(StringUtil.format(tmpl, "60"), 2203, null, v);
    ContainerItem duration = new ContainerItem(2, StringLookup.lookup(332), null, v, null, null);
    closeDurationDialog();
    durationDialog = LayoutFactory.getInstance().createElement(duration, new SecondaryDialogCallback(this));
    durationDialog.setSelection(-1);
    controller.dispatchEvent(333, -1, null);
  }
}
