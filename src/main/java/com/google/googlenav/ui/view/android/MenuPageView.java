/*
 * Builds tab pages for items of kind 1. Codes 8 and 10 give a detail page: a list with optional
 * search panels and a details panel shown when the list is empty. Code 11 gives a template list
 * with up to three buttons, and any other item goes to the parent class. The first button either
 * opens a small two-option menu, when its action is 306, or passes its label to handleItem; the
 * other two buttons always do the latter. The menu component stays in the menu field until dismiss
 * disposes of it, and events 333 and 334 are dispatched when it opens and closes. onChanged swaps
 * the detail list's adapter while keeping its scroll state and selection.
 */
package com.google.googlenav.ui.view.android;

import app.map.StyledString;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.Tag;
import com.google.googlenav.android.ActivityResultListener;
import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidUi;
import common.Strings;
import model.Component;
import model.PlaceDialogState;
import app.map.TextLabel;
import model.ChildrenNode;
import model.ContainerItem;
import model.ColumnItem;
import model.Item;
import model.LayoutFactory;
import state.TabState;

import java.util.Vector;

public class MenuPageView extends ListMenuView implements ActivityResultListener {
    public MenuPageView(BaseMapsActivity activity, MapsDialogFactory controller, boolean compactMode,
            boolean showFooter) {
        super(activity, controller);
        this.compact = compactMode;
        this.showFooter = showFooter;
    }

    /**
     * Set by showMenu. closeMenu disposes of it and dispatches event 334 whenever it is non-null.
     */
    Component menu;
    /**
     * Both panels are created only in buildDetailView when showFooter is true. Otherwise they stay
     * null, and selectItem and onChanged skip them.
     */
    private SearchFieldController headerPanel;
    private SearchFieldController footerPanel;

    private final boolean compact;
    private final boolean showFooter;

    /**
     * The request code that getRequestCode reports for results delivered to handleActivityResult.
     */
    private final static int MENU_REQUEST = 4;
    
        
  
    /**
     * Builds the list page for a tab. The three buttons are bound only when tab.triple exists,
     * and each one only when its card is non-null.
     */
    private View createListView(PlaceDialogState tab) {
        LinearLayout parent = (LinearLayout) getLayoutInflater().inflate(R.layout.list_with_buttons,null);
        ListView listView = (ListView)parent.findViewById(R.id.list);
        listView.setItemsCanFocus(true);
        
        listView.setAdapter(new TemplateAdapter(getContext(),tab, controller));
        // Typing filters the list only when the tab reports it as filterable.
        listView.setTextFilterEnabled(tab.isFilterable());
        setListListeners(tab, listView);
    
        
        if (tab.triple != null) {
            bindButton(parent, R.id.list_button1, tab.triple.first);
            bindButton(parent, R.id.list_button2, tab.triple.second);
            bindButton(parent, R.id.list_button3, tab.triple.third);
        }
        // Restores the tab's previous selection. selectedIds is indexed by
        // TabState.currentTab.
        listView.setSelection(selectedIds[TabState.currentTab]);
        return parent;
    }

