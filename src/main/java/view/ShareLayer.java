package view;

import app.directions.Panorama;
import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import util.StringUtil;
import model.EditableItem;
import model.NodeFactory;
import java.util.Vector;

/**
 * Provides an element whose body holds the text lines of a directions state.
 */
public class ShareLayer extends BaseProvider {
    public ShareLayer(BaseListScreen screen) {
        super(screen);
    }

    public EditableItem getView() {
        return NodeFactory.getInstance().createNodeChecked(buildShareRequest(), this.owner, false);
    }

    /**
     * Builds the label from the state's title and description lines.
     */
    private TextLabel buildShareRequest() {
        // The owner must be a DirectionsState, or the cast throws.
        final DirectionsState model = (DirectionsState) owner;
        final String[] routes = model.getTitles();
        String description;
        // The default label wins. Next comes the first route line, or the second when the first is
        // empty; string 953 is used only when there are no routes. Non-empty routes whose lines
        // are all empty leave the description empty, so it is not added.
        if (model.isLookupPending()) {
            description = StringLookup.lookup(551);
        } else if ((routes != null) && (routes.length > 0)) {
            description = routes[0];
            if (StringUtil.isEmpty(description) && (routes.length > 1)) {
                description = routes[1];
            }
        } else {
            description = StringLookup.lookup(953);
        }

        final LayoutBuilder mb = new LayoutBuilder();
        Vector str = new Vector(2);

        final Panorama active = model.getCurrentItem2();
        if (!model.hasExtras()) {
            final String msg = active.getTitle();
            if (!StringUtil.isEmpty(msg)) {
                str.addElement(StyledString.ofTerminal(msg, Tag.TAG_12));
            }
            if (!StringUtil.isEmpty(description)
                    && (StringUtil.isEmpty(msg) || !msg.equalsIgnoreCase(description))) {
                // skip the description when it repeats the title
                str.addElement(StyledString.ofTerminal(description, Tag.TAG_5));
            }
        } else {
            // getExtras() must return at least one line. The first line gets TAG_12 and the rest
            // get TAG_8.
            String[] title = model.getExtras();
            str.addElement(StyledString.ofTerminal(title[0], Tag.TAG_12));
            for (int i = 1; i < title.length; i++) {
                str.addElement(StyledString.ofTerminal(title[i], Tag.TAG_8));
            }
        }

        mb.setLines(str);
        if (model.canShowRoute()) {
            mb.setExtra(model.getRouteImage());
        }

        return mb.build();
    }
}
