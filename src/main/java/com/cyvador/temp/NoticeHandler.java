/*
 * Applies notice list updates on the handler's thread. It holds the activity weakly and ignores
 * messages once the activity is gone or finishing. Message 139 only refreshes the list. Message
 * 140 also dismisses the refresh dialog and nulls it, so the next add_device tap builds a new one.
 */
package com.cyvador.temp;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class NoticeHandler extends Handler {

    private final WeakReference activityRef;

    public NoticeHandler(JVNoticeActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        JVNoticeActivity activity = (JVNoticeActivity) activityRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 139:
                activity.listAdapter.notifyDataSetChanged();
                break;

            case 140:

                activity.listAdapter.notifyDataSetChanged();

                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }

                activity.progressDialog = null;
                break;

            default:
                break;
        }

    }

}
