/*
 * Callback told when a ByteStream model has changed.
 */
package view;

import app.directions.ByteStream;

public interface RenderStateListener {
	public void onModelChanged(ByteStream model);
}
