package core;

import model.ItemAction;

/**
 * Told about the controls a map overlay puts on the view: one of them changed (was tapped or
 * toggled), whether one may be changed, and that the overlay was switched on or off.
 */
public interface ViewListener {
  /** An item of the view changed; true when this listener handled it. */
  boolean onItemChanged(ItemAction item);

  void onToggle(boolean on);

  /** Whether the item may be changed now. */
  boolean canChangeItem(ItemAction action);
}
