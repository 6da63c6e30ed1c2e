/*
 * Declares how model items become UI Components, with one overload per item type, plus wizard and
 * placemark-sender construction. Implementations supply all behavior. One shared instance is held
 * statically and must be stored with setInstance before getInstance is used, since getInstance
 * returns null until then.
 */
package model;

import app.Resources;
import app.consent.StoredItem;
import app.directions.ClientCallback;
import app.directions.NavigationListener;
import map.MapView;
import app.map.PositionLayer;
import app.map.Visitor;
import server.LocationProviderSet;
import session.SessionController;
import app.ui.LocationSelectionWizard;
import app.ui.WizardController;
import app.ui.PlacemarkSender;

public abstract class LayoutFactory {
    /**
     * setInstance replaces this outright, and null is stored as given.
     */
    private static LayoutFactory instance;

    public static LayoutFactory getInstance() {
        return instance;
    }

    public static void setInstance(LayoutFactory factory) {
        instance = factory;
    }

    public abstract Component createView(BoundItem boundItem, Visitor visitor);

    public abstract Component createView(Item item, Visitor visitor);

    public abstract Component createViewWithState(Item item, Visitor visitor, StateHolder stateHolder);

    public abstract Component createElement(ContainerItem containerItem, Visitor visitor);

    /**
     * Same as the two-argument form, but also takes a StoredItem of decorations.
     */
    public abstract Component createElement(ContainerItem containerItem, StoredItem decorations, Visitor visitor);

    public abstract Component createFrame(OptionsItem optionsItem, Visitor visitor);

    public abstract Component createStyled(StyledNode styledNode);

    public abstract Component createValueView(ValueNode valueNode, Visitor visitor, Resources resources);

    public abstract Component createJoint(SingleItem singleItem, Visitor visitor);

    public abstract Component createChildrenView(ChildrenNode childrenNode, int i, int[] values, Visitor visitor);

    public abstract Component createDecoration(DateItem dateItem, Visitor visitor);

    public abstract Component createListView(ListNode listNode, Visitor visitor);

    /**
     * Builds the wizard from the page context, the session, the map view, location providers,
     * navigation and client callbacks, and the position layer.
     */
    public abstract LocationSelectionWizard createRenderer(WizardController pageContext, SessionController sessionController, MapView mapView, LocationProviderSet locationProviderSet, NavigationListener navigationListener, ClientCallback clientCallback, PositionLayer positionLayer);

    public abstract PlacemarkSender createController(WizardController pageContext);
}
