/*
 * A form screen that lists the steps of a Directions object and issues list requests tied to the
 * chosen step. show stores the directions and title, and start takes the initial selection from
 * directions.getIndex(); start dereferences directions, so show must run before it. visit turns
 * action codes into selection changes, phase changes and setQuery calls. buildItems renders the
 * step list only in phase 4. For page indexes other than 0 and 8, createRequest and addExtras add
 * the selected segment's name, and finish steps back from phase 2 to 4 to 1 instead of finishing.
 */
package app.ui;

import app.directions.Directions;
import app.directions.StringLookup;
import app.directions.ChatRecord;
import app.map.UIHelper;
import app.map.RemoteIconCache;
import app.map.StyledString;
import app.map.StyledStringUtil;
import app.map.Tag;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import graphics.FontMetrics;
import geo.Bounds;
import model.ContainerItem;
import model.Triple;
import app.search.ErrorCallback;
import app.search.RequestConfig;
import request.ListRequest;
import session.SessionController;
import view.TextPair;
import view.EditorView;

import java.util.Vector;

public class ListMenuPage extends BaseFormScreen {

    private Directions directions;
    private int selectedIndex;
    private boolean rowSelected;

    public ListMenuPage(WizardController pageContext, SessionController extendedContext) {
        super(pageContext, extendedContext);
    }

    /**
     * Builds one row per step: the primary name, then the secondary spans appended to the same
     * line, with the step label trailing in the top-overlay font. Each row carries action 1516 and
     * its step index, which visit uses to select that step.
     */
    private ContainerItem buildEntries() {
        Vector rows = new Vector(directions.getTotal());
        for (int i = 0; i < directions.getTotal(); i++) {
            Vector line = new Vector();
            Vector lineExH = new Vector();
            RemoteIconCache italicFont = settings.getIconCache();
            FontMetrics boldFont = UIHelper.getInstance().getTopOverlay();

            String timeText = directions.getStepLabel(i, italicFont);
            TextPair names = EditorView.buildNames(directions, i, false);

            if (names.hasPrimary()) {
                StyledStringUtil.appendMerged(line, StyledString.ofTerminal(names.primary, Tag.PRIMARY));
            }

            if (names.hasSecondary()) {
                StyledStringUtil.appendMerged(lineExH, StyledString.of(names.secondary, Tag.SECONDARY));
            }

            // Secondary spans are collected separately and appended after the primary ones, so a
            // step with both names shows them in that order on one line.
            if (!lineExH.isEmpty()) {
                StyledStringUtil.appendAll(line, lineExH);
            }

            LayoutBuilder boatView = new LayoutBuilder()
                    .spans(line)
                    .align(9)
                    .action(1516)
                    .index(i);

            boatView.trailing(ItemHolder.ofText(timeText, boldFont));

            rows.addElement(boatView.build());
        }

        StyledString header = StyledString.of(StringLookup.lookup(710), Tag.HEADER);
        Triple ph =  new Triple(new LayoutBuilder().span(header).build(),null);
        return new ContainerItem(5, null, ph , rows, null, null);
    }

    @Override
    protected RequestConfig createRequest(ErrorCallback args) {
        // Pages 0 and 8 fall back to the base request. Other pages expect selectedIndex to point
        // at a segment, and they pass its alternate name when its kind is 4 and its plain name
        // otherwise.
        if (pageIndex != 0 && pageIndex != 8) {
            String name = directions.getSegmentAt(selectedIndex).getKind() == 4
                    ? directions.getSegmentAt(selectedIndex).getAltName()
                    : directions.getSegmentAt(selectedIndex).getName();

            return new ListRequest(pageIndex, query, null, model,
                    sortToggle.isEnabled(), 0, filter, offset, limit, selectedIndex, directions.getSegmentIndex(), name, subtitle, args);
        } else {
            return super.createRequest(args);
        }
    }

    @Override
    public void finish() {
        // In phase 2, when no row has been chosen on a page other than 0 or 8, it goes back to
        // phase 4 so the user can pick one. Otherwise it goes to phase 1.
        switch (phase) {
            case 2:
                if (pageIndex != 0 && pageIndex != 8) {
                    if (!rowSelected) {
                        setPhase(4);
                        return;
                    }
                }

                setPhase(1);
                return;
            // Phase 4 (the step list) always returns to phase 1 rather than finishing.
            case 4:
               setPhase(1);
                return;
            default:
                super.finish();
        }
    }

    /**
     * Only stores the directions and title and passes the viewport and screen size on to
     * setFilter; selection is decided later, in start.
     */
    public void show(Directions directions, Bounds viewport,
                      int screenWidth, int screenHeight) {

        this.directions = directions;
        this.title = StringLookup.lookup(712);

        super.setFilter(viewport, screenWidth, screenHeight);
    }

