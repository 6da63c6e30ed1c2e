/*
 * Callback interface that receives a Vector of results in a single call.
 */
package app.consent;

import java.util.Vector;

public abstract interface ResultListener2
{
    public abstract void onResults(Vector vector);
}
