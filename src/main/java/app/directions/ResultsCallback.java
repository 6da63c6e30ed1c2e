/*
 * One-method callback taking two Vectors and a finished flag.
 */
package app.directions;

import java.util.Vector;

public interface ResultsCallback {
    void onResults(Vector items, Vector details, boolean finished);
}
