/*
 * Offers a two-choice order selection: action 501 sets ascending, 502 sets descending, and either
 * one marks the page changed, which isActive reports. start builds the balloon from buildOptions
 * with no selection. Key code 8 calls finish2 and returns 1. Every other key, and every gesture,
 * returns 4 without reaching the balloon.
 */
package app.ui;

import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.directions.StringLookup;
import input.GestureEvent2;
import input.Layer;
import input.KeyEventData;
import model.ContainerItem;
import model.Definition;
import model.LayoutFactory;
import model.Quad;
import app.directions.NavSettings;

public class SortOrderPage extends AbstractController {

    /**
     * Valid only when changed is true. Otherwise it keeps its default or an earlier choice.
     */
    private boolean ascending;
    /**
     * Set by either choice and never cleared within this class.
     */
    private boolean changed;

    public SortOrderPage(WizardController context) {
        super(context);
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        // Gestures are not hit-tested against the balloon.
        return 4;
    }

    @Override
    public int handleKey(KeyEventData key) {
        int keyCode = key.getKeyCode();
        if (keyCode == 8) {
            finish2();
            return 1;
        }
        return 4;
    }

    @Override
    public boolean visit(int id, int index, Object data) {
        boolean handled = true;

        switch (id) {
            case 501:
                this.ascending = true;
                this.changed = true;
                break;
            case 502:
                this.ascending = false;
                this.changed = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    protected void start() {
        this.balloon = LayoutFactory.getInstance().createElement(buildOptions(), this);
        this.balloon.setSelection(-1);
    }

    @Override
    public Layer getHint() {
        return KeyBindings.undoKey;
    }

    @Override
    public Layer getLastBalloon() {
        return KeyBindings.loadKey;
    }

    @Override
    public boolean isActive() {
        return this.changed;
    }

    public boolean isAscending() {
        return this.ascending;
    }

    /**
     * The first Quad slot is the descending choice (text 150, action 502) and the second is
     * ascending (text 2, action 501). The container also carries a terms definition built from the
     * terms URL and texts 991 and 611.
     */
    protected ContainerItem buildOptions() {
        LayoutBuilder descBuilder = new LayoutBuilder();
        descBuilder.setContent(StyledString.of(StringLookup.lookup(150), Tag.TAG_13));
        descBuilder.setAction(502);

        LayoutBuilder ascBuilder = new LayoutBuilder();
        ascBuilder.setContent(StyledString.of(StringLookup.lookup(2), Tag.TAG_13));
        ascBuilder.setAction(501);

        Quad quad = new Quad(descBuilder.build(), ascBuilder.build(), null, null);
        return new ContainerItem(2, StringLookup.lookup(902), null, null, null, null,
                Definition.create(NavSettings.getTermsUrl(), null, StringLookup.lookup(991), StringLookup.lookup(611), 1, true), quad, null, null);
    }
}
