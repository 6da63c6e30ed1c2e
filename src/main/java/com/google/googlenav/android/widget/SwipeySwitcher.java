package com.google.googlenav.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A ViewGroup which shows pages from a {@link PageAdapter} and moves between them with a
 * horizontal swipe. Only the previous, current and next page are attached at any time.
 */
public class SwipeySwitcher extends ViewGroup {
    /**
     * Slot 0 is the previous page, 1 the current and 2 the next. The child view index always
     * equals the slot index.
     */
    SwipePage[] pages = new SwipePage[3];
    /**
     * Unwrapped: it may be negative or past the page count, and wrapIndex maps it into range.
     */
    int position;

    PageAdapter adapter;

    private SwipeListener listener;

    private GestureDetector gestureDetector;
    Scroller scroller;

    private boolean centered = true;
    Handler handler = new Handler();

    boolean dragging;
    boolean scrolling;

    /**
     * Pixels; initialize replaces this default with 32 density-independent pixels.
     */
    private int touchSlop = 32;

    Context context;

    /**
     * Reuse order when scrolled past the center: center first, then the next side, then the
     * previous side.
     */
    final static int[] forwardOrder = {
            1, 2, 0
    };
    /**
     * Reuse order otherwise: center first, then the previous side, then the next side.
     */
    final static int[] backwardOrder = {
            1, 0, 2
    };

    /**
     * Fills a side slot that must stay empty; blank pages carry a null Intent.
     */
    private PagePool blankPool = new PagePool(this, new BlankViewFactory(this));

    int lastTouchX;

    /**
     * Placeholder pages shown until the adapter supplies the real page.
     */
    PagePool placeholderPool = new PagePool(this, new PlaceholderViewFactory(this));

    boolean animationDone;

    Runnable pageRefresher = new PageRefresher(this);

    /**
     * Reused on every layout, so it is cleared before each use. Keyed by Intent data string.
     */
    final HashMap pagesByIntent = new HashMap();

    private boolean animating;

    ScrollAnimator scrollRunnable = new ScrollAnimator(this);

    /**
     * Constructor used when creating SwipeySwitchers programmatically in Java code.
     *
     * @param context The Context the view is running in
     */
    public SwipeySwitcher(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Constructor used when inflating SwipeySwitchers from a layout.
     *
     * @param context The Context the view is running in
     * @param attrs the attributes of the XML tag
     */
    public SwipeySwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Places a page into a specific view slot, for the current ‘position’
     *
     * @param page the SwipePage to attach
     * @param where the view index (0-2) to attach the view to
     */
    final void attachPage(SwipePage page, int where) {
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        View v = page.getView();
        // Adds without requesting another layout, since this runs from onLayout and PageRefresher.
        addViewInLayout(v, where, params, true);

        // Slots sit side by side. With width 480, slot 0 spans 0-480, slot 1 spans 480-960 and
        // slot 2 spans 960-1440.
        v.layout(width * where, 0, width + width * where, height);
        pages[where] = page;
    }

    /**
     * Moves the position to the next or previous page and starts scrolling toward it. The
     * position is reported to the listener (by setPosition(int)) once the scroll ends.
     *
     * @param animateForward true if animating “forward”, false otherwise
     * @param endAction  runnable to run when the animation is complete(or null)
     * @param msec milliseconds for which the animation should take
     */
    private void startSlide(boolean animateForward, Runnable endAction, int msec) {
        int other;
        other = neighborIndex(animateForward);

        // The position moves before the scroll runs. Setting animating makes onLayout skip, so the
        // slots are not rebuilt mid-slide.
        position = other;

        scrollRunnable.endAction = endAction;
        animating = true;

        if (!animateForward) {
            // Scrolls to x=0, where slot 0 fills the view.
            scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, msec);
            handler.post(scrollRunnable);
        } else {
            // Scrolls to x=2*width, where slot 2 fills the view. With width 480 and scrollX 700,
            // dx is 260.
            scroller.startScroll(getScrollX(), 0, getWidth() * 2 - getScrollX(), 0,
                    msec);
            handler.post(scrollRunnable);
        }
    }

    /**
     * Initializes the animation and state monitoring for a normal swipe from one page to another.
     *
     * @param slideForward true if animating “forward”, false otherwise
     * @see #startSlide(boolean, Runnable, int)
     */
    void slide(boolean slideForward) {
        startSlide(slideForward, null, 400);
    }

