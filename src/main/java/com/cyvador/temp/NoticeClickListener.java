/*
 * Handles taps on the notice screen. add_device shows a non-cancelable refreshing dialog, reusing
 * the activity's dialog if one exists, and starts a RefreshThread whose message 140 later
 * refreshes the list and drops the dialog. back finishes the activity.
 */
package com.cyvador.temp;

import android.app.ProgressDialog;
import android.view.View;

final class NoticeClickListener implements View.OnClickListener {
    final JVNoticeActivity activity;

    NoticeClickListener(JVNoticeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        switch (view.getId()) {

            case R.id.add_device:
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity);
                }
                activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_refreshing_data));
                // Because the dialog is not cancelable, it closes only when message 140 is
                // handled.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                new RefreshThread(this).start();
                break;

            case R.id.back:

                activity.finish();

                break;

            default:
                break;
        }
    }
}
