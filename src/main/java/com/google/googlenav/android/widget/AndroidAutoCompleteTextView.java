/*
 * Extends the platform autocomplete field so its suggestion list can open on an empty field, and
 * closes that list after an editor action. Each constructor registers one internal click listener
 * with the view. setOnClickListener only changes that listener's delegate, so outside click
 * handlers run after the drop-down check. The forceFilter flag is read both by enoughToFilter and
 * by the click listener.
 */
package com.google.googlenav.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView which can display all completion options, even when no text has been
 * entered.
 */
public class AndroidAutoCompleteTextView extends AutoCompleteTextView {
    private final AutoCompleteClickListener clickListener;

    private boolean suppressDropDown;

    public boolean allowDropDown = true;
    boolean forceFilter;

    public AndroidAutoCompleteTextView(Context context) {
        super(context);
        clickListener = new AutoCompleteClickListener(this);
        // Goes to the superclass because the override below only stores a delegate, so calling it
        // would never register the listener with the view.
        super.setOnClickListener(clickListener);
    }

    public AndroidAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = new AutoCompleteClickListener(this);
        super.setOnClickListener(clickListener);
    }

    public AndroidAutoCompleteTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        clickListener = new AutoCompleteClickListener(this);
        super.setOnClickListener(clickListener);
    }

    /**
     * If true, any text is enough to filter, and a click on the empty field shows the drop down.
     */
    public void setForceFilter(boolean force) {
        this.forceFilter = force;
    }

    @Override
    public boolean enoughToFilter() {
        // With forcing on, any length passes the threshold, including zero characters.
        if (forceFilter) {
            return true;
        } else {
            return super.enoughToFilter();
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        // The list is dismissed after the superclass handles the action, so it does not stay open
        // once the action has been handled.
        dismissDropDown();
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The internal listener stays registered. A null argument just clears the delegate.
        this.clickListener.delegate = clickListener;
    }

    @Override
    public void showDropDown() {
        if (suppressDropDown && allowDropDown) {
            allowDropDown = false;
            return;
        } else {
            // Each call that reaches here clears allowDropDown before showing the list.
            allowDropDown = false;
            super.showDropDown();
        }

    }
}
