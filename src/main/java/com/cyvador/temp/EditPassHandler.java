/*
 * Receives the change-password result and reports it on the edit-password screen. It holds the
 * screen only weakly and ignores messages once the screen is gone or finishing. Otherwise it
 * dismisses a showing progress dialog, then toasts success for 103 or failure for 104.
 */
package com.cyvador.temp;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class EditPassHandler extends Handler
{
    private final WeakReference activityRef;

    public EditPassHandler(JVEditPassActivity passActivity)
    {
        activityRef = new WeakReference(passActivity);
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        final JVEditPassActivity passActivity = (JVEditPassActivity) activityRef.get();
        if (null == passActivity || passActivity.isFinishing())
            return;
        if (passActivity.progressDialog != null && passActivity.progressDialog.isShowing())
        	passActivity.progressDialog.dismiss();
		switch (msg.what) {
		case 103:
			passActivity.showTextToast(passActivity.getResources().getString(R.string.str_edit_success));
			break;
			//密码修改失败请重试
		case 104:
			passActivity.showTextToast(passActivity.getResources().getString(R.string.str_edit_accoutorpass_error));
			break;
		}
    }
}
