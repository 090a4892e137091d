/*
 * Reacts to the player's ViewPager landing on a page by moving live video to that page's windows.
 * While JVSUDT.PLAY_FLAG is 0, it flags the leaving page's zoom view in split1 layout, picks the
 * selected window and stops playback. On a real page change it also disconnects everything, sets
 * each window on the new page to its idle look, connects the devices that windowViewsMap lists for
 * the page, and recomputes pointListIndex. It always ends that path by passing pointListIndex to
 * setPointIndex. It shares currentPageIndex, windowCount, columnCount and selectedWindow in
 * BaseApp with the rest of the player. With PLAY_FLAG 1, a swipe only shows a forbidden-operation
 * toast.
 */
package com.cyvador.temp;

import android.test.JVSUDT;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvador.util.BaseApp;
import com.cyvador.util.Logger;
import com.cyvador.util.ScrollZoomImageView;

import java.util.ArrayList;

// 翻页处理
final class PlayPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final JVPlayActivity activity;

    PlayPageChangeListener(JVPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int currentPosition) {

        // Any PLAY_FLAG other than 0 or 1 does nothing at all.
        if (JVSUDT.PLAY_FLAG == 0) {

            // When windowCount equals BaseApp.split1, the page index itself becomes pointListIndex
            // below, one point per page.
            if (BaseApp.windowCount == BaseApp.split1) {
                if (activity.videoViews != null && activity.videoViews.size() != 0
                        && BaseApp.currentPageIndex < activity.videoViews.size()) {
                    // This reads the page being left, since currentPageIndex has not yet moved to
                    // currentPosition.
                    if ((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex) != null) {
                        if (((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null) {
                            View childView = ((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0);
                            ScrollZoomImageView scrollZoomImageView = (ScrollZoomImageView) childView.findViewById(R.id.videoimage);
                            if (scrollZoomImageView != null) {
                                // Only child 0 of the leaving page is flagged. A missing view or
                                // an index past videoViews skips the flag without error.
                                scrollZoomImageView.needsInit = true;
                            }
                        }
                    }
                }
                // selectedWindow is the window index modulo columnCount, e.g. window 5 with 4 columns
                // gives 1; columnCount 0 would throw.
                BaseApp.selectedWindow = (BaseApp.currentPageIndex % BaseApp.columnCount);
            } else {
                // In every other layout the selection resets to window 0 on each selection event,
                // even when the page does not change.
                BaseApp.selectedWindow = 0;
            }

            // Playback stops on every selection, including the already-handled and same-page
            // cases, before any disconnect.
            activity.stopAllPlayback();
            // With the change already handled, clearing pageChangeHandled replaces the reconnect and
            // currentPageIndex is not updated here.
            if (activity.pageChangeHandled) {
                activity.pageChangeHandled = false;
            } else {
                // Only a real page change reconnects; the same position leaves currentPageIndex
                // and pointListIndex as they were. Both directions do the same work.
                if (currentPosition - BaseApp.currentPageIndex > 0) {
                    // Everything is disconnected before currentPageIndex moves; the view loop and
                    // reconnect below then work on the new page.
                    activity.disconnectAll();
                    BaseApp.currentPageIndex = currentPosition;
                    TextView playstate;
                    ImageView ytcenter;
                    ProgressBar videoloading;
                    ScrollZoomImageView videoimage;
                    // Each of the windowCount views on the new page gets its idle look: no image,
                    // center icon shown, spinner and state text hidden.
                    for (int childIndex = 0; childIndex < BaseApp.windowCount; childIndex++) {

                        // Views past videoViews and missing children are skipped, so a page with
                        // fewer than windowCount children resets only the ones it has.
                        if (activity.videoViews != null && activity.videoViews.size() != 0
                                && BaseApp.currentPageIndex < activity.videoViews.size()) {
                            if ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex) != null) {
                                if (((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(childIndex) != null) {
                                    View childView = ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(childIndex);
                                    playstate = (TextView) childView.findViewById(R.id.playstate);
                                    ytcenter = (ImageView) childView.findViewById(R.id.ytcenter);
                                    videoloading = (ProgressBar) childView.findViewById(R.id.videoloading);
                                    videoimage = (ScrollZoomImageView) childView.findViewById(R.id.videoimage);
                                    if (videoimage != null) {
                                        // Clearing the drawable drops any frame left from earlier
                                        // playback in this window.
                                        videoimage.setImageDrawable(null);
                                    }

                                    if (ytcenter != null) {
                                        ytcenter.setVisibility(View.VISIBLE);
                                    }
                                    if (videoloading != null) {
                                        videoloading.setVisibility(View.INVISIBLE);
                                    }
                                    if (playstate != null) {
                                        playstate.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    // windowViewsMap is keyed by the boxed page index; a page with no entry passes
                    // null to connectAllDevices.
                    activity.connectAllDevices((ArrayList) activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));

                    if (BaseApp.windowCount == BaseApp.split1) {
                        // Example in this layout: with columnCount 4, page 6 gives pointListIndex
                        // 6 and selectedWindow 6 % 4 = 2.
                        activity.pointListIndex = BaseApp.currentPageIndex;
                        BaseApp.selectedWindow = (BaseApp.currentPageIndex % BaseApp.columnCount);
                    } else {
                        // pointListIndex = page * windowCount + selectedWindow; selectedWindow was set to 0
                        // above, so page 2 with 4 windows gives 8.
                        activity.pointListIndex = ((BaseApp.currentPageIndex * BaseApp.windowCount) + BaseApp.selectedWindow);
                    }

                } else if (currentPosition - BaseApp.currentPageIndex < 0) {
                    // The two branches share no code, so any change to the forward branch must be
                    // repeated here.
                    activity.disconnectAll();
                    BaseApp.currentPageIndex = currentPosition;
                    TextView playstate;
                    ImageView ytcenter;
                    ProgressBar videoloading;
                    ScrollZoomImageView videoimage;
                    for (int childIndex = 0; childIndex < BaseApp.windowCount; childIndex++) {

                        if (activity.videoViews != null && activity.videoViews.size() != 0
                                && BaseApp.currentPageIndex < activity.videoViews.size()) {
                            if ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex) != null) {
                                if (((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(childIndex) != null) {
                                    View childView = ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(childIndex);
                                    playstate = (TextView) childView.findViewById(R.id.playstate);
                                    ytcenter = (ImageView) childView.findViewById(R.id.ytcenter);
                                    videoloading = (ProgressBar) childView.findViewById(R.id.videoloading);
                                    videoimage = (ScrollZoomImageView) childView.findViewById(R.id.videoimage);
                                    if (videoimage != null) {
                                        videoimage.setImageDrawable(null);
                                    }
                                    if (ytcenter != null) {
                                        ytcenter.setVisibility(View.VISIBLE);
                                    }
                                    if (videoloading != null) {
                                        videoloading.setVisibility(View.INVISIBLE);
                                    }
                                    if (playstate != null) {
                                        playstate.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }

                    }

                    activity.connectAllDevices((ArrayList) activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));

                    if (BaseApp.windowCount == BaseApp.split1) {
                        activity.pointListIndex = BaseApp.currentPageIndex;
                        BaseApp.selectedWindow = (BaseApp.currentPageIndex % BaseApp.columnCount);
                    } else {
                        // Example: with 4 windows per page, moving back to page 1 gives 1 * 4 + 0
                        // = 4.
                        activity.pointListIndex = ((BaseApp.currentPageIndex * BaseApp.windowCount) + BaseApp.selectedWindow);
                    }
                }
            }


            // Runs on every PLAY_FLAG 0 selection. When the change was already handled or the page
            // is unchanged, it receives the old pointListIndex.
            activity.setPointIndex(activity.pointListIndex);
            Logger.log("滑动切换视频界面deviceIndex---", activity.deviceIndex + "");
            Logger.log("滑动切换视频界面pointIndex---", activity.pointIndex + "");
            Logger.log("滑动切换视频界面pointListIndex---", activity.pointListIndex + "");

        } else if (JVSUDT.PLAY_FLAG == 1) {
            // The pager has already moved by the time this runs. Only the reconnect is refused, so
            // the shown page and currentPageIndex can differ.
            activity.showToast(activity.getResources().getString(R.string.str_forbidden_operation));
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

}
