/*
 * Holds two fixed-size boolean arrays, one of visible flags and one of selected flags, plus an
 * enabled switch that starts false. Indexes at or past an array's length are ignored when set and
 * read as false. Disabling clears every selected flag but leaves visible flags alone.
 */
package view;

public class FlagSet {

    private final boolean visible[];
    private final boolean selected[];
    private boolean enabled;

    public FlagSet(int visibleCount, int selectedCount) {
        visible = new boolean[visibleCount];
        selected = new boolean[selectedCount];
        enabled = false;
    }

    public void setSelected(int index, boolean value) {
        if (index < selected.length) {
            selected[index] = value;
        }
    }

    public void setEnabled(boolean value) {
        enabled = value;
        // Enabling leaves the selected flags as they were; only disabling resets them.
        if (!enabled) {
            for (int i = 0; i < selected.length; i++)
                selected[i] = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected(int index) {
        if (index < selected.length) {
            return selected[index];
        }
        return false;
    }

    public void setVisible(int index, boolean value) {
        if (index < visible.length) {
            visible[index] = value;
        }
    }

    public boolean isVisible(int index) {
        if (index < visible.length) {
            return visible[index];
        }
        return false;
    }
}