    /**
     * The details scroll view is added to the frame and is also the list's empty view, so it shows
     * only when the list has no rows. Both search panels start hidden and become visible only with
     * showFooter. compact picks mode 1 instead of 2. The panel inflated as a footer goes into the
     * list as a header row, while the other stays inside the details view.
     */
    private View buildDetailView(ColumnItem items) {
        FrameLayout parent = (FrameLayout) getLayoutInflater().inflate(R.layout.list_frame,null);

        ScrollView details = (ScrollView) getLayoutInflater().inflate(
                R.layout.column_details,null);
        TextView label = (TextView) details
                .findViewById(R.id.column_label);
        TextView address = (TextView) details
                .findViewById(R.id.column_address);
        label.setText(items.headerText);
        // When footerText is null, the address keeps the text from the layout.
        if (items.footerText != null) {
            address.setText(items.footerText);
        }
        TextView description = (TextView) details
                .findViewById(R.id.column_description);
        description.setText(Strings.get(218));
        updateVisibility(items, details);

        
        View headerPanel = details.findViewById(R.id.column_search_header);
        View footerPanel = getLayoutInflater().inflate(R.layout.search_panel,null);
        headerPanel.setVisibility(View.GONE);
        footerPanel.setVisibility(View.GONE);
        ListView listView = (ListView) parent
                .findViewById(R.id.list);
        if (showFooter) {
            headerPanel.setVisibility(View.VISIBLE);
            footerPanel.setVisibility(View.VISIBLE);
            this.headerPanel = new SearchFieldController(controller, this,
                    compact ? 1 : 2);
            this.headerPanel.bind(items.split, headerPanel);
            this.footerPanel = new SearchFieldController(controller, this,
                    compact ? 1 : 2);
            this.footerPanel.bind(items.split, footerPanel);
            listView.addHeaderView(footerPanel);
        }
        
        listView.setItemsCanFocus(true);
        listView.setAdapter(new ItemListAdapter(getContext(),items));
        setListListeners(items,listView);

        parent.addView(details);
        listView.setEmptyView(details);
        return parent;
    }

    /**
     * A null card leaves the button as the layout defines it. Otherwise the button shows the
     * card's text, sends clicks to onButtonClick and becomes visible.
     */
    private void bindButton(View parent, int id, TextLabel infoCard) {
        if (infoCard != null) {
            Button button = (Button) parent.findViewById(id);
            button.setText(AndroidUi.formatText(infoCard.primaryText));
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Acts only when mode is 0. With rows, the label is shown, the address is shown only with
     * showFooter, and the description is hidden. With size 0, the label and address are GONE and
     * the description is VISIBLE.
     */
    private void updateVisibility(ColumnItem items, View details) {
        if (items.mode != 0) {
            return;
        }
        View label = details.findViewById(R.id.column_label);
        int flag = items.size() > 0 ? View.VISIBLE : View.GONE;
        label.setVisibility(flag);
        
        flag = items.size() > 0 && showFooter ? View.VISIBLE : View.GONE;
        View address = details.findViewById(R.id.column_address);
        address.setVisibility(flag);
        
        flag = items.size() > 0 ? View.GONE : View.VISIBLE;
        View description = details.findViewById(R.id.column_description);
        description.setVisibility(flag);
    }
    

  

    @Override
    protected View createPageView(Item item) {
        // Codes 8 and 10 expect a ColumnItem; code 11 expects a ContainerItem, which is wrapped
        // through PlaceDialogState.of.
        if (item.kind == 1) {
            switch (item.code) {
            case 8:
            case 10:
                return buildDetailView((ColumnItem) item);
            case 11: 
                return createListView(PlaceDialogState.of((ContainerItem) item));
            }
        }
        return super.createPageView(item);
    }

    @Override
    protected ListView findTabListView(Item item ,TabHost tabs) {
        // Within category 1, kinds 8, 10 and 11 (the pages createPageView builds) read the list
        // from the current tab by id.
        switch (item.kind == 1 ? item.code : -1) {
        case 8:
        case 10:
        case 11:
            View view = tabs.getCurrentView();
            return (ListView) view.findViewById(R.id.list);
        default:
            return super.findTabListView(item, tabs);    
        }
    }

    /**
     * Only RESULT_OK dispatches event 320; any other result code is ignored.
     */
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            controller.dispatchEvent(320, -1, null);
        } 
    }
    
 

    /**
     * The entry's label is the name styled with TAG_72. Its id is how the menu identifies which
     * option was picked.
     */
    private void addMenuOption(String name, int id, Vector vector) {
        StyledString label = StyledString.of(name, Tag.TAG_72);
        vector.addElement(new LayoutBuilder().setLabel(label).setId(id).build());
    }  
    
 
    
