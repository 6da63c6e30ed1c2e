/*
 * Chooses between two icons by the enabled flag of a BooleanAppearance; both icons are fetched
 * from UIHelper once, at construction.
 */
package app.map;

import graphics.Image;

public class BooleanIconProvider implements IconProvider {

	private Image activeIcon;
	private Image inactiveIcon;
	
	public BooleanIconProvider() {
		UIHelper ib = UIHelper.getInstance();
		activeIcon = ib.getLayersIcon();
		inactiveIcon = ib.getListActionIcon();
	}
	
	@Override
	public Image getIcon(Appearance appearance) {
		// Any other Appearance type throws ClassCastException here.
		BooleanAppearance ba = (BooleanAppearance) appearance;
		return ba.enabled ? activeIcon : inactiveIcon;
	}
	
}
