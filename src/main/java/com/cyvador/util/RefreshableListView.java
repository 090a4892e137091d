/*
 * ListView with a pull-to-refresh header, inflated from a layout and added as the first header
 * row. A drag that starts with the list at its top grows the header by half the finger travel.
 * Past refreshHeight the arrow flips and readyToRefresh is set, and a release then shows the
 * progress bar and starts a refresh through the listener or RefreshDelayThread. Each release sends
 * RefreshableListHandler message 0 or 1 with a height in arg1. The owner must call finishRefresh
 * to end a refresh.
 */
package com.cyvador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvador.temp.R;

public class RefreshableListView extends ListView {
    private final int headerDp = 62;
    private View headerRoot = null;
    private View headerView = null;
    ImageView arrowImage = null;
    /**
     * Set once a move has been rewritten into ACTION_DOWN in the current gesture, so that happens
     * only once. Cleared on pull-down and on release.
     */
    private boolean actionDownSent = false;
    private float downY = 0.0f;
    /**
     * Header height when the finger went down; drag heights are added to it.
     */
    private int headerStartHeight = 0;
    private int headerTop = 0;
    private float lastY = 0.0f;
    private RefreshableListCallback listener = null;
    private final int modeNone = 0;
    private final int modeReady = 1;
    private final int modeRefreshing = 2;
    boolean hasRefreshedBefore = false;
    /**
     * True while the header is pulled past refreshHeight and the arrow has flipped.
     */
    private boolean readyToRefresh = false;
    /**
     * True from the release of a ready pull until finishRefresh or resetHeader. While set, it
     * blocks new refreshes and changes to the header text.
     */
    boolean refreshing = false;
    int refreshHeight = 0;
    ProgressBar progressBar = null;
    final Handler handler = new RefreshableListHandler(this);
    private TextView stateText = null;
    private TextView timeText = null;

