/*
 * Performs the credential login on a background thread started by LoginClickListener. It calls
 * AccountUtils.login with the static user name and the encrypted static password, then stores the
 * returned token on the activity. It posts exactly one message to loginHandler: 176 when the token
 * has 32 characters, 177 when loginErrorCode is 11, and 180 for any other failure.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;

import java.lang.ref.WeakReference;

final class LoginThread extends Thread {

    private final WeakReference activityRef;

    public LoginThread(JVLoginActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void run() {
        // If the activity is gone or finishing, the thread ends without posting any message.
        JVLoginActivity activity = (JVLoginActivity) activityRef.get();
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // This call runs on the background thread, not the main thread, so it may block without
        // freezing the UI.
        activity.loginToken = AccountUtils.login(AccountUtils.userName,
                AccountUtils.encryptPassword(AccountUtils.password));
        final Message message = activity.loginHandler.obtainMessage();
        // 验证登录
        if ("" != activity.loginToken && 32 == activity.loginToken.length()) {
            message.what = 176;
            activity.loginHandler.sendMessage(message);
        } else {
            if (AccountUtils.loginErrorCode == 11) {
                // 用户名或密码错误
            	message.what = 177;
                activity.loginHandler.sendMessage(message);
            } else {
                // 无网络或网络断开
            	message.what = 180;
                activity.loginHandler.sendMessage(message);
            }
        }
        super.run();
    }

}
