package com.google.googlenav.ui.android;

import android.view.View;

import com.google.googlenav.ui.view.android.TouchscreenViewFactory;

import model.ChangeHandler;
import model.ItemAction;

/**
 * An object which sets itself as a click handler for an android view. The
 * object has a associated change handler and an action. The effect of clicking
 * on the view is to execute the action using the change handler.
 */
public class ItemClickHandler implements View.OnClickListener, View.OnLongClickListener {

  private final ItemAction action;

  private final ChangeHandler handler;

  private ItemClickHandler(ChangeHandler handler, ItemAction action) {
    this.action = action;
    this.handler = handler;
  }

  /**
   * Creates a new click handler for the given view. If the handler or the
   * action is null, no handler will be created.
   *
   * @return the click handler, or null if none was created
   */
  public static ItemClickHandler bind(View view, ChangeHandler model,
      ItemAction action) {
    ItemClickHandler result = null;
    // With a null handler or action nothing is bound, and the view keeps its previous listeners
    // and clickable state.
    if (model != null && action != null) {
      model = TouchscreenViewFactory.identity(model);
      result = new ItemClickHandler(model, action);
      // result is never null here, so this always makes the view clickable.
      view.setClickable(result != null);
      view.setOnClickListener(result);
      // The same object takes both short and long clicks on the view.
      view.setOnLongClickListener(result);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onClick(View view) {
    handler.onChange(action);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onLongClick(View view) {
    // The handler's result tells Android whether the long press was consumed.
    return handler.onClear(action);
  }

}
