/*
 * Read-only description of a viewport: its size, margin, visibility and lock state, and the slot
 * it uses for a zoom level.
 */
package app.map;

import geo.ZoomLevel;

public interface ViewportConfig {

	public int slotFor(ZoomLevel level);
	public boolean isVisible();
	public int getWidth();
	public int getHeight();
	public boolean isLocked();
	public int getMargin();

}
