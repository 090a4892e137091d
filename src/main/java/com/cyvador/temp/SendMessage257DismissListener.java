/*
 * A dialog button listener that posts message 257 to BaseApp.appConfig. It then closes the dialog
 * when the activity exists and is not finishing.
 */
package com.cyvador.temp;

import android.content.DialogInterface;
import android.os.Message;

import com.cyvador.util.BaseApp;

final class SendMessage257DismissListener implements DialogInterface.OnClickListener {
    final AppConfig owner;
    private final JVQuickSettingActivity activity;

    SendMessage257DismissListener(AppConfig owner, JVQuickSettingActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The post comes before the dismiss guard, so it happens even when the activity is
        // finishing.
        Message msg = BaseApp.appConfig.obtainMessage();
        msg.what = 257;
        BaseApp.appConfig.sendMessage(msg);
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }
}
