/*
 * Receives status codes for the more-features screen and applies them on the handler's thread. A
 * logout result opens the login screen, and version check results show an update dialog or a
 * message. Push on/off results are confirmed against the push connection and saved to preferences,
 * and code 263 reorders or flags the shared device records; code 187 starts a LAN search. Messages
 * are dropped once the weakly held activity is gone or finishing. Most branches end by dismissing
 * the activity's progressDialog and setting it to null, so the next click builds a new one.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.test.JVClient;
import android.test.JVSUDT;
import android.util.Log;
import android.widget.Toast;

import com.cyvador.util.Config;
import com.cyvador.util.BaseApp;
import com.cyvador.util.UpdateDialog;

import java.lang.ref.WeakReference;

/**
 * “更多”界面的Handler
 *
 */
public final class MoreFeatureHandler extends Handler {
    
    /**
     * A weak reference lets the activity be collected while messages are still queued, instead of
     * the handler keeping it alive.
     */
    private final WeakReference activityRef;
    
    /**
     * 更多页面的handler
     */
    public MoreFeatureHandler(JVMoreFeatureActivity activity) {
        this.activityRef = new WeakReference(activity);
    }
    
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        JVMoreFeatureActivity activity = (JVMoreFeatureActivity) this.activityRef.get();
        if (activity == null || activity.isFinishing()) {  //activity为空或正在结束，直接返回
            return;
        }
        
        switch (msg.what) {
        case 143:  //注销登录
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                try {
                    activity.progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Nulling the field makes the click listener build a fresh ProgressDialog the next
            // time one is needed.
            activity.progressDialog = null;
            try {
                Intent intent = new Intent();
                intent.setClass(activity, JVLoginActivity.class);
                activity.startActivity(intent);
                // Finishing right after startActivity removes this screen from the back stack, so
                // Back from the login screen does not return here.
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 144: //版本检查，有新版本
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
            // The update text is read from the message's Bundle under the key updateContent and
            // passed unchanged to UpdateDialog.show.
            Bundle data = msg.getData();
            UpdateDialog updateDialog = new UpdateDialog(activity);
            String updateContent = data.getString("updateContent");
            updateDialog.show(updateContent);
            break;
        case 145: //版本检查，已是最新版本
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
            JVMoreFeatureActivity.showMessage(activity,
                    activity.getResources().getString(R.string.str_already_newest));
            break;
        case 146: //检查更新失败
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
            JVMoreFeatureActivity.showMessage(activity,
                    activity.getResources().getString(R.string.str_check_update_failed));
            break;
        case 187: //UDT广播
            // The broadcasting flag is raised before the LAN search server is started and the
            // device search is sent, with the numeric arguments passed to JVSUDT as written.
            JVSUDT.IS_BROADCASTING = true;
            JVSUDT.JVC_StartLANSerchServer(9400, 6666);
            JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);
            break;
        case 233:
            // Cases 233, 238 and 239 each begin by clearing BaseApp.isRunning.
            BaseApp.isRunning = false;
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
            // The label is the alarm string followed by the deviceCache size in parentheses; for
            // example, 3 cached entries give the label plus (3).
            BaseApp.getDeviceCache();
            int count = BaseApp.deviceCache.size();
            activity.alarmText.setText(activity.getResources().getString(R.string.str_alarm_info) + "(" + String.valueOf(count) + ")");
            activity.alarmCheck.setChecked(activity.prefs.getBoolean("PushMessage", false));
            
            // The box ends up checked only when prefs exists and PushMessage is true, and a
            // missing key counts as off.
            if (activity.prefs != null && activity.prefs.getBoolean("PushMessage", false)) {
                activity.alarmCheck.setChecked(true);
            } else {
                activity.alarmCheck.setChecked(false);
            }
            
            break;
        case 238: //设置推送方式成功
            BaseApp.isRunning = false;
            // arg1 tells which request this result belongs to. A value that matches neither pushOn
            // nor pushOff changes no box or preference and only clears the dialog.
            int pushState = msg.arg1;
            // When arg1 equals BaseApp.pushOn the request was to turn push on. When it equals
            // pushOff the request was to turn push off.
            if (pushState == BaseApp.pushOn) {  //打开推送成功
                // Even for a success message, push is recorded as on only if JVKeepOnline also
                // succeeds; otherwise the box and PushMessage are set back to false.
                boolean online =
                        JVClient.JVKeepOnline(Config.serverHost, Config.serverPort, BaseApp
                                .getDeviceImei(activity), 8);
                Log.v("打开推送结果==========", online + "");
                if (online) {
                    activity.alarmCheck.setChecked(true);
                    // commit writes synchronously, so the stored PushMessage matches the box
                    // before the handler returns.
                    activity.prefsEditor.putBoolean("PushMessage", true);
                    activity.prefsEditor.commit();
                    activity.alarmCheck.setChecked(true);
                } else {
                    activity.alarmCheck.setChecked(false);
                    activity.prefsEditor.putBoolean("PushMessage", false);
                    activity.prefsEditor.commit();
                    activity.alarmCheck.setChecked(false);
                }
            } else if (pushState == BaseApp.pushOff) {  //关闭推送成功
                // Turning off works the same way in reverse: if JVStopKeepOnline fails, the box
                // and PushMessage are restored to true.
                boolean stopped = JVClient.JVStopKeepOnline();
                Log.v("关推送结果==========", stopped + "");
                if (stopped) {
                    activity.alarmCheck.setChecked(false);
                    activity.prefsEditor.putBoolean("PushMessage", false);
                    activity.prefsEditor.commit();
                    activity.alarmCheck.setChecked(false);
                } else {
                    activity.alarmCheck.setChecked(true);
                    activity.prefsEditor.putBoolean("PushMessage", true);
                    activity.prefsEditor.commit();
                    activity.alarmCheck.setChecked(true);
                }
            }
            
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
            break;
        case 239: //设置推送方式失败
            BaseApp.isRunning = false;
            int pushState1 = msg.arg1;
            // On failure, the box and preference go back to their state before the request: off
            // after a failed turn-on, and on after a failed turn-off.
            if (pushState1 == BaseApp.pushOn) {  //打开推送失败
                activity.alarmCheck.setChecked(false);
                activity.prefsEditor.putBoolean("PushMessage", false);
                activity.prefsEditor.commit();
                activity.alarmCheck.setChecked(false);
                Toast.makeText(activity, R.string.str_net_open_push_error, Toast.LENGTH_LONG).show();
            } else if (pushState1 == BaseApp.pushOff) {  //关闭推送失败
                Toast.makeText(activity, R.string.str_net_close_push_error, Toast.LENGTH_LONG).show();
                activity.alarmCheck.setChecked(true);
                activity.prefsEditor.putBoolean("PushMessage", true);
                activity.prefsEditor.commit();
                activity.alarmCheck.setChecked(true);
            }
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
            break;
        
        case 263:
            //更新设备显示方式
            if (!BaseApp.isLocalMode) {
                if (activity.watchTypeCheck.isChecked()) {
                    BaseApp.deviceRecords = BaseApp.reorderDevices(BaseApp.deviceRecords);
                } else {
                    BaseApp.deviceRecords = BaseApp.flagDevices(BaseApp.deviceRecords);
                }
            }
            
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            
            // The offline-setting message appears whenever the box is unchecked, including in
            // local mode.
            if (!activity.watchTypeCheck.isChecked()) {
                JVMoreFeatureActivity.showMessage(activity,
                        activity.getResources().getString(R.string.str_setting_offline));
            }
        
        }
    }
}
