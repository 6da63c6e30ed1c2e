/*
 * Describes one row of the maneuver icon table: the maneuver and side it matches, the drawable it
 * shows and whether that drawable is mirrored.
 */
package app.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.R;

class IconEntry {
  final boolean mirrored;
  final int drawableId;
  private final int maneuver, side;
  public IconEntry(int maneuver, int side, int drawableId) {
    this(maneuver, side, drawableId, false);
  }
  public IconEntry(int maneuver, int side, int drawableId, boolean isMirrored) {
    this.maneuver = maneuver;
    this.side = side;
    this.mirrored = isMirrored;
    // A zero drawable id falls back to the default step drawable, so drawableId is never zero.
    if (drawableId != 0) {
      this.drawableId = drawableId;
    } else {
      this.drawableId = R.drawable.dirassist_steps_default;
    }
  }
  public Drawable createDrawable(Context context) {
    return new MirroredDrawable(context, this);
  }
  public boolean matches(int maneuver, int side, int exitnum) {
    if (this.maneuver != maneuver) return false;
    // Side 0 matches any side; exitnum is not consulted by this class.
    if (this.side == 0 || this.side == side) return true;
    return false;
  }
}
