/*
 * A dialog button listener whose click just closes the dialog. Dismiss runs only when the activity
 * exists, is not finishing and the dialog is non-null.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

final class ParentDialogDismissListener implements DialogInterface.OnClickListener {
    final AppConfig owner;
    private final JVQuickSettingActivity activity;

    ParentDialogDismissListener(AppConfig owner, JVQuickSettingActivity activity) {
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
