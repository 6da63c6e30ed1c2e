/*
 * Callback that receives acceptance or a vector of results.
 */
package app.ui;

import java.util.Vector;

public interface ResultListener2
{
	void onAccept();
	void onResults(Vector results);
}
