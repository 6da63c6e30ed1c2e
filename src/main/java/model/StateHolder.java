/*
 * Lets a view expose its children, size, per-index selection, visibility, locking and measurement.
 */
package model;

public interface StateHolder {
    Component getChild(int i);

    int getSize();

    boolean isSelected(int i);

    boolean isVisible();

    int measure(boolean flag);

    void setLocked(boolean locked);

    void setSelection(int i);
}
