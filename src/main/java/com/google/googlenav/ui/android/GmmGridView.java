package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.google.googlenav.android.TouchModeSupport;

/**
 * Implementation of {@link GridView} that can skip touch mode changes,
 * highlights the selected view, and signals waiters on its lock once
 * scrolling has stopped.
 */
public class GmmGridView extends GridView implements AbsListView.OnScrollListener {
  /**
   * Waiters block on scrollLock until scrollIdle turns true. Every change to the flag happens
   * under this lock and notifies all waiters.
   */
  private final Object scrollLock = new Object();
  private boolean scrollIdle = false;
  private boolean ignoreTouchMode = false;

  /** The currently selected view */
  private GridTemplateView selectedView;

  public GmmGridView(Context context) {
    super(context);
    registerScrollListener();
  }

  public GmmGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    registerScrollListener();
  }

  public GmmGridView(Context context, AttributeSet attrs, int defaultStyle) {
    super(context, attrs, defaultStyle);
    registerScrollListener();
  }

  private void registerScrollListener() {
    // Every constructor makes the grid its own scroll listener. Replacing the listener elsewhere
    // stops the idle signalling.
    setOnScrollListener(this);
  }

  /**
   * Moves the highlight to the child at the given adapter position. The
   * position is made relative to the visible children; if it is not visible,
   * no view gets highlighted.
   */
  public void setSelectedPosition(int selectedPosition) {
    // Unhighlight the previous selected view
    if (selectedView != null) {
      selectedView.setHighlighted(false);
    }

    // Obtain the child relative to the currently created views within the
    // grid view
    selectedView =
        (GridTemplateView) getChildAt(selectedPosition - getFirstVisiblePosition());

    // Highlight the currently selected view
    if (selectedView != null) {
      // getChildAt returns null outside the visible range. For example, position 3 with first
      // visible 10 gives index -7, and nothing is highlighted.
      selectedView.setHighlighted(true);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    // Stub method not needed
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    synchronized (scrollLock) {
      // Touch scrolling and flinging clear the flag. Waiters are woken only when the state returns
      // to idle.
      scrollIdle = (scrollState == OnScrollListener.SCROLL_STATE_IDLE);
      if (scrollIdle) {
        scrollLock.notifyAll();
      }
    }
  }

  /**
   * Skips a single touch mode change while the ignore flag is set and touch
   * mode support is off; otherwise uses the framework behavior.
   */
  @Override 
  public void onTouchModeChanged(boolean isInTouchMode) {
    if (ignoreTouchMode && !TouchModeSupport.isEnabled()) {
      // The flag is cleared here, so only the next touch mode change is skipped.
      ignoreTouchMode = false;
      return;
    }
    super.onTouchModeChanged(isInTouchMode);
  }

  /**
   * Treats gaining window focus as idle and signals waiters; losing focus
   * while idle leaves the state unchanged.
   */
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (scrollIdle && !hasWindowFocus) {
      return;
    }
    synchronized (scrollLock) {
      // Losing focus during a scroll clears the flag. Gaining focus sets it and wakes waiters even
      // in the middle of a scroll.
      scrollIdle = hasWindowFocus;
      if (scrollIdle) {
        scrollLock.notifyAll();
      }
    }
  }
}
