package view;

import app.consent.MenuBuilder;
import java.util.Vector;
import model.ChildrenNode;
import model.Component;
import model.LayoutFactory;

/**
 * Builds an overlay that holds the main page of the pager state.
 */
public class InfoPage extends BaseOverlay {
    public InfoPage(BaseListScreen context) {
        super(context);
    }

    @Override
    public Component getOverlay() {
        // The context given to the constructor must be a FriendsLayer; any other BaseListScreen
        // makes this cast throw ClassCastException.
        FriendsLayer layer = (FriendsLayer) context;
        MenuBuilder menuBuilder = layer.getMenuBuilder();

        Vector optionsPages = new Vector();
        optionsPages.addElement(menuBuilder.buildMainPage());
        // The main page is the only child; the view is given the friends state's current section
        // and the remembered row of each section.
        ChildrenNode wrapper = ChildrenNode.create(optionsPages, null, 2);

        return LayoutFactory.getInstance().createChildrenView(
                wrapper, layer.getSessionState().getMode(), layer.getSessionState().getSlots(),
                context);
    }
}