    @Override
    protected void addExtras(Vector children) {
        // On pages other than 0 and 8, adds a row that triggers 1517. When nothing is selected it
        // shows the prompt text 710. Otherwise it shows label 711 followed by the selected
        // segment's name, choosing the name by kind in the same way as createRequest.
        if (pageIndex != 0 && pageIndex != 8) {
            LayoutBuilder b = new LayoutBuilder()
                    .action(1517)
                    .align(15);

            if (selectedIndex == -1) {
                b.span(StyledString.of(StringLookup.lookup(710), Tag.ACCENT));
            } else {
                ChatRecord entry = directions.getSegmentAt(selectedIndex);
                String text = entry.getKind() ==
                        4
                        ? entry.getAltName()
                        : entry.getName();

                b.spanArray(new StyledString[] {
                        StyledString.ofTerminal(StringLookup.lookup(711), Tag.ACCENT),
                        StyledString.ofTerminal(text, Tag.DETAIL)
                });
            }

            children.addElement(b.build());
        }
    }

    @Override
    public boolean visit(int event, int index, Object context) {
        // Computed before the switch from the state at entry: 2 when a row is selected and 4
        // otherwise. It is passed to setQuery for 1511 to 1513, while 1514 always passes 2.
        int phaseWhenFound = rowSelected ? 2 : 4;

        switch (event) {
            // Clears the selection flag but keeps selectedIndex, then opens the step list in phase
            // 4.
            case 1517:
                rowSelected = false;
                setPhase(4);
                return true;
            case 1516:
                // Stores the clicked row's index, marks it as chosen, points model at that step's
                // point and moves to phase 2.
                selectedIndex = index;
                rowSelected = true;
                model = directions.getPointAt(selectedIndex);
                setPhase(2);
                return true;
            // There is no return here, so 1505 sets model and then falls through to the default,
            // letting the base class handle the event.
            case 1505:
                model = filter.current();
            default:
                return super.visit(event, index, context);
            case 1515:
                host.openList(filter.current(), null, subtitle, filter, offset, limit);
                return true;
            case 1514:
                model = filter.current();
                setQuery(StringLookup.lookup(725), 8, 2);
                return true;
            case 1511:
                setQuery(StringLookup.lookup(721), 5, phaseWhenFound);
                return true;
            case 1512:
                setQuery(StringLookup.lookup(722), 6, phaseWhenFound);
                return true;
            case 1513:
                setQuery(StringLookup.lookup(723), 7, phaseWhenFound);
                return true;
        }
    }

    @Override
    protected void start() {
        // -1 from getIndex means nothing is selected. rowSelected stays as reset left it in
        // that case.
        this.selectedIndex = directions.getIndex();
        if (this.selectedIndex != -1) {
            this.rowSelected = true;
            this.model = directions.getPointAt(selectedIndex);
        } else {
            this.model = null;
        }
        // The subtitle comes from the directions' time text and is passed on in createRequest and
        // the 1515 openList call.
        this.subtitle = directions.getTimeText();
        super.start();
    }

    @Override
    protected void reset() {
        // A selectedIndex of -1 matches the "nothing selected" value that start reads from
        // getIndex.
        this.directions = null;
        this.selectedIndex = -1;
        this.rowSelected = false;
        super.reset();
    }

    @Override
    protected short getLogCode() {
        return 86;
    }

    @Override
    protected ContainerItem buildItems() {
        // Phase 4 is the one phase that shows the step list; every other phase uses the base
        // items.
        return phase == 4 ? buildEntries() : super.buildItems();
    }

    @Override
    protected ContainerItem buildHeader() {

        // Six menu rows, one per addRow call, matching the initial capacity. n gives each row its
        // position from 0 to 5, and their action codes (1511 to 1515 and 1505) are the ones
        // handled in visit.
        Vector entries = new Vector(6);
        int n = 0;
        addRow(StringLookup.lookup(721), 1511, entries, n++);
        addRow(StringLookup.lookup(722), 1512, entries, n++);
        addRow(StringLookup.lookup(723), 1513, entries, n++);
        addRow(StringLookup.lookup(725), 1514, entries, n++);
        addRow(StringLookup.lookup(724), 1515, entries, n++);
        addRow(StringLookup.lookup(727), 1505, entries, n++);
        StyledString header = StyledString.of(StringLookup.lookup(730), Tag.HEADER);
        Triple hh = new Triple(new LayoutBuilder().span(header).build(),null);
        return new ContainerItem(0,
                title, hh, entries, null, null);
    }
}
