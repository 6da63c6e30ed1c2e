package model;

import app.map.TextLabel;
import input.Layer;

import java.util.Vector;

/**
 * A container item shown as a place dialog: its label is the title, its triple the three buttons
 * and its quad the four info cards. It may also carry template rows, a street view entry, and
 * the single choice made among its children.
 */
public class PlaceDialogState extends ContainerItem {

  /**
   * Rows shown above the list, or null for none.
   */
  public TemplateState templates;

  /**
   * The entry behind the street view button, or null.
   */
  public TextLabel streetViewItem;

  /**
   * When set the children are shown as a single-choice list, with selectedIndex checked.
   */
  public boolean multiSelect = false;

  public int selectedIndex = 0;

  /**
   * Which rating background the card shows (ListDialog: 0 hidden, 1 gone, 3 the default rating,
   * 4 the signed-in review).
   */
  public int ranking;

  /**
   * Whether the list filters its rows by the text typed.
   */
  public boolean filterable = false;

  public PlaceDialogState(int code, String title, Triple buttons, Vector children,
      Quad infoCards, Layer[] layers) {
    super(code, title, buttons, children, infoCards, layers);
  }

  /**
   * The item as a place dialog: itself when it is one, else a dialog state over its code, title,
   * buttons, rows, cards and options with the defaults above (the list screens' plain containers).
   */
  public static PlaceDialogState of(ContainerItem item) {
    return item instanceof PlaceDialogState ? (PlaceDialogState) item
        : new PlaceDialogState(item.code, item.label, item.triple, item.children, item.quad,
            item.getOptions());
  }

  public boolean isFilterable() {
    return filterable;
  }
}
