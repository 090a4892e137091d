/*
 * Dispatches clicks on the more-features screen by view id. Most rows just invert a check box on
 * the activity. The shake row asks for confirmation through ShakeTipListener before it checks its
 * box, and the scene, alarm push and watch type rows do nothing in local mode. The update and
 * logout rows show the activity's shared progress dialog and start UpdateCheckThread or
 * LogoutThread. Other rows open the notice screen or an email intent, or finish the activity.
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.UpdateCheckThread;

/**
 * “更多”页按钮点击事件监听
 */
final class MoreFeatureClickListener implements View.OnClickListener {
    final JVMoreFeatureActivity activity;
    
    MoreFeatureClickListener(JVMoreFeatureActivity moreFeatureActivity) {
        this.activity = moreFeatureActivity;
    }
    
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.back: //返回按钮
            this.activity.finish();
            break;
        case R.id.positionlayout: //定位按钮
            // Clicks arrive on the surrounding row layouts, and each plain row inverts its box;
            // for example, a checked box becomes unchecked.
            if (this.activity.positionCheck.isChecked()) {
                this.activity.positionCheck.setChecked(false);
            } else {
                this.activity.positionCheck.setChecked(true);
            }
            break;
        case R.id.scenepiclayout:  //场景图按钮
            // In local mode the scene, alarm push and watch type rows ignore clicks. The early
            // return leaves the box unchanged.
            if (BaseApp.isLocalMode) {
                return;
            }
            
            if (this.activity.sceneCheck.isChecked()) {
                this.activity.sceneCheck.setChecked(false);
            } else {
                this.activity.sceneCheck.setChecked(true);
            }
            break;
        case R.id.helpadvicelayout: //帮助建议按钮
            if (this.activity.helpCheck.isChecked()) {
                this.activity.helpCheck.setChecked(false);
            } else {
                this.activity.helpCheck.setChecked(true);
            }
            break;
        case R.id.alarmlayout2: //告警推送按钮
            if (BaseApp.isLocalMode) {
                return;
            }
            
            if (this.activity.alarmCheck.isChecked()) {
                this.activity.alarmCheck.setChecked(false);
            } else {
                this.activity.alarmCheck.setChecked(true);
            }
            break;
        case R.id.watchtypelayout: //设备显示方式按钮
            if (BaseApp.isLocalMode) {
                return;
            }
            
            if (this.activity.watchTypeCheck.isChecked()) {
                this.activity.watchTypeCheck.setChecked(false);
            } else {
                this.activity.watchTypeCheck.setChecked(true);
            }
            break;
        case R.id.videomodelayout: //视频显示样式按钮
            if (this.activity.videoModeCheck.isChecked()) {
                this.activity.videoModeCheck.setChecked(false);
            } else {
                this.activity.videoModeCheck.setChecked(true);
            }
            break;
        case R.id.shakelayout: //摇一摇按钮
            if (this.activity.shakeCheck.isChecked()) {
                // Turning shake off takes effect at once, but turning it on is deferred. The box
                // is checked only when the dialog's positive button is pressed, so cancelling
                // leaves it off.
                this.activity.shakeCheck.setChecked(false);
            } else {  //打开摇动切换监控对象，此处给出提示信息
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(R.string.str_shake_device_tips);
                builder.setCancelable(true);
                //是否打开摇动切换设备
                builder.setPositiveButton(R.string.str_open_shake_device, new ShakeTipListener(this));
                builder.create().show();
            }
            
            break;
        case R.id.alarmlayout1: // 告警通知按钮
            Intent intent = new Intent(this.activity, JVNoticeActivity.class);
            this.activity.startActivity(intent);
            break;
        case R.id.checkupdatelayout: //检查是否有升级版本按钮
            // The progress dialog is created once and then reused by both update check and logout.
            // Its message is reset on every click, and show is skipped if the dialog is already
            // up.
            if (this.activity.progressDialog == null) {
                this.activity.progressDialog = new ProgressDialog(this.activity);
            }
            this.activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_checkupdating));
            if (!this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.show();
            }
            // A new UpdateCheckThread is built on every click with 142 passed as given, and it
            // replaces any earlier reference held in updateChecker.
            this.activity.updateChecker = new UpdateCheckThread(this.activity, 142);
            this.activity.updateChecker.start();
            break;
        case R.id.feedbacklayout: //反馈按钮
            // The mail is built from string resources. The subject is the app name in brackets
            // followed by the feedback label, the body is the bracketed app name followed by the
            // version label, and the recipient array holds the single feedback address.
            Intent feedbackIntent = new Intent("android.intent.action.SEND");
            String subject = "[" + this.activity.getResources().getString(R.string.app_name) + "]"
                    + this.activity.getResources().getString(R.string.str_feedback);
            String text = "[" + this.activity.getResources().getString(R.string.app_name) + "]"
                    + this.activity.getResources().getString(R.string.str_current_version);
            String[] emails = new String[]
                    {this.activity.getResources().getString(R.string.str_feedback_email)};
            feedbackIntent.putExtra("android.intent.extra.SUBJECT", subject);
            feedbackIntent.putExtra("android.intent.extra.TEXT", text);
            feedbackIntent.putExtra("android.intent.extra.EMAIL", emails);
            try {
                // message/rfc822 restricts the chooser to mail-capable apps. If no activity can
                // take the intent, startActivity throws, and the feedback error message is shown
                // instead.
                feedbackIntent.setType("message/rfc822");
                this.activity.startActivity(feedbackIntent);
            } catch (Exception ex) {
                JVMoreFeatureActivity.showMessage(this.activity,
                        this.activity.getResources().getString(R.string.str_feedback_error));
                ex.printStackTrace();
            }
            break;
        case R.id.loginout: //退出账号按钮
            // Logout uses the same lazy creation as the update check, so both flows share one
            // dialog instance on the activity.
            if (this.activity.progressDialog == null) {
                this.activity.progressDialog = new ProgressDialog(this.activity);
            }
            this.activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_logining_out));
            if (!this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.show();
            }
            (new LogoutThread(this.activity)).start();
        }
        
    }
}
