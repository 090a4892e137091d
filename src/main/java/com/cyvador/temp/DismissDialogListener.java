/*
 * Dialog button listener whose click dismisses the dialog that raised it, whatever button index is
 * passed in.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * 对话框按钮，关闭窗口操作
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final JVMarkerActivity activity;
    
    DismissDialogListener(JVMarkerActivity markerActivity) {
        this.activity = markerActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