    /**
     * Maps an index (page number) which may be out-of-bounds to an in-bounds index, with support
     * for negative indices “counting backward” from the end of the set (so -1 is the last, -2 the
     * second-last, etc.)
     *
     * @param index  a page number or index value which may be out of range
     * @return an in-range page index based on the value given
     */
    final int wrapIndex(int index) {
        if (adapter != null) {
            int pageCount = adapter.getCount();
            if (pageCount == 0) {
                // With no pages the index is returned unchanged.
                return index;
            } else if (index < 0) {
                // With 5 pages, -1 becomes 4 and -5 becomes 5, which the modulo turns into 0. A
                // positive 7 becomes 2.
                index = pageCount - ((-index) % pageCount);
            }
            return index % pageCount;
        }
        return index;
    }

    /**
     *  Smoothly scrolls the view back to x=getWidth()
     */
    final void snapBack() {
        // x=width centers slot 1. No duration is given, so the Scroller default is used.
        scroller.startScroll(getScrollX(), 0, getWidth() - getScrollX(), 0);
        handler.post(scrollRunnable);
    }

    /**
     * Swaps the pages in the left and right slots (0 and 2).
     * <p>
     * With only 2 pages, the other page can only be shown on one side at a time, so it is moved
     * to the side the user is dragging toward.
     */
    final void swapEdgePages() {
        SwipePage temp = pages[0];
        pages[0] = pages[2];
        pages[2] = temp;

        // onLayout rebuilds the views from the swapped slots.
        requestLayout();
    }

    /**
     * Calls swapEdgePages() if it is required to prepare the switcher for a ‘previous page’
     * view/swipe
     */
    final void rotateToPrevious() {
        if (adapter != null) {
            // Only two pages need swapping. With three or more, both sides hold distinct pages.
            if (adapter.getCount() == 2) {
                // A blank in the previous slot means the real other page sits on the right and
                // must move left.
                if (blankPool.isInPool(pages[0])) {
                    swapEdgePages();
                }
            }
        }
    }

    /**
     * Calls swapEdgePages() if it is required to prepare the switcher for a ‘next page’
     * view/swipe
     */
    final void rotateToNext() {
        if (adapter != null) {
            if (adapter.getCount() == 2) {
                // A blank in the next slot means the real other page sits on the left and must
                // move right.
                if (blankPool.isInPool(pages[2])) {
                    swapEdgePages();
                }
            }
        }
    }

    private GestureDetector createGestureDetector() {
        SwipeGestureListener listener = new SwipeGestureListener(this);
        return new GestureDetector(context, listener);
    }

    private void pausePages() {
        for (int i = 0, j = pages.length; i < j; i++) {
            SwipePage page = pages[i];

            if (page != null) {
                page.onPause();
            }
        }
    }

    private void resumePages() {
        for (int i = 0, j = pages.length; i < j; i++) {
            SwipePage page = pages[i];

            if (page != null) {
                page.onResume();
            }
        }
    }

    private float getOffsetRatio() {
        int width = getWidth();

        // Offset in page widths from center. With width 480, scrollX 720 gives 0.5, 0 gives -1 and
        // 960 gives 1.
        return (float) (getScrollX() - width) / width;
    }

    public View getCurrentView() {
        return pages[1] != null ? pages[1].getView() : null;
    }

    /**
     * Facility to allow external code to easily obtain placeholder pages from the PagePool
     */
    public SwipePage obtainPage(int pageIndex) {
        // Requires a non-null adapter.
        return placeholderPool.obtain(adapter.getItemIntent(pageIndex));
    }

    /**
     * Sets the SwipeListener to which lifecycle callbacks will be sent. SwipeySwitcher only holds
     * one such object, and later calls will override any the value set by earlier ones (not a stack
     * mechanism)
     *
     * @param listener The SwipeListener from which callbacks will be received.
     */
    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the adapter used by this switcher. Setting a null adapter releases all attached pages.
     *
     * @param adapter the PageAdapter to set as the backing Adapter for the switcher
     */
    public void setAdapter(PageAdapter adapter) {
        // A non-null adapter keeps the current pages, so onLayout can reuse any whose Intent still
        // matches.
        this.adapter = adapter;

        if (adapter == null) {
            for (int i = 0; i < 3; i++) {
                if (pages[i] != null) {
                    pages[i].release();
                    pages[i] = null;
                }
            }
        }

        position = 0;
        requestLayout();
        // Drops any pending scroll step, so a slide for the old adapter does not finish against
        // the new one.
        handler.removeCallbacks(scrollRunnable);
        animating = false;
        scrolling = false;
    }

