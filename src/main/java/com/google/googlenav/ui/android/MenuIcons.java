package com.google.googlenav.ui.android;

import app.map.KeyBindings;
import input.Layer;

import java.util.Hashtable;

/**
 * The icons a dialog's options menu shows beside its commands. Only the commands that have a menu
 * drawable get one; the others are shown as text alone.
 */
public class MenuIcons {

  private static MenuIcons instance;

  /** Drawable resource ids by command. */
  private final Hashtable icons = new Hashtable();

  private MenuIcons() {
    icons.put(KeyBindings.findKey, Integer.valueOf(R.drawable.ic_menu_search));
    icons.put(KeyBindings.refreshKey, Integer.valueOf(R.drawable.ic_menu_refresh));
    icons.put(KeyBindings.undoKey, Integer.valueOf(R.drawable.ic_menu_revert));
    // lastKey is the navigation command (BaseMapsDialog enables it only with navigation on).
    icons.put(KeyBindings.lastKey, Integer.valueOf(R.drawable.ic_menu_directions));
  }

  public static synchronized MenuIcons getInstance() {
    if (instance == null) {
      instance = new MenuIcons();
    }
    return instance;
  }

  public boolean hasIcon(Layer command) {
    return icons.containsKey(command);
  }

  /**
   * The drawable resource id of the command's icon; only for a command hasIcon accepts.
   */
  public int getIcon(Layer command) {
    return ((Integer) icons.get(command)).intValue();
  }
}
