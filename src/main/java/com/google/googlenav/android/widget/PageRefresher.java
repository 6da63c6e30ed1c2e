/*
 * Replaces placeholder pages in the owner's three slots with pages created by the adapter, then
 * reselects the centre page. A slot is replaced only when it holds a pooled page with an intent
 * and createPage returns non-null. The old page is then released and its view removed.
 */
package com.google.googlenav.android.widget;

class PageRefresher implements Runnable {

  final SwipeySwitcher owner;

  PageRefresher(SwipeySwitcher owner) {
    this.owner = owner;
  }

  public void run() {
    if (owner.adapter == null) {
      return;
    }

    for (int i = 0; i < owner.pages.length; i++) {
      SwipePage page = owner.pages[i];

      if (owner.placeholderPool.isInPool(page) && (page.getIntent() != null)) {
        // Slot i maps to position + i - 1, so at position 5 slot 0 asks for index 4, wrapped into
        // range.
        int pageIndex = owner.position + i - 1;

        page = owner.adapter.createPage(owner.wrapIndex(pageIndex), owner);

        if (page != null) {
          if (owner.getChildCount() > i) {
            owner.pages[i].release();
            owner.removeViewAt(i);
          }

          owner.attachPage(page, i);
        }
      }
    }

    if (owner.pages[1] != null) {
      owner.pages[1].onSelected();
    }
  }

}
