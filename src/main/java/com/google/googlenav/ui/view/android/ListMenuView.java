package com.google.googlenav.ui.view.android;

import app.map.StyledString;
import android.view.MenuItem;

import app.consent.LocationReporterPrivacy;
import common.Strings;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledStringUtil;
import app.map.Tag;
import model.Component;
import model.ContainerItem;
import model.LayoutFactory;

import com.google.googlenav.android.BaseMapsActivity;

import java.util.Vector;

/**
 * Dialog with a menu entry that opens an options list.
 */
public class ListMenuView extends PlaceDetailsView {

  /**
   * The options list currently shown, if any.
   */
  Component pendingRequest;

  /**
   * Constructs the menu dialog with the default styling.
   * 
   * @param activity the activity that needs this dialog
   * @param host the listener for callbacks
   */
  public ListMenuView(
      BaseMapsActivity activity, MapsDialogFactory host) {
    super(activity, host);
  }

  /**
   * Constructs a base menu dialog with the given styling.
   * 
   * @param activity the activity that needs this dialog
   * @param host the listener for callbacks
   * @param theme ID of the theme for styling
   */
  public ListMenuView(
      BaseMapsActivity activity, MapsDialogFactory host, int theme) {
    super(activity, host, theme);
  }

  /**
   * Appends a command that can be triggered from this menu.
   * @param label main text of the command
   * @param detail sub-text of the command
   * @param commandId the identifier of the triggered command
   * @param result vector for accumulating the new command
   */
  private void addOption(String label, String detail, int commandId, Vector result) {
    // The trailing newline puts the detail text on a second line below the label.
    String itemText = label + "\n";
    StyledString[] twoLines = StyledStringUtil.createPair(
        itemText, detail, Tag.LABEL_STYLE, Tag.DETAIL_STYLE);
    LayoutBuilder itemEntry = new LayoutBuilder()
      .setPrimaryText(twoLines)
      .setId(commandId);
    result.addElement(itemEntry.build());    
  }

  /**
   * Cancels the shown options list, if any, and notifies the controller.
   */
  private void closeOptionsList() {
    // Does nothing when no list is shown. pendingRequest is cleared, so a later call neither cancels
    // it again nor resends 334.
    if (pendingRequest != null) {
      pendingRequest.dispose();
      pendingRequest = null;
      controller.dispatchEvent(334, -1, null);
    }
  }

  @Override
  public void dismiss() {
    // Closes any open options list before the dialog itself is dismissed.
    closeOptionsList();
    super.dismiss();
  }

  /**
   * Builds and shows the options list.
   */
  protected void showOptionsList() {
    Vector menuOptions = new Vector();

    // Adds four options in this order: commands 303, 305, 304 and 307. Each one takes a label
    // string and a detail string.
    String label = Strings.lookup(48);
    String details = Strings.lookup(49);
    addOption(label, details, 303, menuOptions);

    label = Strings.lookup(52);
    details = Strings.lookup(53);
    addOption(label, details, 305, menuOptions);

    label = Strings.lookup(50);
    details = Strings.lookup(51);
    addOption(label, details, 304, menuOptions);

    label = Strings.lookup(55);
    details = Strings.lookup(56);
    addOption(label, details, 307, menuOptions);

    String title = Strings.lookup(54);
    final ContainerItem prototype = new ContainerItem(0, title, null, menuOptions, null, null);
    prototype.expandable = true;
    prototype.privacySetting = LocationReporterPrivacy.getPrivacySetting();

    // Any earlier list is cancelled before the new one replaces it, so only one stays open.
    closeOptionsList();
    pendingRequest = LayoutFactory.getInstance().createElement(prototype,
        new MenuDialogCallback(this));
    // The list starts with no option selected.
    pendingRequest.setSelection(-1);
    // Event 333 follows the list being shown; 334 is sent when it closes, through the callback or
    // closeOptionsList.
    controller.dispatchEvent(333, -1, null);
  }
 
  /**
   * Opens the options list for its menu entry, otherwise defers to the parent.
   */
  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean result = false;
    int commandIndex = item.getItemId();
    // The menu item id indexes getMenuItems(); the entry bound to openKey opens the options list.
    if (getMenuItems()[commandIndex] == KeyBindings.openKey) {
      showOptionsList();
      result = true;
    } else {
      result = super.onMenuItemClick(item);
    }
    // Runs for every menu item, whether or not it was handled.
    onAfterClick();
    return result;
  }
}
