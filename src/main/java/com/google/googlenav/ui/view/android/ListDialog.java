/*
 * Builds a place-card dialog from a PlaceDialogState made from the controller's ContainerItem.
 * initContent fills the title, templates, rating background, up to four info cards, the item list,
 * a street view button, optional web content and up to three bottom buttons. Clicks on cards and
 * buttons arrive in onButtonClick, which rebuilds the state through currentState, hands the
 * matching TextLabel to handleItem and hides the dialog. List row clicks arrive in onItemClick,
 * which also records the position with the controller. notifyPageLoaded enables the three buttons,
 * and onChanged refreshes the list adapter beneath any header wrappers.
 */
package com.google.googlenav.ui.view.android;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.ui.android.AndroidUi;
import com.google.googlenav.ui.android.TemplateView;

import platform.BitmapImage;

import app.map.TextLabel;
import app.map.UIHelper;

import model.ContainerItem;
import model.PlaceDialogState;
import model.TemplateState;

/**
 * Dialog showing a place card with its list of items, info cards and buttons.
 */
public class ListDialog extends BaseMapsDialog implements AdapterView.OnItemClickListener {

    /**
     * Uses the platform Theme_Dialog style; the second constructor takes the style from the
     * caller.
     */
    public ListDialog(BaseMapsActivity activity,
            MapsDialogFactory controller) {
        super(activity, controller, android.R.style.Theme_Dialog);
    }

    /**
     * Creates a ListDialog with the given style.
     */
    public ListDialog(BaseMapsActivity activity,
            MapsDialogFactory controller, int style) {
        super(activity, controller, style);
    }

    /**
     * Configures the view for a single info card.
     * 
     * @param iconView The view to be updated.
     * @param ic An object containing information required to display the
     *        card. If this is {@code null}, the view will be hidden.
     */
    private void bindInfoCard(View iconView, TextLabel ic) {
        // A null view, as findViewById returns when the layout has no such card slot, is skipped,
        // so layouts may omit card slots.
        if (iconView != null) {
            if (ic == null) {
                iconView.setVisibility(View.GONE);
            } else {
                if (ic.hasLeftIcon()) {
                    // The glyphs are cast to BitmapImage, so any other glyph type throws
                    // ClassCastException here.
                    BitmapImage icon = (BitmapImage) ic.leftIcon.glyph;
                    Bitmap bm = icon.getBitmap();
                    ImageView imageView = (ImageView) iconView.findViewById(R.id.placecard_icon);
                    imageView.setImageBitmap(bm);
                }

                if (ic.hasTopIcon()) {
                    BitmapImage icon = (BitmapImage) ic.topIcon.glyph;
                    Bitmap bm = icon.getBitmap();
                    ImageView imageView = (ImageView) iconView.findViewById(R.id.secondary_icon);
                    imageView.setImageBitmap(bm);
                }
                // The text is set on every bound card, even when neither icon is present.
                TextView textView = (TextView) iconView.findViewById(R.id.placecard_text);
                textView.setText(AndroidUi.toSpannable(ic.primaryText));
                // The text view is removed from layout when the label renders to empty text, so
                // icon-only cards keep no blank text area.
                textView.setVisibility(textView.length() > 0 ? View.VISIBLE : View.GONE);
                Drawable background = getContext().getResources().getDrawable(R.drawable.sidebar_button_background);
                background.setDither(true);
                iconView.setBackgroundDrawable(background);
                iconView.setVisibility(View.VISIBLE);
                // The dialog is the click listener; onButtonClick maps the ids placecard_card1 to
                // placecard_card4 onto quad.first to quad.fourth.
                iconView.setOnClickListener(this);
                // A disabled card stays visible, but Android delivers no clicks to a disabled
                // view.
                iconView.setEnabled(ic.isEnabled());
            }
        }
    }

    /**
     * Rescales the view to fit the screen.
     * 
     * @param v The view to be resized.
     * @param showHalf Whether the height is taken relative to the screen height.
     */
    private void resizeToScreen(View v, boolean showHalf) {
        // Display width and height decide orientation, and the height decides the relative size.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final int screenHeight = display.getHeight();
        final int screenWidth = display.getWidth();
        // Because the test is strictly greater, a square screen counts as landscape.
        final boolean isPortrait = screenHeight > screenWidth;

        // Relative heights are 70% of the screen in portrait and 60% in
        // landscape; otherwise a fixed height is used.
        int fixedHeight;
        // Example: a 480x800 portrait screen gets round(800 * 0.7) = 560 pixels with showHalf, or
        // 280 without it; an 800x480 landscape screen gets round(480 * 0.6) = 288, or 170.
        if (isPortrait) {
            if (showHalf) {
                fixedHeight = (int) Math.round(screenHeight * 0.7);
            } else {
                fixedHeight = 280;
            }
        } else {
            if (showHalf) {
                fixedHeight = (int) Math.round(screenHeight * 0.6);
            } else {
                fixedHeight = 170;
            }
        }
        // Writes into the view's existing layout params; only the height changes, and the width
        // stays as the layout set it.
        v.getLayoutParams().height = fixedHeight;
    }

