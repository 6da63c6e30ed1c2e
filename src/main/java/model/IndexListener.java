/*
 * Receives a new integer index each time one changes.
 */
package model;

public interface IndexListener {
    void onIndexChanged(int i);
}
