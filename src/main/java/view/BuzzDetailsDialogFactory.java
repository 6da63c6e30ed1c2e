/*
 * Returns the route component for the host screen. A host of kind 14 gives its secondary item and
 * kind 17 its route overlay, and LayoutFactory turns that container into a component. Any other
 * kind throws, and a null container yields null.
 */
package view;

import app.directions.Panorama;
import model.Component;
import model.ContainerItem;
import model.LayoutFactory;

public class BuzzDetailsDialogFactory extends PageBuilder {
	public BuzzDetailsDialogFactory(BaseListScreen screen) {
		super(screen);
	}

	@Override
	public Component loadRouteFor(Panorama ref) {
		ContainerItem control;
		switch (host.getKind()) {
		case 14:
			control=((SearchLayer)host).getSecondaryItem();
			break;
		
		case 17:
			control=((NavigationScreen)host).getRouteOverlay();
			break;
			
		default:
			throw new RuntimeException("BuzzDetailsDialogFactory doesn't handle layer type: " + host.getKind());
		}
		if (control == null)
			return null;

		return LayoutFactory.getInstance().createElement(control, host);
	}
}