    /**
     * Turns all three placecard buttons on and makes them focusable, whatever state
     * configureButton left them in during initContent.
     */
    private void setupButtons() {
        ViewGroup b = (ViewGroup) findViewById(R.id.placecard_buttons);
        b.findViewById(R.id.placecard_button1).setEnabled(true);
        b.findViewById(R.id.placecard_button1).setFocusable(true);
        b.findViewById(R.id.placecard_button2).setEnabled(true);
        b.findViewById(R.id.placecard_button2).setFocusable(true);
        b.findViewById(R.id.placecard_button3).setEnabled(true);
        b.findViewById(R.id.placecard_button3).setFocusable(true);
    }

    /**
     * Called by PageLoadClient when the web content has loaded: the buttons, which web content
     * that hides the menu left disabled, become usable.
     */
    static void notifyPageLoaded(ListDialog dialog) {
        dialog.setupButtons();
    }

    /**
     * Rebuilds the state from the controller on each call, so clicks act on the controller's
     * current item; returns null when that item is not a ContainerItem.
     */
    private PlaceDialogState currentState() {
        // A plain container (the list screens' menus) is shown as a place dialog with defaults.
        return (controller.getItem() instanceof ContainerItem)
                ? PlaceDialogState.of((ContainerItem) controller.getItem()) : null;
    }

