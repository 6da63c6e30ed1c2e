/*
 * A TextLabel with empty line arrays, no icons and fixed constants such as 31, carrying a StepList
 * in wrappedView; the colour and flags go to the superclass constructor.
 */
package app.map;

import app.directions.StepList;

/**
 * TextLabel that carries a StepList view.
 */
public class ViewWrapper extends TextLabel {
    public final StepList wrappedView;

    public ViewWrapper (StepList view, int bgColor, int flags) {
        super (new StyledString[0], new StyledString[0], -1, -1, null,
                null, null, null, 31, null, 1,
                bgColor, -1, -1, -1, flags, 0, true, null, null, null,
                null, null, false, false, null, 0, null);
        this.wrappedView = view;
    }

}
