/*
 * Handles a tap on one video window by turning its slot on the current page into a global window
 * index, storing it on the activity, taking a ChannelConfig from the current page's window list
 * and asking the activity to connect it. Any exception, such as a missing page entry, is printed
 * and the tap does nothing more.
 */
package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;

import java.util.ArrayList;

/**
 * 视频窗口点击事件监听.
 */
final class ChannelClickListener implements View.OnClickListener {

    /**
     * 消息处理类.
     */
    final PlayMessageHandler owner;

    /**
     * 当前视频ID.
     */
    private final int index;

    /**
     * 构造函数.
     *
     * @param handler 消息处理类
     * @param i       当前视频ID
     */
    ChannelClickListener(final PlayMessageHandler handler, final int i) {
        this.owner = handler;
        this.index = i;
    }

    @Override
    public void onClick(final View v) {
        try {
            // Global window index = page * windowCount + slot. For example, page 2 with windowCount 4
            // and slot 1 gives 9.
            this.owner.activity.pointListIndex = BaseApp.currentPageIndex * BaseApp.windowCount + this.index;

            int windowIndex;

            // With one window per page the list is read at 0. Otherwise it is read at the global
            // index modulo columnCount, e.g. 9 with columnCount 4 reads 1.
            if (BaseApp.windowCount == BaseApp.split1) {
                windowIndex = 0;
            } else {

                windowIndex = owner.activity.pointListIndex % BaseApp.columnCount;
            }

            ChannelConfig config = (ChannelConfig) ((ArrayList) owner.activity.windowViewsMap
                    .get(Integer.valueOf(BaseApp.currentPageIndex))).get(windowIndex);
            // The slot passed on is always global index modulo columnCount, even when the list was
            // read at 0.
            owner.activity.connectDevice(config, owner.activity.pointListIndex % BaseApp.columnCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
