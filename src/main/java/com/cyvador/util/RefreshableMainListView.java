/*
 * Adds pull-to-refresh to a ListView by putting an inflated header row at position 0 and resizing
 * it with the finger. On ACTION_DOWN, onInterceptTouchEvent records the gesture's start point and
 * the header's current height. On each move while the list is at its top, dispatchTouchEvent
 * derives a new height and passes it to setHeaderHeight, which flips the arrow and label when the
 * height crosses refreshDistance. On release, onTouchEvent either starts a refresh or just posts
 * the release height to the handler. finishRefresh ends the refresh, and all touch handling is
 * skipped while BaseApp.isLocalMode is set.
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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvador.temp.R;

/**
 * ListView with a pull-down header. The header's height follows half the finger travel, and
 * releasing past refreshDistance starts a refresh. All of this is skipped while
 * BaseApp.isLocalMode is set.
 */
public class RefreshableMainListView extends ListView {
	/**
	 * The header row added to the list; its list layout height is the visible pull height, which
	 * startHeight reads back on each touch-down.
	 */
	private View headerView = null;
	private View headerContainer = null;
	ImageView arrowImage = null;
	ProgressBar progressBar = null;
	private TextView stateText = null;
	private TextView timeText = null;

	/**
	 * downY is the Y at touch-down and lastY the Y of the previous move; startHeight is the header
	 * height at touch-down, so a drag that starts with the header partly open continues from that
	 * height.
	 */
	private float downY = 0;
	private float lastY = 0;
	private int scrollTop = 0;
	private int startHeight = 0;

	/**
	 * Set once a synthetic ACTION_DOWN has been sent while pushing the header back up, so only one
	 * is sent per gesture; cleared on release and on a downward drag.
	 */
	private boolean touchDownSent = false;
	/**
	 * Marks that the header is past refreshDistance; setHeaderHeight uses it to flip the arrow
	 * only when the threshold is crossed, not on every move.
	 */
	private boolean readyToRefresh = false;
	boolean isRefreshing = false;
	/**
	 * Full header height in pixels, 62 dp times the screen density: 124 px at density 2.0. It is
	 * both the release threshold and the offset used for the header's top margin.
	 */
	int refreshDistance = 0;

	private ActionCallback refreshListener = null;

	/**
	 * Used as Handler message codes; each message carries a header height in arg1.
	 */
	private final int STATE_NORMAL = 0;
	private final int STATE_PULL = 1;
	private final int STATE_REFRESHING = 2;


	private final int headerHeightDp = 62;

	/**
	 * On release, picks between calling refreshListener directly (first time) and starting
	 * RefreshMainDelayThread; finishRefresh sets it.
	 */
	Boolean hasRefreshedBefore = false;// 首次刷新


	public RefreshableMainListView(Context context) {
		super(context);
		initHeader();
	}

