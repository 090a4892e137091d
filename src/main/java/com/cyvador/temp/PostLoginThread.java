/*
 * Continues a QQ login on a background thread after LoginMessageHandler receives code 174. It
 * requires QqSession.openId to be 32 characters long, logs in with that openId, and fills in the
 * bound user name when none is set. For names without the reserved prefix, it saves the
 * credentials and logs in with the user name and password. It then posts one result to
 * loginHandler: 179, 177 or 180.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.QqSession;
import com.cyvador.util.LoginUser;

import java.lang.ref.WeakReference;

final class PostLoginThread extends Thread {

    private final WeakReference activityRef;

    public PostLoginThread(JVLoginActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void run() {
        super.run();
        JVLoginActivity activity = (JVLoginActivity) activityRef.get();
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // An openId of any other length ends the thread without posting, so the login screen
        // receives no result message.
        if ("" == QqSession.openId || QqSession.openId.length() != 32) {
        	return;
        }

        AccountUtils.qqOpenId = QqSession.openId;
        AccountUtils.loginWithOpenId(QqSession.openId);
        // An empty user name after the openid login is replaced with the name returned by
        // getBoundUserName.
        if ("".equalsIgnoreCase(AccountUtils.userName)) {
            AccountUtils.userName = AccountUtils.getBoundUserName();
        }
        // Prefixed accounts skip the save and the password login; the first check below sends 179
        // for them regardless of the token.
        if (!AccountUtils.userName.startsWith("jovetech_pub_rd3_")) {
            AccountUtils.isQqLogin = true;
            final LoginUser info = new LoginUser();
            info.setLoginTime(System.currentTimeMillis());
            info.setUserName(AccountUtils.userName);
            info.setPassword(AccountUtils.password);
            BaseApp.saveLoginUser(info);

            activity.loginToken = AccountUtils.login(AccountUtils.userName,
                    AccountUtils.password);
        }
        // The prefix test comes before the token test because this thread sets no token for
        // prefixed accounts. Otherwise a 32-character token gives 179, loginErrorCode 11 gives
        // 177, and any other failure gives 180.
        final Message message = activity.loginHandler.obtainMessage();
        if (AccountUtils.userName.startsWith("jovetech_pub_rd3_")) {
            message.what = 179;
            activity.loginHandler.sendMessage(message);
        } else if ("" != activity.loginToken && 32 == activity.loginToken.length()) {
            message.what = 179;
            activity.loginHandler.sendMessage(message);
        } else if (AccountUtils.loginErrorCode == 11) {
            // 用户名或密码错误
        	message.what = 177;
            activity.loginHandler.sendMessage(message);
        } else {
            // 无网络或网络断开
        	message.what = 180;
            activity.loginHandler.sendMessage(message);
        }
    }

}
