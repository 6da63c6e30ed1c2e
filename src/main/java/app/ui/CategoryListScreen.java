/*
 * Screen that lists search categories and turns a chosen row into a query. buildHeader lays out
 * five rows, each carrying an id, and visit maps four of those ids to setQuery calls with the
 * row's label and a number pair. Any other id, including the fifth row's 1505, goes to the
 * superclass. configure must be called to supply the point, titles and filter before the header is
 * built. After a selection on page 4, the location provider set held since construction is handed
 * to the host navigator.
 */
package app.ui;

import session.SessionController;
import app.directions.StringLookup;
import geo.Bounds;
import geo.E6Point;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import server.LocationProviderSet;
import model.ContainerItem;
import model.Triple;
import net.Event;

import java.util.Vector;

public class CategoryListScreen extends BaseFormScreen {

    public CategoryListScreen(WizardController screen, SessionController session, LocationProviderSet locationProviders) {
        super(screen, session);
        this.locationProviders = locationProviders;
    }

    /**
     * Stores the point as the model and the two titles, then passes the bounds and the two ints to
     * the superclass filter.
     */
    public void configure(E6Point point, String s, Bounds bounds, int i, int j, String s1) {
        model = point;
        title = s;
        subtitle = s1;
        super.setFilter(bounds, i, j);
    }

    @Override
    protected void onSelection(Event event) {
        super.onSelection(event);
        // Only page 4 needs the provider set, so other pages leave the navigator unchanged.
        if (pageIndex == 4)
            host.getNavigator().setLocationProviders(locationProviders);
    }

    @Override
    public boolean visit(int i, int j, Object obj) {
        boolean flag = true;
        switch (i) {
            // Each case reuses the same lookup key as its row in buildHeader, so the query label
            // matches the row text; the second argument counts up 1 to 4.
            case 1502:
                setQuery(StringLookup.lookup(729), 1, 2);
                break;

            case 1503:
                setQuery(StringLookup.lookup(720), 2, 2);
                break;

            case 1504:
                setQuery(StringLookup.lookup(728), 3, 2);
                break;

            case 1506:
                setQuery(StringLookup.lookup(726), 4, 2);
                break;

            default:
                flag = super.visit(i, j, obj);
                break;
        }
        return flag;
    }

    @Override
    protected void start() {
        super.start();
    }

    @Override
    protected ContainerItem buildHeader() {
        Vector vector = new Vector(5);
        int i = 0;
        // The counters give row indexes in order: 0, 1 and 2 from j, then 3 from i and 4 from i +
        // 1.
        int j = i;
        i = j + 1;
        addRow(StringLookup.lookup(729), 1502, vector, j);
        j = i;
        i = j + 1;
        addRow(StringLookup.lookup(720), 1503, vector, j);
        j = i;
        i = j + 1;
        addRow(StringLookup.lookup(728), 1504, vector, j);
        addRow(StringLookup.lookup(726), 1506, vector, i);
        addRow(StringLookup.lookup(727), 1505, vector, i + 1);
        // The title field set in configure becomes the container title, and the header text comes
        // from lookup 730.
        return new ContainerItem(0, title, new Triple((new LayoutBuilder()).setText(
                StyledString.of(StringLookup.lookup(730), Tag.TITLE)).build(), null), vector, null, null);
    }

    private LocationProviderSet locationProviders;
}
