/*
 * Listens to swipes in the activity's switcher. It re-enables the current page's generic button
 * when a drag ends or comes back to rest. When a different page is selected, it logs the
 * direction, asks the page provider for the next or previous selection and rebinds the page.
 */
package com.google.googlenav.ui.view.android;

import android.content.Intent;
import android.view.View;

import com.google.googlenav.android.R;
import com.google.googlenav.android.widget.SwipeListener;
import R.Log2;

/**
 * The listener that notifies the parent activity when users turn
 * between pages.
 *
 */
class ScreenListener implements SwipeListener {
  final SwipeySwitcherActivity screen;

  ScreenListener(SwipeySwitcherActivity screen) {
    this.screen = screen;
  }

  private void setButtonEnabled(boolean flag) {
    final View genericButtonView =
        screen.switcher.getCurrentView().findViewById(R.id.btn_generic);
    if (genericButtonView != null) {
      genericButtonView.setEnabled(flag);
    }
  }

  @Override
  public void onDragProgress(float progress, boolean overThreshold) {
    // Only a progress of exactly 0 re-enables the button; any other value leaves it as it is.
    if (progress == 0f) {
      setButtonEnabled(true);
    }
  }

  @Override
  public void onDragEnd() {
    setButtonEnabled(true);
  }

  @Override
  public void onPageSelected(Intent intent) {
    screen.lastPage = screen.switcher.getWrappedPosition();
    // Selecting the page that is already shown does nothing.
    if (screen.lastPage != screen.currentPage) {
      int page;
      String to; 
      // One page ahead, or wrapping from the third page to the first, counts as forward.
      if ((screen.lastPage == screen.currentPage + 1)
          || (screen.lastPage == 0 && screen.currentPage == 2)) {
        page = screen.pageProvider.measure(true);
        to = "f";
      } else {
        page = screen.pageProvider.measure(false);
        to = "b";
      }
      Log2.log((short) 0x54, "s", to);
      screen.pageProvider.setSelection(page);
      screen.bindCurrentPage();
      // currentPage is updated last; for example, moving from page 2 to page 0 counts as forward,
      // and currentPage then becomes 0.
      screen.currentPage = screen.lastPage;
    }
  }
}
