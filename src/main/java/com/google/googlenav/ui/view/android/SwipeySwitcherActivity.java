/*
 * Shows place details as pages in a SwipeySwitcher fed by a ResultsAdapter, with a StateHolder
 * supplying each page. After each change, the current page's MapsDialogFactory becomes the
 * controller, and its item and the switcher's current view become the shown data.
 */
package com.google.googlenav.ui.view.android;

import com.google.googlenav.android.BaseMapsActivity;
import com.google.googlenav.android.widget.SwipeListener;
import com.google.googlenav.android.widget.SwipeySwitcher;

import model.StateHolder;

import java.util.HashMap;

/**
 * Place details view whose pages are switched with a SwipeySwitcher.
 */
public class SwipeySwitcherActivity extends PlaceDetailsView {

  SwipeySwitcher switcher;

  int pageCount = 0;

  int currentPage = 0;

  int lastPage = 0;

  HashMap pageCache = new HashMap();

  private boolean refreshing = false;

  final StateHolder pageProvider;

  public SwipeySwitcherActivity(BaseMapsActivity activity, MapsDialogFactory state,
      StateHolder container) {
    super(activity, state, android.R.style.Theme_NoTitleBar);
    pageProvider = container;
  }

  int resolvePage(int index) {
    // An index equal to the wrapped position resolves to getSize(); the page just before it,
    // wrapping from 0 to 2, uses measure(false); any other index uses measure(true). For example,
    // at position 1 index 0 gives measure(false) and index 2 gives measure(true).
    int logicalPos = switcher.getWrappedPosition();
    if (logicalPos == index) {
      return pageProvider.getSize();
    }
    if (index == logicalPos - 1 || (logicalPos == 0 && index == 2)) {
      return pageProvider.measure(false);
    } else {
      return pageProvider.measure(true);
    }
  }

  final void bindCurrentPage() {
    MapsDialogFactory factory = (MapsDialogFactory) pageProvider.getChild(pageProvider.getSize());
    // With no child at that index, the previous controller, data and view stay bound.
    if (factory != null) {
      controller = factory;
      pageData = controller.getItem();
      contentView = switcher.getCurrentView();
    }
  }

  private SwipeListener createSwipeListener() {
    return new ScreenListener(this);
  }

  @Override
  protected void initContent() {
    setContentView(R.layout.results_switcher);
    switcher = (SwipeySwitcher) findViewById(R.id.results_container);
    ResultsAdapter adapter = new ResultsAdapter(this);
    switcher.setAdapter(adapter);
    switcher.setListener(createSwipeListener());
    lastPage = switcher.getWrappedPosition();
    bindCurrentPage();
    int lastPageHashCode = pageProvider.measure(true);
    int nextPageHashCode = pageProvider.measure(false);
    // Equal results from both measures give two pages, otherwise three.
    pageCount = lastPageHashCode == nextPageHashCode ? 2 : 3;
  }

  @Override
  public void onChanged() {
    if (refreshing == false) {
      // The flag blocks reentry while a refresh or super.onChanged runs, and every branch clears
      // it again.
      refreshing = true;
      if (pageProvider.isVisible()) {
        pageProvider.setLocked(false);
        switcher.requestRefresh();
        refreshing = false;
      } else if (switcher.isCurrentPagePooled()) {
        refreshing = false;
      } else {
        bindCurrentPage();
        super.onChanged();
        refreshing = false;
      }
    }
  }

  @Override
  protected void updateTitle() {
  }

}
