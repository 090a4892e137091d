package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * Neutral button handler. It only closes the dialog and skips that step while the activity is
 * finishing.
 */
final class ParentDialogNeutralListener implements DialogInterface.OnClickListener {
    final AppConfig owner;
    private final JVQuickSettingActivity activity;

    ParentDialogNeutralListener(AppConfig owner, JVQuickSettingActivity activity) {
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
