package com.google.googlenav.android.widget;

class ScrollAnimator implements Runnable {
  Runnable endAction;
  final SwipeySwitcher owner;

  ScrollAnimator(SwipeySwitcher owner) {
    this.owner = owner;
  }

  /**
   * Advances the owner's Scroller by one frame per handler post. While the scroll runs, it moves
   * the view and posts itself again. At the end it commits the position, marks the animation done
   * and runs endAction if one is set.
   */
  public void run() {
    if (owner.scroller.computeScrollOffset()) {
      owner.scrolling = true;

      owner.scrollTo(owner.scroller.getCurrX(), 0);
      owner.postInvalidate();
      owner.handler.post(this);
    } else {
      owner.scrollTo(owner.scroller.getCurrX(), 0);
      owner.setPosition(owner.position);
      owner.animationDone = true;

      if (endAction != null) {
        endAction.run();
      }
    }
  }

}
