/*
 * Picks the icon for a RouteStep by scanning a fixed table of IconEntry rows keyed by step type
 * and side, and takes the first row that matches. getDrawable wraps the chosen row in a
 * MirroredDrawable, or loads the default step drawable when no row matches. hasIcon runs the same
 * lookup and only reports whether a row was found.
 */
package app.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.R;

/**
 * Utility class to get an Icon for a RouteStep
 */
public class ManeuverIcons {
  /**
   * The private constructor keeps the class static-only.
   */
  private ManeuverIcons() {

  }
  public static Drawable getDrawable(Context context, RouteStep step) {
    IconEntry entry = findIconEntry(step);
    if (entry != null) {
      return entry.createDrawable(context);
    } else {
      // With no matching row, the default drawable is loaded straight from resources rather than
      // through an IconEntry.
      return context.getResources().getDrawable(R.drawable.dirassist_steps_default);
    }
  }
  static IconEntry findIconEntry(RouteStep step) {
    IconEntry ret = null;

    int type = step.getType();
    int side = step.getSide();
    // exitnum is passed to every row's matches, though IconEntry.matches itself ignores it.
    int exitnum = step.getExitNumber();

    // The scan stops at the first match, so a side-specific row placed before a side-0 row of the
    // same type wins. For type 7 with side 1 the mirrored row is chosen, and any other side falls
    // through to the side-0 row. For type 6 it is side 2 that gets the mirrored row.
    for (int i = 0; i < icons.length; ++i) {
      if (icons[i].matches(type, side, exitnum)) {
        ret = icons[i];
        break;
      }
    }
    // null means no table row matched.
    return ret;
  }
  public static boolean hasIcon(RouteStep step) {
    return findIconEntry(step) != null;
  }

  // The first matching entry wins, so order matters.
  private final static IconEntry[] icons = {
    new IconEntry(1, 0, R.drawable.dirassist_steps_1),
    new IconEntry(16, 0, R.drawable.dirassist_steps_16),
    new IconEntry(2, 0, R.drawable.dirassist_steps_2),

    new IconEntry(3, 1, R.drawable.dirassist_steps_3, true),
    new IconEntry(3, 2, R.drawable.dirassist_steps_3),
    new IconEntry(4, 1, R.drawable.dirassist_steps_4, true),
    new IconEntry(4, 2, R.drawable.dirassist_steps_4),
    new IconEntry(5, 1, R.drawable.dirassist_steps_5, true),
    new IconEntry(5, 2, R.drawable.dirassist_steps_5),

    new IconEntry(6, 2, R.drawable.dirassist_steps_6, true),
    new IconEntry(6, 0, R.drawable.dirassist_steps_6),
    new IconEntry(7, 1, R.drawable.dirassist_steps_7, true),
    new IconEntry(7, 0, R.drawable.dirassist_steps_7),
    new IconEntry(8, 2, R.drawable.dirassist_steps_7),
    new IconEntry(8, 1, R.drawable.dirassist_steps_7, true),
    new IconEntry(8, 0, R.drawable.dirassist_steps_7),

    new IconEntry(9, 1, R.drawable.dirassist_steps_8, true),
    new IconEntry(9, 2, R.drawable.dirassist_steps_8),

    new IconEntry(10, 0, R.drawable.dirassist_steps_9),
    new IconEntry(11, 1, R.drawable.dirassist_steps_10, true),
    new IconEntry(11, 0, R.drawable.dirassist_steps_10),

    new BoundedIconEntry(1, 67, R.drawable.dirassist_roundabout_1, true),
    new BoundedIconEntry(1, 112, R.drawable.dirassist_roundabout_2, true),
    new BoundedIconEntry(1, 157, R.drawable.dirassist_roundabout_3, true),
    new BoundedIconEntry(1, 202, R.drawable.dirassist_roundabout_4, true),
    new BoundedIconEntry(1, 247, R.drawable.dirassist_roundabout_5, true),
    new BoundedIconEntry(1, 292, R.drawable.dirassist_roundabout_6, true),
    new BoundedIconEntry(1, 360, R.drawable.dirassist_roundabout_7, true),
    new BoundedIconEntry(0, 67, R.drawable.dirassist_roundabout_1),
    new BoundedIconEntry(0, 112, R.drawable.dirassist_roundabout_2),
    new BoundedIconEntry(0, 157, R.drawable.dirassist_roundabout_3),
    new BoundedIconEntry(0, 202, R.drawable.dirassist_roundabout_4),
    new BoundedIconEntry(0, 247, R.drawable.dirassist_roundabout_5),
    new BoundedIconEntry(0, 292, R.drawable.dirassist_roundabout_6),
    new BoundedIconEntry(0, 360, R.drawable.dirassist_roundabout_7),

    new IconEntry(12, 1, R.drawable.dirassist_steps_10, true),
    new IconEntry(12, 0, R.drawable.dirassist_steps_10),

    new IconEntry(17, 1, R.drawable.dirassist_roundabout_to, true),
    new IconEntry(17, 0, R.drawable.dirassist_roundabout_to),

    new IconEntry(13, 0, R.drawable.dirassist_steps_2),

    new IconEntry(14, 0, R.drawable.dirassist_steps_14),
  };
}
