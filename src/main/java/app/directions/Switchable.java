/*
 * Interface for components that can be enabled or disabled and refreshed.
 */
package app.directions;

public abstract interface Switchable {
    abstract void setEnabled(boolean status);
    
    abstract void refresh();
}
