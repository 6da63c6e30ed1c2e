/*
 * Turns gesture-detector callbacks into paging on the owning switcher. Scrolling and flinging act
 * only while the owner's dragging flag is set. Scroll moves scrollX by the drag distance. Fling
 * either snaps back or rotates the edge pages and slides.
 */
package com.google.googlenav.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener implements GestureDetector.OnGestureListener {

    final SwipeySwitcher owner;

    SwipeGestureListener(SwipeySwitcher owner) {
        this.owner = owner;
    }

    /**
     * Both directions use the same test: more than one page is needed to move at all.
     */
    private boolean hasPagesForward() {
        return owner.adapter != null && owner.adapter.getCount() > 1;
    }

    private boolean hasPagesBackward() {
        return owner.adapter != null && owner.adapter.getCount() > 1;
    }

    public boolean onDown(MotionEvent e) {
        // Records the touch x so the owner's slop check measures from this point.
        owner.lastTouchX = (int) e.getX();
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        if (!owner.dragging) {
            return false;
        }

        if (velocityX== 0) {
            return false;
        }

        if (velocityX > 0 && !hasPagesForward()) {
            return false;
        }

        if (velocityX < 0 && !hasPagesBackward()) {
            return false;
        }

        boolean forward;
        // A negative velocity means the finger moved left, which pages forward.
        if (velocityX < 0) {
            forward = true;
        } else {
            forward = false;
        }

        // A scrollX above the width means the view is already past centre toward the next page. If
        // the fling disagrees with that side, the view snaps back. Example: width 400, scrollX
        // 520, velocity -900 gives forward, 120 > 0, so it rotates and slides forward.
        if (forward != ((owner.getScrollX() - owner.getWidth()) > 0)) {
            owner.snapBack();
        } else {
            if (forward) {
                owner.rotateToNext();
            } else {
                owner.rotateToPrevious();
            }

            owner.slide(forward);
        }

        return true;

    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!owner.dragging) {
            return false;
        }

        // distanceX is positive when the finger moves left, so scrollX grows toward the next page.
        int pos = owner.getScrollX() + (int) distanceX;

        // With one page or none, the view is pinned at the centre, scrollX equal to the width.
        if ((pos < owner.getWidth()) && !hasPagesForward()) {
            pos = owner.getWidth();
        } else if ((pos > owner.getWidth()) && !hasPagesBackward()) {
            pos = owner.getWidth();
        }

        owner.scrollTo(pos, 0);

        if (owner.adapter != null) {
            if ( owner.adapter.getCount() == 2) {
                int width = owner.getWidth();
                // With exactly two pages, this is true when the side now being revealed holds a
                // RecyclablePage.
                boolean correct = (pos < width && (owner.pages[0] instanceof RecyclablePage)) ||
                (pos > width && (owner.pages[2] instanceof RecyclablePage));

                if (correct) {
                    // Move the other page to the side being dragged toward
                    owner.swapEdgePages();
                }
            }
        }

        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        // Returning false leaves single taps unconsumed.
        return false;
    }

}
