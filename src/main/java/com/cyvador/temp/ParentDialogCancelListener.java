package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * Cancel button handler. It only closes the dialog, with the same finishing-activity guard.
 */
final class ParentDialogCancelListener implements DialogInterface.OnClickListener {
    final AppConfig owner;
    private final JVQuickSettingActivity activity;

    ParentDialogCancelListener(AppConfig owner, JVQuickSettingActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }
}
