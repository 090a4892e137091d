/*
 * Click handler for the device management screen. The back button finishes the activity unless
 * keepOpen is set, and the quick setting button opens JVQuickSettingActivity on top of it. Other
 * view ids are ignored.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.view.View;

/**
 * 设备管理点击事件监听.
 */
final class DeviceManageClickListener implements View.OnClickListener {

    /**
     * Activity对象.
     */
    final JVDeviceManageActivity activity;

    /**
     * 构造函数.
     *
     * @param manageActivity Activity对象
     */
    DeviceManageClickListener(final JVDeviceManageActivity manageActivity) {
        this.activity = manageActivity;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                // While keepOpen is true, back does nothing here.
                if (!this.activity.keepOpen) {
                    this.activity.finish();
                }
                break;
            case R.id.quicksetting:
                Intent quicksetting = new Intent(this.activity, JVQuickSettingActivity.class);
                this.activity.startActivity(quicksetting);
                break;
            default:
                break;
        }
    }

}
