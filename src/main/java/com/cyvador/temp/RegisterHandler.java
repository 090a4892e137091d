/*
 * Shows the outcome of registration on the thread whose looper the handler was created on. Every
 * message first dismisses the progress dialog. Codes 207 to 209 are the ones RegisterThread sends,
 * and 210 to 212 the ones RegisterVerifyThread sends. 207 starts the follow-up login, 210 opens
 * the main screen, and 211 and 212 go to the login screen, each of these three ending this
 * activity. The activity is held weakly, and messages that arrive after it is gone or finishing
 * are dropped.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;

import java.lang.ref.WeakReference;

public final class RegisterHandler extends Handler {
    private final WeakReference activityRef;

    public RegisterHandler(final JVRegisterActivity registerActivity) {
        super();
        activityRef = new WeakReference(registerActivity);
    }

    @Override
    public final void handleMessage(final Message alarmMessage) {
        super.handleMessage(alarmMessage);
        JVRegisterActivity registerActivity = (JVRegisterActivity) activityRef.get();
        if (registerActivity == null || registerActivity.isFinishing()) {
            // invalid activity
            return;
        }

        Intent intent;

        intent = new Intent();
        // This runs for every message, unknown ones included, before the switch.
        if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
            registerActivity.progressDialog.dismiss();
        }
        switch (alarmMessage.what) {
            case 207: {
                Toast.makeText(registerActivity, R.string.login_str_regist_success, Toast.LENGTH_LONG)
                        .show();
                // rawPassword is true when the stored password is exactly 32 characters;
                // RegisterVerifyThread then sends it unchanged and sets passEncrypted, while any
                // other length, such as an 8-character password, is encrypted first.
                boolean rawPassword = AccountUtils.password.length() == 32;
                (new RegisterVerifyThread(registerActivity, rawPassword)).start();
                break;
            }
            case 208: {
                Toast.makeText(registerActivity, R.string.login_str_regist_failed, Toast.LENGTH_LONG)
                        .show();
                break;
            }
            case 209: {
                // The ErrorMessage text in the bundle is not read; a fixed already-registered
                // toast is shown instead.
                Toast.makeText(registerActivity, R.string.str_have_registed, Toast.LENGTH_LONG).show();
                break;
            }
            case 210: {
                // The dialog was dismissed before the switch, so this check and the later ones
                // find it hidden and do nothing.
                if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
                    registerActivity.progressDialog.dismiss();
                }
                intent.setClass(registerActivity, JVMainActivity.class);
                if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
                    registerActivity.progressDialog.dismiss();
                }
                // Finishing after starting the next screen keeps Back from returning to
                // registration.
                registerActivity.startActivity(intent);
                registerActivity.finish();
                break;
            }
            case 211: {
                if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
                    registerActivity.progressDialog.dismiss();
                }
                Toast.makeText(registerActivity, R.string.str_userpass_error, Toast.LENGTH_LONG).show();
                intent.setClass(registerActivity, JVLoginActivity.class);
                if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
                    registerActivity.progressDialog.dismiss();
                }
                registerActivity.startActivity(intent);
                registerActivity.finish();
                break;
            }
            case 212: {
                if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
                    registerActivity.progressDialog.dismiss();
                }
                // loginErrorCode is set to -100 before the login screen opens.
                AccountUtils.loginErrorCode = -100;
                Toast.makeText(registerActivity, R.string.str_net_error, Toast.LENGTH_LONG).show();
                intent.setClass(registerActivity, JVLoginActivity.class);
                if (registerActivity.progressDialog != null && registerActivity.progressDialog.isShowing()) {
                    registerActivity.progressDialog.dismiss();
                }
                registerActivity.startActivity(intent);
                registerActivity.finish();
                break;
            }
            default: {
                // invalid message
                break;
            }
        }
    }
}