    public RefreshableListView(Context context) {
        super(context);
        initHeader();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    void setHeaderHeight(int height) {
        // A height of 1 or less hides the header content entirely.
        if (height <= 1) {
            this.headerView.setVisibility(GONE);
        } else {
            this.headerView.setVisibility(VISIBLE);
        }
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) this.headerRoot.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = height;
        this.headerRoot.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams headViewLayoutParams = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
        if (headViewLayoutParams == null) {
            headViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The content slides in from above. topMargin is height minus refreshHeight, so with
        // refreshHeight 124 a height of 0 gives -124 and a height of 124 gives 0.
        headViewLayoutParams.topMargin = (-this.refreshHeight) + height;
        this.headerView.setLayoutParams(headViewLayoutParams);
        // While refreshing, only the size changes. Otherwise the arrow and text switch once per
        // crossing: going above refreshHeight while not ready switches to the release state, and
        // going back below while ready switches back and updates the time text. A height of
        // exactly refreshHeight changes nothing.
        if (!this.refreshing) {
            if (height <= this.refreshHeight || this.readyToRefresh) {
                if (height < this.refreshHeight && this.readyToRefresh) {
                    this.arrowImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
                    this.stateText.setText(R.string.pull_to_refresh_pull_label);
                    this.timeText.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.str_update_at)))
                            .append(BaseApp.getCurrentTime()).toString());
                    rotateArrow();
                    this.readyToRefresh = false;
                }
                return;
            }
            this.arrowImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
            this.stateText.setText(R.string.str_refresh_data);
            rotateArrow();
            this.readyToRefresh = true;
        }
    }

    private void initHeader() {
        // Every view looked up here must exist in the layout, since later methods use them without
        // null checks.
        this.headerRoot = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.messagelist_head, null);
        this.headerView = this.headerRoot.findViewById(R.id.refreshable_list_header);
        this.arrowImage = (ImageView) this.headerRoot.findViewById(R.id.refreshable_list_arrow);
        this.progressBar = (ProgressBar) this.headerRoot.findViewById(R.id.refreshable_list_progress);
        this.stateText = (TextView) this.headerRoot.findViewById(R.id.refreshable_list_state);
        this.timeText = (TextView) this.headerRoot.findViewById(R.id.refreshable_list_time);
        this.timeText.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.str_update_at)))
                .append(BaseApp.getCurrentTime()).toString());
        addHeaderView(this.headerRoot);
        // At density 2.0 the 62 dp trigger height becomes 124 px.
        this.refreshHeight = (int) (((float) headerDp) * getContext().getResources().getDisplayMetrics().density);
        // The header starts collapsed: height 0 hides the content and sets its topMargin to
        // -refreshHeight.
        setHeaderHeight(0);
    }

    /**
     * Redraws the arrow's current drawable rotated 180 degrees into a new bitmap and installs it,
     * so each call flips the arrow relative to its last state. The drawable must have a positive
     * intrinsic width and height for createBitmap.
     */
    private void rotateArrow() {
        Drawable drawable = this.arrowImage.getDrawable();
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.save();
        canvas.rotate(180.0f, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        canvas.restore();
        this.arrowImage.setImageBitmap(bmp);
    }

    /**
     * refreshing is cleared so the next release can start a new refresh; hasRefreshedBefore then selects the
     * branch taken in onTouchEvent.
     */
    public final void finishRefresh() {
        // Restores the idle header visuals and queues message 1 with refreshHeight in arg1. A
        // RefreshTimeoutTimer is started on every finish.
        this.progressBar.setVisibility(INVISIBLE);
        this.arrowImage.setVisibility(VISIBLE);
        this.handler.sendMessage(this.handler.obtainMessage(1, this.refreshHeight, 0));
        this.refreshing = false;
        invalidateViews();
        this.hasRefreshedBefore = true;
        new RefreshTimeoutTimer(this).start();
    }

    /**
     * Clears refreshing without touching the header views or sending a message, unlike
     * finishRefresh.
     */
    final void resetHeader() {
        this.refreshing = false;
        invalidateViews();
    }

    /**
     * With the flag cleared, the next ready release calls the listener whatever the BaseApp fields
     * hold.
     */
    final void clearRefreshedFlag() {
        this.hasRefreshedBefore = false;
    }

    public final void setOnRefreshListener(RefreshableListCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_MOVE the header follows the drag only while the first row is
        // visible.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getFirstVisiblePosition() == 0) {
            float dy = ev.getY() - this.lastY;
            // Half the finger travel plus the height at ACTION_DOWN, clamped at 0: a finger that
            // went down at y 100 with a closed header and is now at 400 gives 150.
            int height = ((int) (ev.getY() - this.downY)) / 2 + this.headerStartHeight;
            if (height < 0) {
                height = 0;
            }
            // Nothing is resized until the finger has moved past the system touch slop from where
            // it went down.
            if (Math.abs(this.downY - ev.getY()) > ((float) ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                try {
                    if (dy > 0.0f) {
                        // Pulling down with the first row flush at the top grows the header and
                        // turns the move into ACTION_CANCEL, so the list does not scroll at the
                        // same time.
                        if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                            setHeaderHeight(height);
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            this.actionDownSent = false;
                        }
                    } else if (dy < 0.0f && getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        // Pushing up shrinks the header. Once the second child's top is at most 1,
                        // the move is turned into a single ACTION_DOWN, so the list starts a fresh
                        // gesture and scrolls from here.
                        setHeaderHeight(height);
                        if (!(getChildAt(1) == null || getChildAt(1).getTop() > 1 || this.actionDownSent)) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            this.actionDownSent = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // lastY advances only while the first row is visible, so dy is measured from the last
            // such move.
            this.lastY = ev.getY();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e2) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any queued message 0 or 1, so it cannot change the header
                // under the finger.
                this.handler.removeMessages(0);
                this.handler.removeMessages(1);
                this.lastY = ev.getY();
                this.downY = this.lastY;
                if (this.headerRoot.getLayoutParams() != null) {
                    // Starting from the current header height lets a drag continue a header that
                    // is still partly open.
                    this.headerStartHeight = this.headerRoot.getLayoutParams().height;
                    break;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // When ready and not refreshing, the progress bar shows and a refresh
            // starts. Otherwise message 0 or 1 is queued with the released height.
            case MotionEvent.ACTION_UP:
                if (!this.refreshing) {
                    if (this.readyToRefresh) {
                        this.arrowImage.setVisibility(INVISIBLE);
                        this.progressBar.setVisibility(VISIBLE);
                        if (this.hasRefreshedBefore) {
                            // With hasRefreshedBefore set and both BaseApp fields null, RefreshDelayThread
                            // runs instead of the listener.
                            if (BaseApp.appConfig == null && BaseApp.deviceManageHandler == null) {
                                this.stateText.setText(getResources().getString(R.string.pull_to_refresh_repeat_label));
                                if (!this.refreshing) {
                                    this.refreshing = true;
                                    new RefreshDelayThread(this).start();
                                }
                            } else {
                                this.stateText.setText(R.string.pull_to_refresh_refreshing_label);
                                if (!this.refreshing) {
                                    this.refreshing = true;
                                    if (this.listener != null) {
                                        this.listener.onRefresh(this);
                                    }
                                }
                            }
                        } else {
                            this.stateText.setText(R.string.pull_to_refresh_refreshing_label);
                            if (!this.refreshing) {
                                this.refreshing = true;
                                if (this.listener != null) {
                                    this.listener.onRefresh(this);
                                }
                            }
                        }
                        // arg1 is the height at release: the start height plus half the travel, so
                        // a start of 0 and a travel of 300 gives 150.
                        this.handler.sendMessage(this.handler.obtainMessage(0, this.headerStartHeight + (((int) (ev.getY() - this.downY)) / 2), 0));
                    } else if (getChildAt(0).getTop() == 0) {
                        this.handler.sendMessage(this.handler.obtainMessage(1, this.headerStartHeight + (((int) (ev.getY() - this.downY)) / 2), 0));
                    }
                } else {
                    // During a refresh, every release queues message 0.
                    this.handler.sendMessage(this.handler.obtainMessage(0, this.headerStartHeight + (((int) (ev.getY() - this.downY)) / 2), 0));
                }
                // Reset so the next gesture can again turn a move into ACTION_DOWN.
                this.actionDownSent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.headerTop = getChildAt(0).getTop();
                break;
        }
        return super.onTouchEvent(ev);
    }

    // Position 0 is the pull-to-refresh header, so item positions are shifted by one.
    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A click on the header returns true without reaching the listener; position 3 reaches it
        // as 2.
        return position == 0 ? true : super.performItemClick(view, position - 1, id);
    }
}
