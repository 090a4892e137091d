/*
 * Positive button of the shake tips dialog. It checks the activity's shake box through the click
 * listener that built the dialog, then dismisses the dialog.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * 打开摇一摇提示窗口的确认按钮
 */
final class ShakeTipListener implements DialogInterface.OnClickListener {
    final MoreFeatureClickListener listener;
    
    ShakeTipListener(MoreFeatureClickListener clickListener) {
        this.listener = clickListener;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        this.listener.activity.shakeCheck.setChecked(true);
        dialog.dismiss();
    }
}
