package app.map;

import graphics.Image;

public class DefaultFontResolver implements IconProvider {

	private Image activeFont;
	private Image inactiveFont;
	
	public DefaultFontResolver() {
		UIHelper ib = UIHelper.getInstance();
		activeFont = ib.getLayersIcon();
		inactiveFont = ib.getListActionIcon();
	}
	
	@Override
	public Image getIcon(Appearance appearance) {
		// The cast throws unless every appearance given to this resolver is a BooleanAppearance.
		BooleanAppearance ba = (BooleanAppearance) appearance;
		return ba.enabled ? activeFont : inactiveFont;
	}
	
}