    @Override
    public void addFocusables(ArrayList views, int direction, int focusableMode) {
        // Only the current page offers focusable views; the side pages stay off-screen and
        // unfocusable.
        if (getDescendantFocusability() != FOCUS_BLOCK_DESCENDANTS) {
            View view = getCurrentView();

            if ((view != null) && (view.getVisibility() == VISIBLE)) {
                view.addFocusables(views, direction, focusableMode);
            }
        }
    }

    /**
     * Schedules replacing the pooled placeholder pages with pages created by the adapter.
     */
    public void requestRefresh() {
        handler.post(pageRefresher);
    }

    /**
     * Sets the page at the index given and lays the pages out again. The mod of the position will
     * be used as the position into the set of pages.
     *
     * @param position an integer specifying the index to switch to
     */
    public void setPosition(int position) {
        // Stored unwrapped. The listener receives the Intent for the wrapped index, which requires
        // a non-null adapter when a listener is set.
        this.position = position;
        centered = true;
        requestLayout();

        if (listener != null) {
            listener.onPageSelected(adapter.getItemIntent(wrapIndex(position)));
        }

        // Lets onLayout run again, so the requested layout rebuilds the slots around the new
        // position.
        this.animating = false;
    }

    public boolean isCurrentPagePooled() {
        SwipePage m = pages[1];

        return placeholderPool.isInPool(m);
    }

    public int getWrappedPosition() {
        return wrapIndex(position);
    }

    private void initialize(Context context) {
        gestureDetector = createGestureDetector();

        scroller = new Scroller(context);
        this.context = context;
        final float density = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest. At density 1.5 this gives 48 pixels.
        touchSlop = (int) (32 * density + .5f);
    }

