/*
 * A horizontal pager that shows one adapter item per page. It keeps only a window of child views:
 * the selected position plus up to sideCount items on each side. Touch handling drags the children
 * with the finger, and on release it either flings to a neighbour or snaps to the nearest page
 * through scrollToPage. When the Scroller finishes, computeScroll moves the window by one item,
 * reusing the view that falls off one end for the new item at the other end. It then calls
 * setCurrentPage, which realigns the scroll and posts the selected adapter position to
 * guideHandler or streamHolder, depending on mode. An optional AutoFlowHandler gets a delayed
 * message every flipInterval; touch-down cancels it and release posts it again.
 */
package com.cyvador.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.cyvador.temp.JVMainActivity;
import com.cyvador.temp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Used twice: as the fling threshold in pixels per second, and as the units argument to
     * computeCurrentVelocity (1000 means per second).
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int INVALID_SCREEN = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    Adapter adapter;
    /**
     * Index of the shown page among the child views, not an adapter position.
     */
    int currentPage;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int touchSlop;
    private float lastX;
    private int touchState = TOUCH_STATE_REST;
    private int maxVelocity;
    private ViewFlowListener listener;
    /**
     * Page that the running animated scroll is heading for. computeScroll treats INVALID_SCREEN as
     * nothing pending.
     */
    private int pendingPage = INVALID_SCREEN;
    /**
     * The requested page minus currentPage, taken when scrollToPage is called. Its sign sets the
     * direction of the window shift, and -5 resets the selection.
     */
    private int pendingShift;
    /**
     * The XML constructor defaults this to 3, and the other constructors use 1 unless a value is
     * given.
     */
    int sideCount = 1;
    private Marker marker;
    private ViewFlowDataObserver dataObserver;
    /**
     * Lets the first onMeasure jump straight to currentPage once the width is known.
     */
    private boolean needsInitialScroll = true;
    // Handling of orientation switches
    private int orientation = -1;
    // Handler driving the automatic page flips
    Handler autoHandler;
    // flipInterval is the time between one view and the next.
    long flipInterval = 3000;
    // Position of the currently selected child item in the entire list of children.
    int selectedPosition = 0;
    // Position of the currently selected child item in all currently visible children.
    int selectedIndex = 0;
    // Current List of views.
    LinkedList childViews;
    /**
     * 选择页面切换时通知哪个Handler：1 通知 guideHandler，0 通知 streamHolder
     */
    public int mode = 0;
    /**
     * Added to the view tree observer each time the orientation changes.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewFlowLayoutListener(this);

    public ViewFlow(Context context) {
        super(context);
        this.sideCount = 1;
        initFlow();
    }

    public ViewFlow(Context context, int sideCount) {
        super(context);
        this.sideCount = sideCount;
        initFlow();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
        // Reads the first ViewFlow styleable attribute, with a default of 3.
        this.sideCount = a.getInt(0, 3);
        a.recycle();
        initFlow();
    }

    /**
     * Gets the view for the given adapter position and attaches it at the front or the end.
     * A cached view is re-attached, a new one is added.
     */
    final View addChildView(final int position, final boolean inFront, View cached) {
        boolean byRecycle = (cached != null);
        cached = adapter.getView(position, cached, this);
        ViewGroup.LayoutParams params = cached.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
        // inFront true appends at the end (-1), and false inserts at index 0. A recycled view was
        // only detached, so it is reattached. A new view is added with preventRequestLayout set,
        // so callers request layout themselves.
        if (byRecycle) {
            attachViewToParent(cached, (inFront) ? -1 : 0, params);
        } else {
            addViewInLayout(cached, (inFront) ? -1 : 0, params, true);
        }
        return cached;
    }

    /**
     * 平滑滚动到指定页面
     */
    final void scrollToPage(int whichPage) {
        // Computed from the unclamped request. If a scroll is still running, only this value
        // changes and no new scroll starts.
        pendingShift = whichPage - currentPage;
        if (scroller.isFinished()) {
            whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
            pendingPage = whichPage;
            final int newX = whichPage * getWidth();
            final int delta = newX - getScrollX();
            // The duration is 2 ms per pixel. For example, width 720 from scrollX 0 to page 1
            // gives delta 720 and lasts 1440 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
    }

    /**
     * 跳转到指定页面，并把当前位置发给对应的Handler
     */
    private void setCurrentPage(int whichPage, final boolean smooth) {
        // Clamped to the child range. The zero-duration scroll below makes the next computeScroll
        // land on the page at once.
        currentPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int newX = currentPage * getWidth();
        int delta = newX - scroller.getCurrX();
        scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), delta, 0, 0);
        // With no movement, the scroll position never changes, so scroll listeners are called by
        // hand here.
        if (delta == 0) {
            onScrollChanged(scroller.getCurrX() + delta, scroller.getCurrY(), scroller.getCurrX() + delta, scroller.getCurrY());
        }
        // smooth only chooses between invalidate and postInvalidate; the jump has zero duration
        // either way.
        if (smooth) {
            invalidate();
        } else {
            postInvalidate();
        }
        // Mode 1 reports the adapter position to guideHandler with what 0. Mode 0 reports it to
        // streamHolder with 0xCD only when that handler exists. Any other mode reports nothing.
        if (1 == mode) {
            Message msg = BaseApp.guideHandler.obtainMessage();
            Bundle data = new Bundle();
            data.putInt("CurrentAdapterIndex", selectedPosition);
            msg.what = 0x00;
            msg.setData(data);
            BaseApp.guideHandler.sendMessage(msg);
        }
        else {
            if (mode == 0 && BaseApp.streamHolder != null) {
                Message msg = BaseApp.streamHolder.obtainMessage();
                Bundle data = new Bundle();
                data.putInt("CurrentAdapterIndex", selectedPosition);
                msg.what = 0xCD;
                msg.setData(data);
                BaseApp.streamHolder.sendMessage(msg);
            }
        }
    }

    private void initFlow() {
        childViews = new LinkedList();
        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // touchSlop is how far a finger must move before a drag counts. maxVelocity caps the
        // velocity reading on release.
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void snapToCurrentPage() {
        final int width = getWidth();
        // Rounds to the nearest page. With width 720, scrollX 1000 gives (1000+360)/720 = 1, and
        // scrollX 1100 gives 2. The width must be non-zero.
        final int page = (getScrollX() + (width / 2)) / width;
        scrollToPage(page);
    }

    /**
     * Rebuilds all child views around the selected position from the adapter.
     */
    static void fillChildViewsFromAdapter(ViewFlow flow) {
        flow.childViews.clear();
        flow.removeAllViewsInLayout();
        // The range is from selectedPosition-sideCount up to selectedPosition+sideCount,
        // inclusive, clipped to the adapter. Example: position 5, side 1, count 10 builds 4,5,6
        // with selectedIndex 1. Position 0 builds 0,1 with selectedIndex 0. No views are reused.
        for (int i = Math.max(0, flow.selectedPosition - flow.sideCount); i < Math.min(flow.adapter.getCount(), flow.selectedPosition + flow.sideCount + 1); i++) {
            flow.childViews.addLast(flow.addChildView(i, true, null));
            if (i == flow.selectedPosition) {
                flow.selectedIndex = flow.childViews.size() - 1;
            }
        }
        flow.requestLayout();
    }

    /**
     * Starts the auto flip: the handler is sent a message after flipInterval milliseconds.
     */
    public final void startAutoFlow() {
        // Message what 0 is the one that the touch handlers remove and post again.
        autoHandler = new AutoFlowHandler(this);
        final Message msg = autoHandler.obtainMessage(0);
        autoHandler.sendMessageDelayed(msg, this.flipInterval);
    }

    /**
     * 设置轮播的时间间隔
     */
    public final void useLongFlipInterval() {
        // Only affects messages posted after this call.
        this.flipInterval = 10000;
    }

    /**
     * 设置向两侧加载设备的数量
     */
    public final void resetSideCount() {
        // Only applies when the window is next built or shifted; existing children are not
        // trimmed.
        this.sideCount = 1;
    }

    /**
     * Finishes a page change: shifts the child views and loads the next ones from the adapter.
     */
    @Override
    public void computeScroll() {
        // While the animation runs, follow the scroller and keep redrawing until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingPage != INVALID_SCREEN) {
            // The finished scroll is committed once; resetting pendingPage stops it from being
            // committed again.
            currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
            View cached = null;
            pendingPage = INVALID_SCREEN;
            if (pendingShift != 0) {

                // The window moves by one item per completed scroll, whatever the size of
                // pendingShift. Example: side 1, window [3,4,5], selectedPosition 4 moves to 5,
                // and 5 > 1, so view 3 is detached and reused for position 6, giving [4,5,6] with
                // selectedIndex 1.
                if (pendingShift > 0) {
                    ++selectedPosition;
                    ++selectedIndex;
                    if (selectedPosition > sideCount) {
                        cached = (View) childViews.removeFirst();
                        detachViewFromParent(cached);
                        --selectedIndex;
                    }
                    int position = selectedPosition + sideCount;
                    if (position < adapter.getCount()) {
                        final View temp = addChildView(position, true, cached);
                        childViews.addLast(temp);
                    }
                } else if (pendingShift == -5) {
                    selectedPosition = 0;
                    selectedIndex = 0;
                } else {
                    --selectedPosition;
                    --selectedIndex;
                    // Example: count 10, side 1, window [4,5,6], selectedPosition 5 moves to 4.
                    // Since 10-1-4 = 5 > 1, view 6 is detached and reused for position 3 at the
                    // front, giving [3,4,5] with selectedIndex 1.
                    if (adapter.getCount() - 1 - selectedPosition > sideCount) {
                        cached = (View) childViews.removeLast();
                        detachViewFromParent(cached);
                    }
                    int position = selectedPosition - sideCount;
                    if (position >= 0) {
                        final View temp = addChildView(position, false, cached);
                        childViews.addFirst(temp);
                        ++selectedIndex;
                    }
                }
                requestLayout();
                // The selected child's index changed with the shift, so the scroll is realigned to
                // it, which also sends the mode message.
                setCurrentPage(selectedIndex, true);

                if (listener != null) {
                    childViews.get(selectedIndex);
                }
                if (marker != null) {
                    childViews.get(selectedIndex);
                }
            }
        }

    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public View getSelectedView() {
        // Returns null when selectedIndex is past the end, for example when there are no children.
        return selectedIndex < childViews.size() ? (View) childViews.get(selectedIndex) : null;
    }

    /**
     * On an orientation change a layout listener is attached to the view tree.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != this.orientation) {
            this.orientation = newConfig.orientation;
            // attach the layout change listener
            this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no children, touches are left to the default handling.
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastX = x;
                // abortAnimation above marks the scroller finished, so the state here is rest, and
                // dragging starts only once the slop is passed.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                // Stop autoFlow timer.
                if (autoHandler != null)
                    autoHandler.removeMessages(0);
                // In mode 1, every touch down also reports the current position to guideHandler.
                if (1 == mode) {
                    Message msg = BaseApp.guideHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("CurrentAdapterIndex", selectedPosition);
                    msg.what = 0x00;
                    msg.setData(data);
                    BaseApp.guideHandler.sendMessage(msg);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTrack = velocityTracker;
                    velocityTrack.computeCurrentVelocity(SNAP_VELOCITY, maxVelocity);
                    final int velocityX = (int) velocityTrack.getXVelocity();
                    // Positive velocity means the finger moved right, so the previous page is
                    // shown. Example: velocityX 1500 on page 2 goes to page 1.
                    if (velocityX > SNAP_VELOCITY && (currentPage > 0)) {
                        // Fling hard enough to move left
                        scrollToPage(currentPage - 1);
                    } else if (velocityX < -SNAP_VELOCITY && (currentPage < getChildCount() - 1)) {
                        // Fling hard enough to move right
                        scrollToPage(currentPage + 1);
                    } else {
                        snapToCurrentPage();
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                touchState = TOUCH_STATE_REST;
                // Start autoFlow timer.
                if (autoHandler != null) {
                    final Message msg = autoHandler.obtainMessage(0);
                    autoHandler.sendMessageDelayed(msg, flipInterval);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content toward later
                // pages.
                final int deltaX = (int) (lastX - x);
                if (Math.abs(deltaX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // Scroll to follow the motion event
                    lastX = x;
                    final int scrollX = getScrollX();
                    if (deltaX < 0) {
                        if (scrollX > 0) {
                            // Clamped so that scrollX never goes below 0.
                            scrollBy(Math.max(-scrollX, deltaX), 0);
                        }
                    } else if (deltaX > 0) {
                        // The gap between the last child's right edge and the viewport's right
                        // edge; scrolling stops once it reaches 0.
                        final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Unlike onTouchEvent, a cancel here resets the state without snapping.
                touchState = TOUCH_STATE_REST;
                break;
        }

        // Returning true for every action, ACTION_DOWN included, sends the whole gesture to
        // onTouchEvent instead of the children.
        return true;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int childLeft = 0;
        final int count = getChildCount();

        // Children sit side by side at their measured widths, and GONE children are skipped. Since
        // every child is measured at this view's width, child i starts at i*width, which matches
        // the x positions used by scrollToPage.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // Outside edit mode, both dimensions must be EXACTLY or measuring throws.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        // The children are given the same width and height as this view
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child gets this view's own specs, so each one is exactly one page in size.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (this.needsInitialScroll) {
            // Uses the spec width because getWidth may still be 0 before the first layout.
            this.scroller.startScroll(0, 0, this.currentPage * widthSpecSize, 0, 0);
            this.needsInitialScroll = false;
        }
    }

    @Override
    protected void onScrollChanged(final int h, final int v, final int oldH, final int oldV) {
        super.onScrollChanged(h, v, oldH, oldV);
        if (listener != null) {
            getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();

                }

                lastX = x;
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                // Stop autoFlow timer.
                if (autoHandler != null)
                    autoHandler.removeMessages(0);
                break;

            case MotionEvent.ACTION_MOVE:
                final int deltaX = (int) (lastX - x);
                if (Math.abs(deltaX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // Scroll to follow the motion event
                    lastX = x;
                    final int scrollX = getScrollX();
                    if (deltaX < 0) {
                        if (scrollX > 0) {
                            scrollBy(Math.max(-scrollX, deltaX), 0);
                        }
                    } else if (deltaX > 0) {
                        final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest page instead of staying between pages.
                snapToCurrentPage();
                touchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTrack = velocityTracker;
                    velocityTrack.computeCurrentVelocity(SNAP_VELOCITY, maxVelocity);
                    final int velocityX = (int) velocityTrack.getXVelocity();

                    if (velocityX > SNAP_VELOCITY && (currentPage > 0)) {
                        // Fling hard enough to move left
                        scrollToPage(currentPage - 1);
                    } else if (velocityX < -SNAP_VELOCITY && (currentPage < getChildCount() - 1)) {
                        // Fling hard enough to move right
                        scrollToPage(currentPage + 1);
                    } else {
                        snapToCurrentPage();
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } else if (mode == 0 && BaseApp.streamHolder != null && !JVMainActivity.clickLocked) {
                    // A tap without scrolling opens the selected item once
                    JVMainActivity.clickLocked = true;

                    Message msg = BaseApp.streamHolder.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("CurrentAdapterIndex", selectedPosition);
                    // 0xCE marks a tap, while setCurrentPage sends 0xCD for a page change.
                    msg.what = 0xCE;
                    msg.setData(data);
                    BaseApp.streamHolder.sendMessage(msg);
                }
                touchState = TOUCH_STATE_REST;
                // Start autoFlow timer.
                if (autoHandler != null) {
                    final Message msg = autoHandler.obtainMessage(0);
                    autoHandler.sendMessageDelayed(msg, flipInterval);
                }

                break;
        }
        return true;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // The observer is removed from the old adapter before the swap, so that adapter stops
        // notifying this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.dataObserver = new ViewFlowDataObserver(this);
            this.adapter.registerDataSetObserver(this.dataObserver);
        }
        // A null or empty adapter leaves the current children as they are.
        if (this.adapter != null && this.adapter.getCount() != 0) {
            setSelection(0);
        }
    }

    @Override
    public void setSelection(int position) {
        // Drops any pending commit and stops the scroller, so computeScroll cannot shift the
        // window after the rebuild.
        pendingPage = INVALID_SCREEN;
        scroller.forceFinished(true);

        if (adapter != null) {
            int clamped = Math.min(Math.max(position, 0), this.adapter.getCount() - 1);
            final List recycleViews = new ArrayList();
            // All current children are detached and reused in order as the new window is built.
            if (!childViews.isEmpty()) {
                while (!childViews.isEmpty()) {
                    final View view = (View) childViews.remove();
                    recycleViews.add(view);
                    detachViewFromParent(view);
                }
            }
            View cacheView = recycleViews.isEmpty() ? null : (View) recycleViews.remove(0);
            final View centralView = addChildView(clamped, true, cacheView);
            childViews.addLast(centralView);
            // Runs for i = 1 to sideCount, adding left items at the front and right items at the
            // end. Example: clamped 0, side 2, count 10 gives [0,1,2] with the selected view at
            // index 0.
            for (int i = 1; sideCount - i >= 0; i++) {
                final int leftIndex = clamped - i;
                final int rightIndex = clamped + i;
                if (leftIndex >= 0) {
                    cacheView = recycleViews.isEmpty() ? null : (View) recycleViews.remove(0);
                    childViews.addFirst(addChildView(leftIndex, false, cacheView));
                }
                if (rightIndex < adapter.getCount()) {
                    cacheView = recycleViews.isEmpty() ? null : (View) recycleViews.remove(0);
                    childViews.addLast(addChildView(rightIndex, true, cacheView));
                }
            }

            selectedIndex = childViews.indexOf(centralView);
            selectedPosition = clamped;

            // Recycled views left over because the new window is smaller are removed for good.
            for (final Iterator iterator = recycleViews.iterator(); iterator.hasNext(); removeDetachedView((View) iterator.next(), false))
                ;
            requestLayout();
            // The jump is not animated, and it still sends the mode message for the new position.
            setCurrentPage(selectedIndex, false);

            if (listener != null) {
                childViews.get(selectedIndex);
            }
            if (marker != null) {
                childViews.get(selectedIndex);
            }
        }
    }
}
