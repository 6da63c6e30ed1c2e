/*
 * Single-method interface for objects that can be asked to update.
 */
package app.directions;

public abstract interface Refreshable {
    public abstract void update();
}
