/*
 * NodeFactory that builds touchscreen nodes from views already in the layout or inflated from it.
 * The check and merged nodes fill templates inside one container and return the same
 * PositionedOverlayView. The icon node shows a fixed button from the host window's root, and the
 * label node inflates a menu row. Container-based nodes set the container to INVISIBLE and bind
 * the click handler through ItemClickHandler, so every such node shares that overlay and the
 * latest binding.
 */
package com.google.googlenav.ui.view.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.googlenav.ui.android.ItemClickHandler;
import com.google.googlenav.ui.android.TemplateView;
import com.google.googlenav.ui.android.ViewProvider;
import app.geometry.Point;
import app.map.TextLabel;
import model.ChangeHandler;
import model.EditableItem;
import model.NodeFactory;

public class TouchscreenViewFactory extends NodeFactory {
    private static final Object lock = new Object();
    private static boolean loaded = false;
    private final ViewProvider host;
    /**
     * Created once from the host's position; each container-based node returns this one object.
     */
    private final EditableItem resultView;
    private final ViewGroup container;

    /**
     * Returns the handler unchanged.
     */
    public static ChangeHandler identity(ChangeHandler click) {
        return click;
    }

    public TouchscreenViewFactory(ViewGroup container, ViewProvider host) {
        this.host = host;
        this.container = container;
        this.resultView = new PositionedOverlayView(container, host.getPosition());
    }

    /**
     * INVISIBLE keeps the container's layout space while hiding it. The callback is bound with the
     * shared overlay.
     */
    private EditableItem showResult(ChangeHandler callback) {
        this.container.setVisibility(4);
        ItemClickHandler.bind(this.container, callback, this.resultView);
        return this.resultView;
    }

    @Override
    public EditableItem createNodeChecked(TextLabel title, ChangeHandler click, boolean checked) {
        TemplateView checkView;
        View infoView;
        boolean small = title.fontSize == 18 || title.fontSize == 1;
        if (small) {
            infoView = this.container.findViewById(R.id.info_small);
            infoView.setVisibility(8);
            checkView = (TemplateView) this.container.findViewById(R.id.check_small);
        } else {
            infoView = this.container.findViewById(R.id.check_small);
            infoView.setVisibility(8);
            checkView = (TemplateView) this.container.findViewById(R.id.info_small);
        }
        checkView.setTemplate(title);
        checkView.setBackgroundResource(checked ? R.drawable.check_item_checked_bg : R.drawable.check_item_unchecked_bg);
        checkView.setVisibility(0);
        this.container.findViewById(R.id.info_large).setVisibility(8);
        return showResult(click);
    }

    @Override
    public EditableItem createMergedNode(TextLabel q, TextLabel desc, ChangeHandler click, boolean selected) {
        TemplateView qv = (TemplateView) this.container.findViewById(R.id.info_small);
        qv.setTemplate(q);
        qv.setBackgroundResource(selected ? R.drawable.info_small_selected_bg : R.drawable.info_small_bg);
        qv.setVisibility(0);
        TemplateView dv = (TemplateView) this.container.findViewById(R.id.info_large);
        dv.setTemplate(desc);
        dv.setBackgroundResource(selected ? R.drawable.info_large_selected_bg : R.drawable.info_large_bg);
        dv.setVisibility(0);
        this.container.findViewById(R.id.check_small).setVisibility(8);
        return showResult(click);
    }

    /**
     * Only icon3 picks the button; icon and icon2 are not read. Types 1 to 11 each map to one
     * button id in the window root and its drawable, and anything else throws
     * IllegalArgumentException. Example: icon3 6 shows zoom_in with ts_button_zoom_in. The adapter
     * wraps the existing view, so repeated calls with one type share that button.
     */
    @Override
    public EditableItem createNode(int icon, int icon2, int icon3, ChangeHandler click) {
        int id;
        int color;
        switch (icon3) {
            case 1:
                id = R.id.left_top;
                color = R.drawable.ts_button_left_top;
                break;
            case 2:
                id = R.id.right_top;
                color = R.drawable.ts_button_right_top;
                break;
            case 3:
                id = R.id.quick_back;
                color = R.drawable.ts_button_quick_back;
                break;
            case 4:
                id = R.id.quick_ok;
                color = R.drawable.ts_button_quick_ok;
                break;
            case 5:
                id = R.id.information;
                color = R.drawable.ts_button_information;
                break;
            case 6:
                id = R.id.zoom_in;
                color = R.drawable.ts_button_zoom_in;
                break;
            case 7:
                id = R.id.zoom_level;
                color = R.drawable.ts_button_zoom_level;
                break;
            case 8:
                id = R.id.black_dot;
                color = R.drawable.ts_button_black_dot;
                break;
            case 9:
                id = R.id.zoom_out;
                color = R.drawable.ts_button_zoom_out;
                break;
            case 10:
                id = R.id.select_1;
                color = R.drawable.ts_button_select_1;
                break;
            case 11:
                id = R.id.select_2;
                color = R.drawable.ts_button_select_2;
                break;
            default:
                throw new IllegalArgumentException("Unknown touchscreen button type: " + icon3);
        }
        View button = this.host.getHost().getWindow().getRoot().findViewById(id);
        button.setBackgroundResource(color);
        ChangeHandler handler = identity(click);
        EditableItem wrapper = new ClickableViewAdapter(button, handler);
        button.setVisibility(0);
        return wrapper;
    }

    @Override
    public EditableItem createNode(TextLabel card, ChangeHandler link) {
        LayoutInflater inflater = (LayoutInflater) this.host.getHostView().getContext().getSystemService("layout_inflater");
        TemplateView template = null;
        switch (card.fontSize) {
            case 21:
                template = (TemplateView) inflater.inflate(R.layout.menu_item_small, this.host.getContainer(), false);
                break;
            case 32:
                template = (TemplateView) inflater.inflate(R.layout.menu_item_hidden, this.host.getContainer(), false);
                break;
            default:
                template = (TemplateView) inflater.inflate(R.layout.menu_item, this.host.getContainer(), false);
                break;
        }
        template.setTemplate(card);
        ViewWrapper wrapper = new ViewWrapper(template, this.host.getContainer(), true);
        wrapper.layout(new Point(0, 0), null);
        wrapper.applyStyle(link);
        return wrapper;
    }
}
