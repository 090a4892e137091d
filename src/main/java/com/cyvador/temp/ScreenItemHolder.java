/*
 * View holder kept as the tag of each inflated screen_item row, so a recycled row reuses its
 * button without another lookup.
 */
package com.cyvador.temp;

import android.widget.Button;

/**
 * 窗口布局列表对象.
 */
final class ScreenItemHolder {

    /**
     * 列表数据适配器.
     */
    final ScreenListAdapter adapter;

    /**
     * 按钮.
     */
    Button button;

    /**
     * 构造函数.
     *
     * @param adapter 列表适配器
     */
    ScreenItemHolder(final ScreenListAdapter adapter) {
        this.adapter = adapter;
    }

}
