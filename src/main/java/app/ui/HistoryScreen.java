/*
 * Shows a menu of three fixed legal pages. An authenticated account also gets a fourth entry that
 * opens a URL through the host app. visit maps action ids 120 to 123 to the matching NavSettings
 * URL. menuState records the outcome of the last event or action, and isActive is true only when
 * it is 1 or 2.
 */
package app.ui;

import app.directions.AccountSession;
import app.directions.NavSettings;
import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import R.Log2;
import model.ContainerItem;
import model.Definition;
import model.LayoutFactory;
import model.StyledNode;
import input.GestureEvent2;
import input.KeyEventData;

import java.io.IOException;
import java.util.Vector;

public class HistoryScreen extends AbstractController {

    /**
     * Starts at 3 and is set back to 3 on every start.
     */
    private int menuState = 3;

    protected HistoryScreen(WizardController context) {
        super(context);
    }

    /**
     * Builds a styled document for the URL and shows it with no selection. It sets menuState to 1,
     * so isActive becomes true.
     */
    private void openPage(String url) {
        Definition htmlItem = Definition.create(
                url, null, StringLookup.lookup(991), StringLookup.lookup(612), 1, false);
        StyledNode element = new StyledNode(null, 0, htmlItem, null);
        LayoutFactory.getInstance().createStyled(element).setSelection(-1);
        menuState = 1;
    }

    private ContainerItem buildMenu() {
        Vector items= new Vector();
        items.addElement(new LayoutBuilder().text(StyledString.of(StringLookup.lookup(902), Tag.MENU_ITEM)).actionId(120).build());
        items.addElement(new LayoutBuilder().text(StyledString.of(StringLookup.lookup(667), Tag.MENU_ITEM)).actionId(121).build());
        items.addElement(new LayoutBuilder().text(StyledString.of(StringLookup.lookup(544), Tag.MENU_ITEM)).actionId(122).build());
        boolean  isaccountAuthenticated = AccountSession.getInstance().isAuthenticated();
        // The fourth entry, action 123, is added only while the account session is authenticated.
        if (isaccountAuthenticated) {
            items.addElement(new LayoutBuilder().text(StyledString.of(StringLookup.lookup(1006), Tag.MENU_ITEM)).actionId(123).build());
        }
        return new ContainerItem(2, StringLookup.lookup(657), null, items, null,null);
    }

   @Override
   public int handleEvent(GestureEvent2 event) {
       int result;
       switch (balloon.hitTest(event)) {
       case 2001:
           menuState = 3;
           result = menuState;
           break;
       case 2002:
           // Hit 2002 sends key code 7, which is not 8, so handleKey passes it to the balloon and
           // sets menuState to 3.
           menuState = handleKey(KeyEventData.create(7));
           result = menuState;
           break;
       default:
           menuState = 4;
           result = 4;
           break;
       }
       return result;
   }

    @Override
    public int handleKey(KeyEventData key) {
        int result;
        switch(key.getCode()){
        case 8:
            menuState = 1;
            result = menuState;
            break;
        default:
            balloon.onKey(key);
            menuState = 3;
            result = menuState;
            break;
        }
        return result;
    }

    @Override
    public boolean  visit(int resourceId,int l, Object data) {
        boolean  result = false;
        switch(resourceId){
        case 120:
        	openPage(NavSettings.getTermsUrl());
            result = true;
            break;
        case 121:
            openPage(NavSettings.getPrivacyUrl());
            result = true;
            break;
        case 122:
            openPage(NavSettings.getLegalNoticesUrl());
            result = true;
            break;
        case 123:
            // An IOException from opening the URL is only logged; the action still counts as
            // handled.
            try {
                host.getApp().openUrl(NavSettings.getHistoryUrl());
            }
            catch (IOException ex) {
                Log2.error("webHistoryUrl", ex);
            }
            result = true;
            break;
        }
        return result;
    }

    @Override
    protected void start() {
        menuState = 3;
        this.balloon = LayoutFactory.getInstance().createElement(buildMenu(),this);
        this.balloon.setSelection(-1);
    }

    @Override
    public boolean  isActive() {
        return (menuState == 1) || (menuState == 2);
    }
}