    @Override
    protected void onButtonClick(View v) {
        // The button cases read state.triple, which is non-null whenever createListView bound
        // those buttons.
        PlaceDialogState state = getCurrentPage();
       
        switch (v.getId()) {
        case R.id.list_button1:
            // Action 306 opens the option menu instead of handling the label.
            if (state.triple.first.getActionId() == 306) {
                showMenu();
            } else {
                handleItem(state.triple.first);        
            }
            break;
        case R.id.list_button2:
            handleItem(state.triple.second);        
            break;
        case R.id.list_button3:
            handleItem(state.triple.third);        
    
        }
    }
    
    /**
     * The parent applies the selection first, and then each existing search panel is told the new
     * position.
     */
    @Override
    protected void selectItem(AdapterView list, int position) {
        super.selectItem(list, position);
        if (headerPanel != null) {
            headerPanel.onStateChanged(position);
        }
        if (footerPanel != null) {
            footerPanel.onStateChanged(position);
        }
    }    

    @Override
    public void onChanged() {
        if (pageData instanceof ColumnItem) {

            if (footerPanel != null) {
                footerPanel.updateText();
                footerPanel.initClearButton();
            }
            if (headerPanel  != null) {
                headerPanel.updateText();
                headerPanel.initClearButton();
            }
            ColumnItem items = (ColumnItem) pageData;
            
            View details = (View)contentView.findViewById(R.id.column_details);
            updateVisibility(items, details);     
            // The list's saved state is restored after the adapter is replaced, so the scroll
            // position survives the swap.
            Parcelable state = getActiveListView().onSaveInstanceState();
            getActiveListView().setAdapter(new ItemListAdapter(getContext(), items));
            getActiveListView().onRestoreInstanceState(state);
            // A selection is reapplied only when selectedIndex is above 0.
            if (selectedIndex > 0) {
                setSelectedIndex(selectedIndex);
            }
        }
        super.onChanged();
    }

    @Override
    public void dismiss() {
        // The menu is closed before the dialog itself goes away.
        closeMenu();
        super.dismiss();
    }

    private void closeMenu() {
        if (menu != null) {
            menu.dispose();
            controller.dispatchEvent(334, -1, null);
        }
    }

    @Override
    public int getRequestCode() {
        return MENU_REQUEST;
    }

    @Override
    protected ListView getActiveListView() {        
        return (ListView)contentView.findViewById(R.id.list);
    } 

    /**
     * Offers two options with ids 0 and 1 (strings 34 and 35) under title string 37, in a
     * PlaceDialogState of type 2; an InviteListener receives the choice. A selection of -1 starts
     * the menu with no entry selected, and event 333 is dispatched once the menu exists.
     */
    protected void showMenu() {
        Vector options = new Vector();
        addMenuOption(Strings.get(34), 0, options);
        addMenuOption(Strings.get(35), 1, options);

        PlaceDialogState list = new PlaceDialogState(2, Strings.get(37), null,
                options, null, null);
        menu = LayoutFactory.getInstance().createElement(list,
                new InviteListener(this));
        menu.setSelection(-1);
        controller.dispatchEvent(333,-1, null);
        
    }
    
    /**
     * Returns the controller's item when it is a PlaceDialogState. Otherwise the item must be a
     * ChildrenNode, and the page of the current tab among its children is returned.
     */
    protected PlaceDialogState getCurrentPage() {
        if (controller.getItem() instanceof PlaceDialogState) {
            return (PlaceDialogState) controller.getItem();
        }
        ChildrenNode node = (ChildrenNode) controller.getItem();
        return (PlaceDialogState)getCurrentTabPage(node.children);
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // The printKey entry opens the menu. onAfterClick runs on both paths.
        if (getMenuItems()[id] == KeyBindings.printKey) {
            handled = true;
            showMenu();
        } else {
            handled = super.onMenuItemClick(item);
        }
        onAfterClick();
        return handled;
    }

}
