package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.googlenav.android.AndroidBuildChecks;

/**
 * A ListView that tracks whether scrolling is idle, notifying waiters on
 * <code>scrollLock</code>, and keeps a selection set through
 * <code>setSelectionFromTop()</code> from being dropped by the touch mode
 * change that follows it.
 */
public class GmmListView extends ListView implements AbsListView.OnScrollListener {
  private final Object scrollLock = new Object();
  private boolean scrollIdle = false;
  private boolean selectionPending = false;

  public GmmListView(Context context) {
    super(context);
    registerScrollListener();
  }

  public GmmListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    registerScrollListener();
  }

  public GmmListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    registerScrollListener();
  }

  private void registerScrollListener() {
    setOnScrollListener(this);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // No action.
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    synchronized (scrollLock) {
      // Only SCROLL_STATE_IDLE counts as idle. Waiters are woken only on the change to idle.
      scrollIdle = scrollState == OnScrollListener.SCROLL_STATE_IDLE;
      if (scrollIdle) {
        scrollLock.notifyAll();
      }
    }
  }

  @Override
  public void onTouchModeChanged(boolean isInTouchModel) {
    // The first touch mode change after setSelectionFromTop() is swallowed
    // unless AndroidBuildChecks.isFroyoOrLater() holds, so the pending
    // selection is kept.
    if (selectionPending && !AndroidBuildChecks.isFroyoOrLater()) {
      selectionPending = false;
    } else {
      super.onTouchModeChanged(isInTouchModel);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Only gaining focus changes the flag: it marks the list idle and wakes waiters. Losing focus
    // leaves the flag as it was.
    if (!scrollIdle || hasWindowFocus) {
      synchronized (scrollLock) {
        scrollIdle = hasWindowFocus;
        if (scrollIdle) {
          scrollLock.notifyAll();
        }
      }
    }
  }

  @Override
  public void setSelectionFromTop(int position, int y) {
    // Set before the call so the touch mode change it triggers finds the flag.
    selectionPending = true;
    super.setSelectionFromTop(position, y);
  }
}
