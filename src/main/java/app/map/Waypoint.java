/*
 * Text label built from a Vector of styled lines at the given top and left. It keeps an optional
 * title in items, which is empty for a null title and holds just that title otherwise.
 */
package app.map;

import java.util.Vector;

public class Waypoint extends TextLabel {
    public final StyledString[] items;

    public Waypoint(Vector text, StyledString title, int top, int left) {
        // The Vector is converted with StyledStringUtil.toArray, and an empty array is passed as
        // the second styled set.
        super(StyledStringUtil.toArray(text), new StyledString[0], -1, -1, null, null,
                null, null, 3, null, 1, top, -1, -1, -1, left, 0, true,
                null, null, null, null, null, false, false, null, 0, null);
        if (title == null) {
            items = new StyledString[0];
        } else {
            items = new StyledString[]{title};
        }
    }
}
