/*
 * Turns result codes posted to the bind-account screen into user feedback. On code 169 it saves
 * the current credentials and shows a success toast, and on 170 or 171 it shows an error toast.
 * The progress dialog is closed first for every message. The activity is held only weakly, and
 * each message is dropped once the activity is gone or finishing.
 */
package com.cyvador.temp;

import android.os.Handler;
import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.LoginUser;

import java.lang.ref.WeakReference;

/**
 * Handler object for the bind account activity.
 *
 */
public final class BindAccountHandler extends Handler {

    /**
     * Weak, so a queued message cannot keep a closed activity in memory.
     */
    private final WeakReference activityRef;

    public BindAccountHandler(final JVBindAccountActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        final JVBindAccountActivity activity = (JVBindAccountActivity) activityRef.get();
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Runs before the switch, so even an unknown code removes the spinner.
        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();
        }
		switch (msg.what) {
		case 169:
			// The saved record takes its name and password from the AccountUtils statics, not from
			// the activity, so those statics must be set before the bind result arrives.
			final LoginUser info = new LoginUser();
			info.setLoginTime(System.currentTimeMillis());
			info.setUserName(AccountUtils.userName);
			info.setPassword(AccountUtils.password);
			BaseApp.saveLoginUser(info);
			activity.showTextToast(activity.getResources().getString(R.string.login_str_bind_success));
			break;
		case 170:
			activity.showTextToast(activity.getResources().getString(R.string.login_str_bind_failed));
			break;
		case 171:
			activity.showTextToast(activity.getResources().getString(R.string.str_userpass_error));
			break;
		default:
			break;
		}
    }

}
