/*
 * Receives login outcomes on the main thread from LoginThread, PostLoginThread, QqLoginListener
 * and UserItemDeleteListener. Codes 176 and 179 open the main screen, and 176 also saves the
 * credentials. Codes 177 and 180 set loginErrorCode to -100 and show an error toast. Code 174
 * starts PostLoginThread to continue a QQ login, 175 reports a QQ failure, and 181 refreshes the
 * saved-account list. The activity is held weakly, and each message is dropped once it is gone or
 * finishing.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.LoginUser;

import java.lang.ref.WeakReference;

/**
 * Login view Message handler.
 */
final class LoginMessageHandler extends Handler {

    private final WeakReference activityRef;

    public LoginMessageHandler(JVLoginActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        JVLoginActivity activity = (JVLoginActivity) activityRef.get();
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Dismissing and nulling here covers every code, so LoginClickListener creates a new
        // dialog on its next login.
        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();
        	activity.progressDialog = null;
        }
        final Intent intent = new Intent();
        switch (msg.what) {
        // 登录成功
        case 176:
            // The credentials come from the AccountUtils statics that LoginClickListener filled
            // before starting LoginThread.
            LoginUser info = new LoginUser();
            info.setLoginTime(System.currentTimeMillis());
            info.setUserName(AccountUtils.userName);
            info.setPassword(AccountUtils.password);
            BaseApp.saveLoginUser(info);
            intent.setClass(activity, JVMainActivity.class);
            activity.startActivity(intent);
            break;
        // 登录服务器成功
        case 179:
            // No save happens here: PostLoginThread either already saved the record or skipped
            // saving for prefixed accounts.
            intent.setClass(activity, JVMainActivity.class);
            activity.startActivity(intent);
            break;
        // 用户验证失败
        case 177:
            if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
            	activity.progressDialog.dismiss();
            	activity.progressDialog = null;
            }
            // -100 replaces whatever code the failed login left, such as 11.
            AccountUtils.loginErrorCode = -100;
            JVLoginActivity.showTextToast(activity, activity.getResources().getString(R.string.str_userpass_error));
            break;
        // 网络ERROR
        case 180:
            if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
            	activity.progressDialog.dismiss();
            	activity.progressDialog = null;
            }
            AccountUtils.loginErrorCode = -100;
            JVLoginActivity.showTextToast(activity, activity.getResources().getString(R.string.str_net_error));
            break;
        // QQ 验证失败
        case 175:
            JVLoginActivity.showTextToast(activity, activity.getResources().getString(R.string.login_str_qq_autho_faild));
            break;
        // QQ 验证成功
        case 174:
            // PostLoginThread posts back 179, 177 or 180, or posts nothing when the openId is not
            // 32 characters long.
            PostLoginThread plt = new PostLoginThread(activity);
            plt.start();
            break;
        // 刷新用戶列表
        case 181:
            // When a deletion has emptied the list, the drop-down anchor view is hidden and the
            // popup closed; the adapter is refreshed in every case.
            if (activity.accountList == null || activity.accountList.size() == 0) {
            	activity.loginDownView.setVisibility(View.GONE);
                if (activity.popupWindow.isShowing()) {
                	activity.popupWindow.dismiss();
                }
            }
            activity.userListAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }

    }

}
