/*
 * Adapts a single Android View to the EditableItem interface so it can stand in among other items.
 * The flag passed to the constructor decides ownership. When it is true, the view is added to the
 * parent at once and reset removes it again; when it is false, the view stays where it is and
 * reset only hides it. Hit, touch, key and selection queries all answer false, and the size comes
 * from measuring the view against the parent's current dimensions.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import app.geometry.Point;
import app.map.MapViewport;
import com.google.googlenav.ui.android.ItemClickHandler;
import input.GestureEvent2;
import input.KeyEventData;
import model.ChangeHandler;
import model.EditableItem;

public class ViewWrapper implements EditableItem {
    
    /**
     * Set from the constructor flag; reset chooses between removing the view and hiding it based
     * on this value.
     */
    private final boolean attached;
    private final ViewGroup parent;
    private final View view;
    
    public ViewWrapper(View toBeEmbedded, ViewGroup listView, boolean isInDialog) {
        view = toBeEmbedded;
        parent = listView;
        attached = isInDialog; 
        if (isInDialog) {
            listView.addView(view);
        }
    }

    @Override
    public void layout(Point previous, MapViewport state) {
    }

    @Override
    public void reset() {
        if (attached) {
            parent.removeView(view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean visible) {
    }

    /**
     * Expects the view's layout params to be AbsoluteLayout params. It writes x and y into them
     * and then requests a new layout so the move takes effect.
     */
    public void setPosition(int x, int y, int height, int width) {
       AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
       params.x = x;
       params.y = y;
       view.requestLayout();
    }

    @Override
    public boolean isHit(int kind, int part) {
        return false;
    }

    @Override
    public boolean handleTouch(GestureEvent2 event) {
        return false;
    }

    @Override
    public boolean handleKey(KeyEventData gesture) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Click handling is delegated to ItemClickHandler, with this wrapper as the item being
     * clicked.
     */
    public void applyStyle(ChangeHandler handler) {
        ItemClickHandler.bind(view, handler, this);
    }

    @Override
    public boolean isSelectable(int key) {
        return false;
    }

    @Override
    public int[] getBounds() {
        // AT_MOST lets the view take up to the parent's current size. For example, a parent 480
        // wide and 800 high allows a width up to 480 and a height up to 800. The result is
        // returned with width first, then height.
        int hspec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),View.MeasureSpec.AT_MOST);
        int vspec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),View.MeasureSpec.AT_MOST);
        view.measure(hspec, vspec);
        return new int [] {
               view.getMeasuredWidth(), view.getMeasuredHeight() 
        };
    }

    public View getView() {
        return view;
    }

    @Override
    public void onPause() {
    }

    /** A plain view has no animation of its own, so it never asks for a repaint. */
    @Override
    public boolean advance(int elapsed) {
        return false;
    }

  

}
