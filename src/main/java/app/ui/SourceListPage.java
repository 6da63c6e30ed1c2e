/*
 * Shows the alerts attached to the current and upcoming route estimates of a Directions object,
 * grouped per route, and opens alert links. attachSource stores the source and then calls begin.
 * start rebuilds the view from buildSourceItems, which reads the source, so the source must be set
 * before start runs. Gestures are mapped through the view's hit test, and keys are either consumed
 * or forwarded to the view. visit handles action 5 from link rows by opening the first part of the
 * alert's split URL.
 */
package app.ui;

import app.directions.Directions;
import app.directions.RouteNode;
import app.directions.TrackSegments;
import app.map.UIHelper;
import app.map.StyledString;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.KeyBindings;
import app.map.Tag;
import model.ContainerItem;
import model.LayoutFactory;
import app.directions.StringLookup;
import R.AppContext;
import R.Log2;
import input.KeyEventData;
import input.GestureEvent2;
import input.Layer;
import proto.ProtoMessage;
import util.StringUtil;

import java.io.IOException;
import java.util.Vector;

public class SourceListPage extends AbstractController {

    private Directions source;

    private boolean loaded;

    public SourceListPage(WizardController pageContext) {
        super(pageContext);
    }

    /**
     * Returns null for empty input. A scheme is prepended unless the lowercased text already
     * starts with "http:" or "https:".
     */
    private static String[] splitUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        } else {
            if (!url.toLowerCase().startsWith("http:") && !url.toLowerCase().startsWith("https:")) {
                url = "http://" + url;
            }
            return StringUtil.splitUrl(url);
        }
    }

    /**
     * The first element of the split URL, or null when the input is empty or the split yields
     * nothing.
     */
    private static String getHost(String url) {
        String[] x = splitUrl(url);
        if (x == null || x.length < 1) {
            return null;
        } else {
            return x[0];
        }
    }

    /**
     * The second element of the split URL, or null when there are fewer than two parts;
     * buildSourceItems uses it as the link label.
     */
    private static String getPath(String url) {
        String[] x = splitUrl(url);
        if (x == null || x.length < 2) {
            return null;
        } else {
            return x[1];
        }
    }


    @Override
    public int handleEvent(GestureEvent2 event) {
        // Hit 2001 returns 3. Hit 2002 is replayed as key code 7, which handleKey forwards to the
        // view, also returning 3. Any other hit returns 4.
        switch (balloon.hitTest(event)) {
            case 2001:
                return 3;
            case 2002:
                return handleKey(KeyEventData.of(7));
            default:
                return 4;
        }

    }

    @Override
    public int handleKey(KeyEventData input) {
        // Key code 8 returns 1 without reaching the view; every other key goes to the view and
        // returns 3.
        switch (input.getCode()) {
            case 8:
                return 1;
            default:
                balloon.onKey(input);
                return 3;
        }
    }

    public void attachSource(Directions source) {
        setSource(source);
        super.begin();
    }

    @Override
    public boolean visit(int event, int index, Object context) {
        switch (event) {
            case 5: {
                // Index is the alert index stored on the link row, and field 3 holds its URL. When
                // the URL has no first part, the break falls through to return false, marking the
                // event as unhandled.
                String host = getHost(source.getAlert(index).getString(3));
                if (StringUtil.isEmpty(host)) {
                    break; // no url
                }
                try {
                    // A failed open is only logged, and the event still counts as handled.
                    this.host.getApp().openUrl(host);
                } catch (IOException io) {
                    Log2.error("loadAlertUrl", io);
                }
                return true;
            }
            default:
                return false;
        }
        return false;
    }

    @Override
    protected void start() {
        this.loaded = false;

        // The view is rebuilt from the current source on every start, so a source replaced through
        // setSource shows up on the next start.
        this.balloon = LayoutFactory.getInstance().createView(buildSourceItems(), this);
        this.balloon.setSelection(-1);
    }

    public void setSource(Directions source) {
        this.source = source;
    }

    @Override
    public Layer getHint() {
        return KeyBindings.helpKey;
    }

    @Override
    public Layer getLastBalloon() {
        // In embedded mode no last balloon is offered.
        return AppContext.getInstance().isEmbedded()
                ? null
                :  KeyBindings.homeKey;
    }

    @Override
    public boolean isActive() {
        return loaded;
    }

    protected ContainerItem buildSourceItems() {
        Vector elements = new Vector();
        boolean seenFirst = false;
        int position = 0;

        TrackSegments estimates = source.getEstimates();

        /*
         * Отфильтруем элементы которые содержат конкретную
         * информацию и заголовок
         */
        for (int i = 0; i < estimates.size(); i++) {
            RouteNode estimate = estimates.get(i);
            // Only current or upcoming estimates contribute groups.
            if (!estimate.isCurrent() && !estimate.isUpcoming()) {
                continue;
            }
            ProtoMessage route = estimate.getRoute().getMessage();
            // Field 17 holds the alert indexes for the route. Routes without it are skipped before
            // a group number is used, so kept estimates get consecutive groups: three kept
            // estimates get 0, 1 and 2.
            if (!route.has(17)) {
                continue;
            }

            if (seenFirst) {
                position++;
            } else {
                seenFirst = true;
            }
            // A group of links

            {
                int index;
                // The header is the glyph of the route's time icon, a space, then the route name.
                String header = UIHelper.prefixGlyph(settings.getIconCache().resolve(estimate.getRoute().getTime()))
                        + " " + estimate.getRoute().getName();

                elements.addElement(new LayoutBuilder()
                        .span(StyledString.of(header, Tag.GROUP))
                        .align(2)
                        .group(position)
                        .build());

                for (int k = 0; k < route.getCount(17); k++) {
                    index = route.getInt(17, k);
                    ProtoMessage ref = source.getAlert(index);

                    // A text row is added only when the alert has a title (field 1) or a detail
                    // (field 2), each styled differently.
                    if (ref.has(1) || ref.has(2)) {

                        Vector texts = new Vector(2);

                        if (ref.has(1)) {
                            texts.addElement(StyledString.of(ref.getString(1), Tag.EMPHASIS));
                        }
                        if (ref.has(2)) {
                            texts.addElement(StyledString.of(ref.getString(2), Tag.DETAIL));
                        }

                        elements.addElement(new LayoutBuilder()
                                .spans(texts)
                                .group(position)
                                .build());
                    }

                    // A link row is independent of the text row. An alert with only a URL still
                    // gets a link. When the split URL has no second part, the continue skips only
                    // the link.
                    if (ref.has(3)) {
                        String host = getPath(ref.getString(3));
                        if (StringUtil.isEmpty(host)) {
                            continue;
                        }

                        StyledString link = StyledString.of(host, Tag.ACCENT);
                        // Action 5 plus the alert index lets visit look the alert up again. The
                        // label shows the second part of the URL, while visit opens the first
                        // part.
                        LayoutBuilder mark = new LayoutBuilder()
                                .span(link)
                                .action(5)
                                .align(11)
                                .index(index)
                                .group(position);

                        mark.trailing(ItemHolder.ofText(String.valueOf(UIHelper.linkGlyph), settings.getFont()));
                        elements.addElement(mark.build());
                    }
                }
            }
        }

        // The list title is lookup 15, with all groups in one flat element list distinguished by
        // their group numbers.
        return new ContainerItem(StringLookup.lookup(15), null, elements, null);
    }
}