	public RefreshableMainListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	public RefreshableMainListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}

	/**
	 * A px of 0 or 1 hides the container. The top margin px - refreshDistance slides the container
	 * up so only px of it shows: with refreshDistance 124 and px 60, the margin is -64. While
	 * refreshing, only the size changes and the label stays as it is. A px exactly equal to
	 * refreshDistance changes neither state.
	 */
	void setHeaderHeight(int px) {
		if (px <= 1)
			headerContainer.setVisibility(View.GONE);
		else
			headerContainer.setVisibility(View.VISIBLE);

		// Falls back to new params when none are set yet, so the height can be applied on the
		// first call.
		ListView.LayoutParams listPar = (AbsListView.LayoutParams) headerView
				.getLayoutParams();
		if (listPar == null) {
			listPar = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		listPar.height = px;
		headerView.setLayoutParams(listPar);

		LinearLayout.LayoutParams liPar = (LinearLayout.LayoutParams) headerContainer
				.getLayoutParams();
		if (liPar == null) {
			liPar = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		liPar.topMargin = -refreshDistance + px;
		headerContainer.setLayoutParams(liPar);

		if (!isRefreshing) {
			// Crossing upward, e.g. from 120 to 130 with a threshold of 124, shows the release
			// label and flips the arrow. Crossing back down restores the pull label and refreshes
			// the time text.
			if (px > refreshDistance && !readyToRefresh) {
				arrowImage.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
				stateText.setText(R.string.str_refresh_data);
				rotateArrow();
				readyToRefresh = true;
			} else if (px < refreshDistance && readyToRefresh) {
				arrowImage.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
				stateText.setText(R.string.pull_to_refresh_pull_label);
				timeText.setText(getResources().getString(R.string.str_update_at)
						+ BaseApp.getCurrentTime());
				rotateArrow();
				readyToRefresh = false;
			}
		}
	}

	/**
	 * Called by every constructor. refreshDistance must be computed before setHeaderHeight(0),
	 * because the top margin depends on it; that call starts the list with the header collapsed.
	 */
	private void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.messagelist_head, null);

		headerContainer = headerView
				.findViewById(R.id.refreshable_list_header);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.refreshable_list_arrow);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.refreshable_list_progress);
		stateText = (TextView) headerView
				.findViewById(R.id.refreshable_list_state);
		timeText = (TextView) headerView
				.findViewById(R.id.refreshable_list_time);
		timeText.setText(getResources().getString(R.string.str_update_at)
				+ BaseApp.getCurrentTime());

		addHeaderView(headerView);

		refreshDistance = (int) (headerHeightDp * getContext().getResources()
				.getDisplayMetrics().density);

		setHeaderHeight(0);
	}

	/**
	 * Draws the arrow's current drawable rotated 180 degrees about its center into a new bitmap
	 * and shows that bitmap, so each call flips the arrow and two calls restore it. The drawable
	 * needs a positive intrinsic size, because Bitmap.createBitmap rejects dimensions of zero or
	 * less.
	 */
	@SuppressWarnings("deprecation")
	private void rotateArrow() {
		Drawable dr = arrowImage.getDrawable();
		Bitmap bitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(),
				dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.save();
		canvas.rotate(180, canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F);
		dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
		dr.draw(canvas);
		canvas.restore();
		arrowImage.setImageBitmap(bitmap);
	}

	/**
	 * Public end of a refresh. It swaps the progress bar back to the arrow, posts STATE_PULL with
	 * refreshDistance as arg1, and clears isRefreshing. It also marks hasRefreshedBefore, so later
	 * releases go through the delay thread, and starts a RefreshMainTimeoutTimer for this view.
	 */
	public final void finishRefresh() {
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		handler.sendMessage(handler.obtainMessage(STATE_PULL, refreshDistance,
				0));
		isRefreshing = false;
		invalidateViews();
		hasRefreshedBefore = true;
		RefreshMainTimeoutTimer refreshTimeoutTimer = new RefreshMainTimeoutTimer(
				RefreshableMainListView.this);
		refreshTimeoutTimer.start();
	}

	/**
	 * Clears the refreshing flag only; it leaves the header views and handler messages as they
	 * are.
	 */
	final void resetHeader() {
		isRefreshing = false;
		invalidateViews();
	}

	public final void setRefreshListener(ActionCallback listener) {
		refreshListener = listener;
	}

	/**
	 * Header resizing happens only while the first visible position is 0 and the drag has gone
	 * past the touch slop from downY. Pulling down resizes the header and rewrites the event as
	 * ACTION_CANCEL, so the list does not scroll as well. Pushing up shrinks the header. Once the
	 * second child's top reaches 1 or less, one ACTION_DOWN is sent so the list starts a new
	 * gesture of its own.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!BaseApp.isLocalMode) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getFirstVisiblePosition() != 0) {
					break;
				} else {
					// dy is measured against the previous move and only gives the direction. dis
					// is the gesture's height: with downY 100, current Y 300 and startHeight 0 it
					// is 100, and it is clamped to 0 when negative.
					float dy = event.getY() - lastY;
					int dis = (int) (event.getY() - downY) / 2 + startHeight;
					if (dis < 0)
						dis = 0;

					float move = Math.abs(downY - event.getY());// 手指滑动的距离
					final ViewConfiguration configuration = ViewConfiguration
							.get(getContext());
					final int touchSlop = configuration.getScaledTouchSlop();// 默认的最小滑动距离
					// 过滤不正常的下滑和上滑动
					try {
						if (move > touchSlop) {
							if (dy > 0) {
								if (getChildAt(0) != null
										&& getChildAt(0).getTop() == 0) {
									setHeaderHeight(dis);
									event.setAction(MotionEvent.ACTION_CANCEL);
									touchDownSent = false;
								}
							} else if (dy < 0) {
								if (getChildAt(0) != null
										&& getChildAt(0).getTop() == 0) {
									setHeaderHeight(dis);
									if (getChildAt(1) != null
											&& getChildAt(1).getTop() <= 1
											&& !touchDownSent) {
										event.setAction(MotionEvent.ACTION_DOWN);
										touchDownSent = true;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					lastY = event.getY();
					break;
				}
			default:
				break;
			}
		}
		// An exception from the superclass dispatch is swallowed, and the event is then reported
		// as not handled.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * Seeds each gesture. Dropping queued STATE_NORMAL and STATE_PULL messages from an earlier
	 * release keeps them from acting during the new touch.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!BaseApp.isLocalMode) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(STATE_NORMAL);
				handler.removeMessages(STATE_PULL);
				downY = lastY = event.getY();
				if (headerView.getLayoutParams() != null)
					startHeight = headerView.getLayoutParams().height;
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Release has three outcomes. If the pull passed the threshold, a refresh starts and
	 * STATE_NORMAL is posted. If the list is at its top without passing it, STATE_PULL is posted.
	 * If a refresh is already running, STATE_NORMAL is posted. arg1 uses the same formula as dis
	 * but without the clamp to 0: downY 100, up at 400 and startHeight 0 give 150.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!BaseApp.isLocalMode) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (!isRefreshing) {

					if (readyToRefresh) {
						arrowImage.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						if (!hasRefreshedBefore) {
							stateText
									.setText(R.string.pull_to_refresh_refreshing_label);
							if (!isRefreshing) {
								isRefreshing = true;
								if (refreshListener != null)
									refreshListener.onAction();
							}
						} else {
							stateText
									.setText(getResources()
											.getString(
													R.string.pull_to_refresh_repeat_label));
							if (!isRefreshing) {
								isRefreshing = true;
								RefreshMainDelayThread refreshDelayThread = new RefreshMainDelayThread(
										RefreshableMainListView.this);
								refreshDelayThread.start();
							}
						}
						handler.sendMessage(handler.obtainMessage(
								STATE_NORMAL,
								(int) (event.getY() - downY) / 2
										+ startHeight, 0));
					} else if (getChildAt(0).getTop() == 0) {
						handler.sendMessage(handler.obtainMessage(STATE_PULL,
								(int) (event.getY() - downY) / 2 + startHeight,
								0));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(STATE_NORMAL,
							(int) (event.getY() - downY) / 2 + startHeight, 0));

				}

				touchDownSent = false;
				break;
			case MotionEvent.ACTION_MOVE:
				scrollTop = getChildAt(0).getTop();
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Position 0 is the header; a tap there is consumed. Other positions are passed on one lower,
	 * so a tap on row 3 is reported as 2.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		return position == 0 ? true : super.performItemClick(view,
				position - 1, id);
	}

	/**
	 * Owns the header's message queue; it receives STATE_NORMAL and STATE_PULL messages carrying a
	 * header height in arg1.
	 */
	final Handler handler = new RefreshableMainListHandler(this);
}