    @Override
    protected void initContent() {
        // Casts directly; initContent needs a container, unlike currentState, which returns null
        // for other states.
        PlaceDialogState cs = PlaceDialogState.of((ContainerItem) controller.getItem());

        // The dialog background is set on the window rather than on a view in the layout.
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        // Android requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutId lets subclasses supply another layout, which must contain the view ids
        // looked up below.
        setContentView(getLayoutId());
        if (cs.label != null) {
            TextView title = (TextView) findViewById(R.id.placecard_title);
            // The label is cast to CharSequence before formatting, so a label of another type
            // throws ClassCastException.
            title.setText(AndroidUi.formatText((CharSequence) cs.label));
        }
        if (cs.templates != null) {
            showTemplates(cs.templates);
        }
        ImageView rateBack = (ImageView) findViewById(R.id.placecard_rating_background);
        // set correct ranking background image
        switch (cs.ranking) {
            // Ranking 0 keeps the background's space but hides it, 1 removes it from layout, 3 and
            // 4 show specific images, and any other value shows the review image.
            case 0:
                rateBack.setVisibility(View.INVISIBLE);
                break;
            case 1:
                rateBack.setVisibility(View.GONE);
                break;
            case 3:
                rateBack.setVisibility(View.VISIBLE);
                rateBack.setImageResource(R.drawable.rating_default_cardview);
                break;
            case 4:
                rateBack.setVisibility(View.VISIBLE);
                rateBack.setImageResource(R.drawable.signed_in_review_cardview);
                break;
            default:
                rateBack.setVisibility(View.VISIBLE);
                rateBack.setImageResource(R.drawable.review_cardview);
                break;
        }

        if (cs.quad != null) {
            ViewGroup iconBox = (ViewGroup) findViewById(R.id.placecard_icons);
            // The icon box is shown only if the layout has it and at least one of the four labels
            // is non-null; each slot is then bound, and a null label hides its own slot.
            if ((iconBox != null)
                    && ((cs.quad.first != null) || (cs.quad.second != null)
                            || (cs.quad.third != null) || (cs.quad.fourth != null))) {
                bindInfoCard(iconBox.findViewById(R.id.placecard_card1), cs.quad.first);
                bindInfoCard(iconBox.findViewById(R.id.placecard_card2), cs.quad.second);
                bindInfoCard(iconBox.findViewById(R.id.placecard_card3), cs.quad.third);
                bindInfoCard(iconBox.findViewById(R.id.placecard_card4), cs.quad.fourth);

                iconBox.setVisibility(View.VISIBLE);
            }
        }

        // The list is set up before the optional sections below.
        showItems(cs);

        /*
         * Full streetview handled here.
         */
        if (cs.streetViewItem != null) {
            // The street view section is shown and wired only when the state carries a street view
            // item.
            View streetViewLayout = findViewById(R.id.listdialog_sv_layout);
            streetViewLayout.setVisibility(View.VISIBLE);
            TextView streetViewButton = (TextView) findViewById(R.id.listdialog_sv_button);
            streetViewButton.setText(AndroidUi.toSpannable(cs.streetViewItem.primaryText));
            streetViewButton.setOnClickListener(this);
        }

        /*
         * Web content handled here.
         */
        boolean showMenu = true;
        if (cs.definition != null) {
            ViewGroup webBox;
            // Inflating a ViewStub replaces it in the hierarchy, so the stub id no longer resolves
            // after this.
            ViewStub webBoxStub = (ViewStub) findViewById(R.id.placelist_web_stub);
            webBox = (ViewGroup) webBoxStub.inflate();
            loadWebContent(webBox, cs.definition, new PageLoadClient(this));

            // When the definition hides the menu, showMenu becomes false and goes to
            // configureButton for each of the three buttons.
            showMenu = !(cs.definition.hidesMenu);
            // expandable chooses a screen-relative height over a fixed one for the web box.
            resizeToScreen(webBox, cs.expandable);
            webBox.setVisibility(View.VISIBLE);
        }

        // The sizing grabber appears only for an expandable state holding exactly one item.
        if (cs.expandable && (cs.getItemCount() == 1)) {
            View grabberSizingBar = findViewById(R.id.grabber_sizing);
            grabberSizingBar.setVisibility(View.VISIBLE);
        }
        // With no button triple, the footer is shown instead of the button bar.
        if (cs.triple != null) {
            ViewGroup buttons = (ViewGroup) findViewById(R.id.placecard_buttons);
            configureButton((Button) buttons.findViewById(R.id.placecard_button1),
                    cs.triple.first, showMenu, this);
            configureButton((Button) buttons.findViewById(R.id.placecard_button2),
                    cs.triple.second, showMenu, this);
            configureButton((Button) buttons.findViewById(R.id.placecard_button3),
                    cs.triple.third, showMenu, this);
            buttons.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.listdialog_sv_footer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onButtonClick(View view) {
        PlaceDialogState cs = currentState();
        // Ids map to labels: button1 to button3 onto triple.first to triple.third, the street view
        // button onto streetViewItem, and the cards onto the quad entries; an unmatched id handles
        // nothing.
        if (view.getId() == R.id.placecard_button1) {
            handleItem(cs.triple.first);
        } else if (view.getId() == R.id.placecard_button2) {
            handleItem(cs.triple.second);
        } else if (view.getId() == R.id.placecard_button3) {
            handleItem(cs.triple.third);
        } else if (view.getId() == R.id.listdialog_sv_button) {
            handleItem(cs.streetViewItem);
        } else if (view.getId() == R.id.placecard_card1) {
            handleItem(cs.quad.first);
        } else if (view.getId() == R.id.placecard_card2) {
            handleItem(cs.quad.second);
        } else if (view.getId() == R.id.placecard_card3) {
            handleItem(cs.quad.third);
        } else if (view.getId() == R.id.placecard_card4) {
            handleItem(cs.quad.fourth);
        }
        // Hides the dialog after every click, including ids that matched no label.
        hide();
    }

    protected void setupList(final ListView list,
            PlaceDialogState cs) {
        // Multi-select states use single choice mode with CheckedItemAdapter, showing one checked
        // row.
        if (cs.multiSelect) {
            // Multiple places.
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new CheckedItemAdapter(getContext(), cs,
                    controller));
            // ListView positions count header views, so the index is offset; for example,
            // selectedIndex 2 with one header checks position 3.
            list.setItemChecked(cs.selectedIndex + list.getHeaderViewsCount(), true);
        } else {
            list.setAdapter(new TemplateAdapter(getContext(), cs, 
                    controller));
            // Lets focusable widgets inside TemplateAdapter rows take focus.
            list.setItemsCanFocus(true);
        }
    }

    protected void showItems(PlaceDialogState cs) {
        // Get the list within listbox-content.
        ListView list = (ListView) findViewById(R.id.listbox_content);
        setupList(list, cs);
        // Row clicks arrive in onItemClick.
        list.setOnItemClickListener(this);
        // Ensure the list is scrolled to the top.
        list.setSelection(0);
    }

    /**
     * The primary template goes to the subtitles view and the secondary template to the details
     * view.
     */
    protected void showTemplates(TemplateState cs) {
        ((TemplateView) findViewById(R.id.placecard_subtitles))
                .setTemplate(cs.primary);
        ((TemplateView) findViewById(R.id.placecard_details))
                .setTemplate(cs.secondary);
    }

    @Override
    public void onChanged() {
        View listView = findViewById(R.id.listbox_content);
        // instanceof also rejects a null result when the layout lacks the list.
        if (listView instanceof ListView) {
            ListAdapter adapter = ((ListView) listView).getAdapter();
            // Header or footer views wrap the adapter in HeaderViewListAdapter; the loop unwraps
            // every level so notifyDataSetChanged reaches the real adapter.
            while (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter)
                        .getWrappedAdapter();
            }
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.placecard;
    }

    @Override
    public void onItemClick(AdapterView listView, View view, int position, long id) {
        // With headers this is the wrapping adapter, so the position includes header rows, and
        // rows whose item is null are ignored.
        ListAdapter adapter = ((ListView) listView).getAdapter();
        // Items are cast to TextLabel, so adapters must return TextLabel or null.
        TextLabel item = (TextLabel) adapter.getItem(position);
        if (item != null) {
            handleItem(item);
            // Records the clicked position and the joined descriptions of the label's text with
            // the controller, after the item has been handled.
            controller.setDialogInfo(position, 
                    UIHelper.joinDescriptions(item.primaryText));
            onAfterClick();
        }
    }
}
