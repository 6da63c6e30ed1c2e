/*
 * Shows template pages as info cards, plus a list page for items of kind 1 with code 9, built from
 * a ColumnItem with an optional search footer. createPageView stores that item in currentItem.
 * Later code casts currentItem to PlaceDialogState for card data and to ColumnItem for list data.
 * A click on a card passes the card's label to handleItem, and a click on its banner opens the
 * label's fontName value as a URL. onChanged refreshes the search footer text and replaces the
 * list adapter, so the list reflects the item's current contents.
 */
package com.google.googlenav.ui.view.android;

import app.map.StyledString;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.map.ItemHolder;
import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidUi;
import model.PlaceDialogState;
import model.TemplateState;
import model.Triple;
import app.map.TextLabel;
import platform.BitmapImage;
import util.StringUtil;
import graphics.Image;
import model.ColumnItem;
import model.Item;

public class EntryListView extends ListMenuView {
    /**
     * Stays null until createPageView receives a kind 1, code 9 item. getCurrentPage and
     * getCurrentState both cast it to PlaceDialogState.
     */
    private Item currentItem;

    /**
     * Assigned by buildListView and returned by getActiveListView.
     */
    private ListView listView;
    private SearchFieldController footerPanel;

    public EntryListView(BaseMapsActivity activity,
            MapsDialogFactory controller) {
        super(activity,  controller);
    }

    /**
     * Builds the item view for the info card contained in the given template.
     * 
     * @param inflater
     * @param template
     *            The templates whose info card (the third, clickable one) is shown
     */
    @Override
    protected View createTemplateLayout(LayoutInflater inflater,
            Triple template, int index) {
        // The whole card is a click target; onButtonClick recognises it by the info_card id.
        View detail = inflater.inflate(R.layout.info_card,null);
        detail.setOnClickListener(this);
        return bindItemView(detail, template.third, index);
    }

    /**
     * Fills the card's icon, banner and description from the label. When primaryText is empty, the
     * description keeps whatever text the layout already holds.
     */
    private View bindItemView(View itemLayout, TextLabel info, int index) {
        ImageView leftIcon = (ImageView) itemLayout.findViewById(R.id.info_card_icon);
        loadThumbnail(leftIcon, info);

        ImageView banner = (ImageView) itemLayout.findViewById(R.id.info_card_banner);
        loadBanner(banner, info);
        // Banner clicks reach onButtonClick under the info_card_banner id.
        banner.setOnClickListener(this);

        StyledString[] text = info.primaryText;
        if (text.length > 0) {
            TextView description = (TextView) itemLayout
                    .findViewById(R.id.info_card_description);
            description.setText(AndroidUi.formatText(text));
        }
        return itemLayout;
    }
    
    @Override
    protected View createPageView(Item item) {
        // Every other combination of kind and code is built by the parent class.
        if (!(item.kind == 1 && item.code == 9)) {
            return super.createPageView(item);
        }
        currentItem = item;
        return buildListView((ColumnItem)item);
    }
    
    private View buildListView(ColumnItem column) {
        LinearLayout parent = (LinearLayout) getLayoutInflater().inflate(
                R.layout.entry_list, null);
        listView = (ListView)parent.findViewById(R.id.details_list);
            
        addListHeader(getLayoutInflater(), getCurrentState(), listView);
        listView.setAdapter(new ItemListAdapter2(getContext(), column));
        setListListeners(column, listView);
        // The empty view is found in the dialog's own content, not in the inflated parent.
        listView.setEmptyView(findViewById(R.id.column_details));
        
        // The search footer is created only when the column has a split. Without one, footerPanel
        // keeps its earlier value, which may be null.
        if (column.split != null) {
            View footer = getLayoutInflater().inflate(R.layout.search_panel, null);
            footerPanel = new SearchFieldController(controller, this, 3);
            footerPanel.bind(column.split, footer);
            parent.setOnFocusChangeListener(footerPanel);
            listView.addFooterView(footer);
        }
    
        listView.setItemsCanFocus(true);
        return parent;
    }

    /**
     * Shows the card's left icon. It falls back to a fixed drawable when there is no icon or the
     * image is not a BitmapImage, since only a BitmapImage supplies a Bitmap.
     */
    public static void loadThumbnail(ImageView forItemAt, TextLabel card) {
        // The icon is read through the holder's provider by its source. A missing holder gives a
        // null image and therefore the placeholder.
        ItemHolder icon = card.leftIcon;
        
        Image image = (icon != null ? icon.iconProvider
                .getIcon(icon.source) : null);
        if (image == null  || !(image instanceof BitmapImage)) {
            forItemAt.setImageResource(R.drawable.friend_avatar_placeholder);
        } else {
            BitmapImage imageHolder = (BitmapImage) image;
            forItemAt.setImageBitmap(imageHolder.getBitmap());
        }
    }

    /**
     * Does nothing when StringUtil.isEmpty reports the URL as empty. Otherwise it starts a VIEW
     * intent for the parsed URI.
     */
    private void openUrl(String url) {
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }
    
    /**
     * Hides the banner (GONE) unless a BitmapImage is available, and sets it VISIBLE when one is.
     * This way a reused view always matches the current card.
     */
    public static void loadBanner(ImageView banner, TextLabel info) {
        ItemHolder topIcon = info.topIcon;
        Image topImage = (topIcon!= null ? topIcon.iconProvider
                .getIcon(topIcon.source) : null);
        if (topImage == null || !(topImage instanceof BitmapImage)) {
            banner.setVisibility(View.GONE);
        } else {
            BitmapImage imageHolder = (BitmapImage) topImage;
            banner.setImageBitmap(imageHolder.getBitmap());
            banner.setVisibility(View.VISIBLE);
        }
    }

    private TemplateState getCurrentPage() {
        return ((PlaceDialogState)currentItem).templates;
    }

    @Override
    protected void onButtonClick(View v) {
        // Clicks are ignored while no template page is available.
        TemplateState page = getCurrentPage();
        if (page == null)
            return;
        switch (v.getId()) {
        case R.id.info_card:
            handleItem(page.info);
            break;
        case R.id.info_card_banner:
            // The banner's target URL is stored in the info label's fontName field.
            openUrl(page.info.fontName);
            break;
        }
    }
    
    @Override
    public void onChanged() {
        // Only the list page needs refreshing. Its footer text is updated before a new adapter
        // replaces the old one.
        if (currentItem instanceof ColumnItem) {
            if (footerPanel != null) {
                footerPanel.updateText();
            }
            getActiveListView().setAdapter(new ItemListAdapter2(getContext(), (ColumnItem)currentItem));
        }
        super.onChanged();
    }

    @Override
    protected void updateTemplates() {
        TemplateState page = getCurrentPage();
        if (page == null) {
            return;
        }
        // Rebinds the card already in the layout to the current page's info, without inflating it
        // again.
        View content = findViewById(R.id.info_card);
        contentView.setOnClickListener(this);
        bindItemView(content,page.info, currentItem.kind);
    }
    
    @Override
    protected ListView getActiveListView() {
        return listView;
    }

    protected PlaceDialogState getCurrentState() {
        return (PlaceDialogState)currentItem;
    }
}