    /**
     * Returns the position after or before the current one.
     *
     * @param forward true if the next position should be returned, otherwise the previous one
     * @return the neighbouring position
     */
    private int neighborIndex(boolean forward) {
        if (forward) {
            return position + 1;
        } else {
            return position - 1;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View view = getCurrentView();

        // Key events go only to the current page.
        return (view != null) ? view.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a slide animation all touches are taken, so pages cannot be touched mid-scroll.
        if (scrolling) {
            return true;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            gestureDetector.onTouchEvent(event);
            lastTouchX = (int) event.getX();
            break;

        case MotionEvent.ACTION_MOVE:
            final int x = (int) event.getX();
            final int xDiff = x - lastTouchX;

            gestureDetector.onTouchEvent(event);
            // Once horizontal movement exceeds the slop, returning true takes over the gesture and
            // pauses the pages.
            if (Math.abs(xDiff) > touchSlop) {
                lastTouchX = x;
                dragging = true;
                centered = false;
                pausePages();
            }
            break;

        }

        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A slide is in progress, and position already points at the target page. Rebuilding slots
        // now would break the animation.
        if (animating) {
            return;
        }

        int width = getWidth();
        int pageCount;

        if (adapter != null) {
            pageCount = adapter.getCount();
        } else {
            pageCount = 0;
        }

        // Existing pages are detached and indexed by Intent, so a page that stays within one step
        // of the position keeps its view.
        if (adapter != null) {
            final HashMap reusables = pagesByIntent;
            reusables.clear();

            for (int i = 0; i < 3; i++) {
                SwipePage page = pages[i];
                pages[i] = null;

                if (page != null) {
                    Intent intent = page.getIntent();

                    if (intent != null) {
                        reusables.put(intent.getDataString(), page);
                    }
                }
            }

            removeAllViews();

            // Reuse the center page first, then the side the view is scrolled toward.
            int[] order;
            // Past the center means the user moved toward the next page.
            if (getScrollX() > getWidth()) {
                order = forwardOrder;
            } else {
                order = backwardOrder;
            }

            for (int i = 0; i < order.length; i++) {
                int index = order[i];
                // Slot 0, 1 and 2 map to position-1, position and position+1.
                int intentIndex = wrapIndex(position + index - 1);
                Intent intent = adapter.getItemIntent(intentIndex);

                if (intent != null) {
                    String uri = intent.getDataString();

                    SwipePage stored = (SwipePage) reusables.get(uri);
                    if (stored != null) {
                        reusables.remove(uri);
                        pages[index] = stored;
                        if (index != 1) {
                            // Side pages are told they are adjacent; the center is told selected
                            // below.
                            pages[index].onAdjacent();
                        }
                    }
                }
            }

            // Pages not reused in any slot go back to their pool.
            if (reusables.size() > 0) {
                for (Iterator iter = reusables.keySet().iterator(); iter.hasNext();) {
                    String item = (String) iter.next();

                    SwipePage page = (SwipePage) reusables.get(item);
                    page.release();
                }
            }

            for (int i = -1; i <= 1; i++) {
                SwipePage page = pages[i + 1];

                if (page == null) {
                    boolean empty;

                    switch (pageCount) {
                    case 0:
                        empty = false;
                        break;

                    case 1:
                        // A single page appears only in the center; both sides are blank.
                        empty = (i != 0);
                        break;

                    case 2:
                        // With two pages, a side stays blank while the other side holds a
                        // real page
                        if (i == -1) {
                            // Two pages: the other page fills only one side, so this side is blank
                            // when the next slot already holds a real page.
                            empty = (pages[2] != null)
                                    && (!blankPool.isInPool(pages[2]));
                        } else if (i == 1) {
                            empty = (pages[0] != null)
                                    && (!blankPool.isInPool(pages[0]));
                        } else {
                            empty = false;
                        }
                        break;

                    default:
                        empty = false;
                    }

                    if (empty) {
                        page = blankPool.obtain(null);
                    } else {
                        int adapterPos = wrapIndex(position + i);

                        // Only the center is built by the adapter now; side slots get placeholders
                        // that PageRefresher replaces later.
                        if ((i == 0) && (pageCount > 0)) {
                            page = adapter.createPage(adapterPos, this);
                        }

                        if (page == null) {
                            page = placeholderPool.obtain(adapter
                                    .getItemIntent(adapterPos));
                        }
                    }

                    pages[i + 1] = page;

                }

                 attachPage(page, i+1);
             }

            // Mid-drag the scroll offset is kept so the layout does not jump under the finger.
            if (centered) {
                scrollTo(width, 0);
            }

            if (pages[1] != null) {
                pages[1].onSelected();
            }

            // Placeholder pages are swapped for real ones after this layout pass.
            handler.post(pageRefresher);

            // Touches stay blocked until the first layout after the animation, when the slots
            // match the new position.
            if ( animationDone) {
                scrolling = false;
                animationDone = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Every page is forced to exactly this view's size.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = getCurrentView();

        return (view != null) ? view.requestFocus(direction, previouslyFocusedRect) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a slide animates, events are consumed and ignored.
        if (scrolling) {
            return true;
        }

        boolean overlayGesture = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            gestureDetector.onTouchEvent(ev);
            lastTouchX = (int) ev.getX();
            dragging = true;
            centered = false;
            pausePages();
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                centered = true;
                // The gesture detector sees the release first; a handled fling replaces the
                // half-page rule.
                overlayGesture = gestureDetector.onTouchEvent(ev);
                resumePages();

                if (!overlayGesture) {
                    float offset = getOffsetRatio();

                    // Past half a page, the drag completes; 0.6 slides forward, -0.6 back, and 0.3
                    // snaps back.
                    if (offset > .5) {
                        slide(true);
                    } else if  (offset < -.5) {
                        slide(false);
                    } else {
                        snapBack();
                    }
                }

                if ( listener != null) {
                    listener.onDragEnd();
                }

                dragging = false;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                gestureDetector.onTouchEvent(ev);

                if (listener != null) {
                    float offset = getOffsetRatio();
                    boolean crossed = (offset > 0.5) || (offset < -.5);

                    // Same value as getOffsetRatio: 0 centered, -1 at the previous page, 1 at the
                    // next.
                    float progress = (float) getScrollX() / getWidth() - 1f;
                    listener.onDragProgress(progress, crossed);
                }
            }
            break;

        }

        // Always true, so the rest of the event stream keeps arriving here.
        return true;
    }

}
