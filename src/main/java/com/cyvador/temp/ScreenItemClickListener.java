package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.BaseApp;

import java.util.ArrayList;

/**
 * 分屏模式点击事件监听.
 */
final class ScreenItemClickListener implements View.OnClickListener {

    /**
     * 列表数据适配器.
     */
    final ScreenListAdapter adapter;

    /**
     * 当前下标.
     */
    private final int index;

    /**
     * 构造方法.
     *
     * @param listAdapter 列表适配器
     * @param i           点击项下标
     */
    ScreenItemClickListener(final ScreenListAdapter listAdapter,
                            final int i) {

        this.adapter = listAdapter;
        this.index = i;
    }

    @Override
    public void onClick(final View v) {

        // currentSplit is stored even when unchanged, so the list marks that item as selected next
        // time.
        BaseApp.currentSplit = (Integer) this.adapter.items.get(this.index);
        if (this.adapter.activity.popupWindow.isShowing()) {
            this.adapter.activity.popupWindow.dismiss();
        }

        // Only a different count rebuilds the windows and reconnects the devices of page
        // currentPageIndex. Choosing the current count only closes the popup.
        if (BaseApp.windowCount != BaseApp.currentSplit) {
            this.adapter.activity.switchWindowCount(BaseApp.windowCount, BaseApp.currentSplit);
            this.adapter.activity.connectAllDevices((ArrayList) this.adapter.activity.
                    windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));
        }

    }

}
