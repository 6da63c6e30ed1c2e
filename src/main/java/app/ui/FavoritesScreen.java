/*
 * Screen that lists every lab from the lab manager and lets the user switch each one on or off.
 * start builds the menu model and its balloon. Each lab row carries an id that encodes the
 * opposite action, and visit applies it, rebuilds the rows through refreshList and reports the
 * change to the client callback. Gesture and key handlers route input to the balloon and update a
 * state code that isActive reads. The state is 3 while the screen is in use and 1 after the key
 * action 8 closes it.
 */
package app.ui;

import app.directions.ClientCallback;
import app.directions.StringLookup;
import graphics.Image;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import labs.Lab;
import labs.LabManager;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import model.ContainerItem;
import model.LayoutFactory;
import model.Triple;
import R.AppContext;
import util.StringUtil;

import java.util.Vector;

public class FavoritesScreen extends AbstractController {

    protected FavoritesScreen(WizardController controller, ClientCallback datasink) {
        super(controller);
        state = 3;
        dataSink = datasink;
    }

    private void refreshList() {
        // Both fields are set only by start, so a toggle that arrives before start skips the
        // redraw.
        if (balloon != null && menu != null) {
            menu.setChildren(buildFavoriteItems());
            balloon.refresh();
        }
    }

    private Vector buildFavoriteItems() {
        Vector vector = new Vector();
        // The list position i becomes the row index, which visit later receives as j to find the
        // same lab.
        Lab allLabs[] = LabManager.getInstance().getLabs();
        Image image = UIHelper.getInstance().getActionIcons().getGlyph(UIHelper.glyph82);
        // blank image of the same size for labs that are switched off
        Image image1 = AppContext.getInstance().getImages().createImage(image.getWidth(), image.getHeight());
        for (int i = 0; i < allLabs.length; i++) {
            Lab lab = allLabs[i];
            LayoutBuilder builder = (new LayoutBuilder()).setTexts((new StyledString[] {
                    StyledString.ofTerminal(lab.getTitle(), Tag.TITLE), StyledString.ofTerminal(StringUtil.formatOne(
                            StringLookup.lookup(506), lab.getAuthor()), Tag.CAPTION),
                    StyledString.ofTerminal(lab.getDescription(), Tag.DESCRIPTION)
            })).setIcon(lab.getIcon()).setIndex(i).setAlignment(17);
            // An enabled lab gets id 1101, which visit handles by disabling it, and a disabled lab
            // gets 1100, which enables it; the glyph is shown only for enabled labs.
            if (lab.isEnabled()) {
                builder.setId(1101);
                builder.setImage(image);
            } else {
                builder.setId(1100);
                builder.setImage(image1);
            }
            vector.addElement(builder.build());
        }

        return vector;
    }

    private ContainerItem buildMenuModel() {
        StyledString texts[] = new StyledString[3];
        texts[0] = StyledString.ofTerminal(StringLookup.lookup(504), Tag.TITLE);
        texts[1] = StyledString.ofTerminal(StringLookup.lookup(502), Tag.CAPTION);
        texts[2] = StyledString.ofTerminal(StringLookup.lookup(503), Tag.CAPTION);
        ItemHolder holder = ItemHolder.ofText(UIHelper.prefixGlyph(UIHelper.glyph129), UIHelper.getInstance()
                .getTopOverlay());
        TextLabel textLabel = (new LayoutBuilder()).setTexts(texts).setHolder(holder).build();
        Triple triple = new Triple(textLabel, null);
        // The header label pairs three texts with a glyph holder, and the lab rows are built fresh
        // each time.
        return new ContainerItem(null, triple, buildFavoriteItems(), null);
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        // Hit code 2001 keeps the screen open (3); 2002 is handled like key code 7; every other
        // result sets state 4.
        switch (balloon.hitTest(event)) {
            case 2001:
                state = 3;
                break;
            case 2002:
                state = handleKey(KeyEventData.ofCode(7));
                break;

            default:
                state = 4;
                break;
        }
        return state;
    }

    @Override
    public int handleKey(KeyEventData key) {
        // Action 8 sets state 1, which makes isActive true; any other key goes to the balloon and
        // keeps state 3.
        if (key.getAction() == 8) {
            state = 1;
        } else {
            balloon.onKey(key);
            state = 3;
        }
        return state;
    }

    @Override
    public boolean visit(int i, int j, Object obj) {
        LabManager labmanager = LabManager.getInstance();
        // A row index at or past the lab count is rejected before the array is read.
        if (j >= labmanager.getLabs().length)
            return false;
        Lab lab = labmanager.getLabs()[j];
        switch (i) {
            case 1100:
                // After enabling, refreshList rebuilds the rows, so this lab's row now carries
                // 1101 and a second selection disables it.
                labmanager.enable(lab);
                refreshList();
                dataSink.showMessage(StringUtil.formatOne(StringLookup.lookup(505), lab.getTitle()));
                break;

            case 1101:
                labmanager.disable(lab);
                refreshList();
                dataSink.showMessage(StringUtil.formatOne(StringLookup.lookup(507), lab.getTitle()));
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    protected void start() {
        state = 3;
        // The menu must exist before the balloon is created from it, and refreshList needs both.
        menu = buildMenuModel();
        balloon = LayoutFactory.getInstance().createElement(menu, this);
        // Selection -1 starts with no row selected.
        balloon.setSelection(-1);
    }

    @Override
    public Layer getHint() {
        return KeyBindings.pageDownKey;
    }

    @Override
    public Layer getLastBalloon() {
        // The home key is offered only while the app context is not logged out.
        return AppContext.getInstance().isLoggedOut() ? null : KeyBindings.homeKey;
    }

    @Override
    public boolean isActive() {
        return state == 1 || state == 2;
    }

    private ContainerItem menu;
    /**
     * Values used here are 1 (closing), 3 (open) and 4 (unhandled gesture); isActive also treats 2
     * as active.
     */
    private int state;
    private final ClientCallback dataSink;
}
