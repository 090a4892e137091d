/*
 * Routes clicks on the login screen by view id. The cases are local mode, register, change
 * password, find password, credential login, QQ login, closing the find-password page and opening
 * the marker map. These paths share state through static AccountUtils and BaseApp fields and
 * through fields on the activity. Credential login hands its work to LoginThread, whose result
 * comes back through the activity's loginHandler.
 */
package com.cyvador.temp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.Config;
import com.cyvador.util.QqSession;
import com.tencent.tauth.Tencent;

import java.util.Locale;

/**
 * Handles click events on the JVLoginActivity screen, delegating behavior
 * to the appropriate launcher.
 */
final class LoginClickListener implements View.OnClickListener {

	final JVLoginActivity activity;

	LoginClickListener(JVLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.locallogin:
			// Local mode empties the static account, so later screens run with a blank user name
			// and password.
			BaseApp.isLocalMode = true;
			AccountUtils.userName = "";
			AccountUtils.password = "";
			intent = new Intent(activity, JVMainActivity.class);
			activity.startActivity(intent);
			break;
		// 注册
		case R.id.registlayout:
			intent = new Intent();
			intent.setClass(activity, JVRegisterActivity.class);
			activity.startActivity(intent);
			break;
		// 修改密码
		case R.id.editpass:
			intent = new Intent(activity, JVEditPassActivity.class);
			activity.startActivity(intent);
			break;
		// 找回密码
		case R.id.findpass:
			// The find-password page loads only when a network is available; otherwise a dialog is
			// shown and the web layout stays hidden.
			if (!AccountUtils.isNetworkAvailable(activity)) {
				activity.showNetworkDialog();
			} else {
				activity.findPassWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				activity.findPassWebView.getSettings().setJavaScriptEnabled(true);
				activity.findPassWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				// The page suffix follows the device language: any "zh" language gets "zh_cn" and
				// every other language gets "en_us".
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
					activity.findPassWebView.loadUrl(Config.findPassUrl + "zh_cn");
				} else {
					activity.findPassWebView.loadUrl(Config.findPassUrl + "en_us");
				}
				activity.findPassWebView.requestFocus(View.FOCUS_DOWN);
				activity.findPassWebLayout.setVisibility(View.VISIBLE);
			}
			break;
		// 登录
		case R.id.login:
			// An empty user name or password stops here with a toast, before the progress dialog
			// appears or any thread starts.
			if ("".equalsIgnoreCase(activity.usernameInput.getText().toString())) {
				JVLoginActivity.showTextToast(activity, activity.getResources().getString(R.string.login_str_username_notnull));
				return;
			}
			if ("".equalsIgnoreCase(activity.passwordInput.getText().toString())) {
				JVLoginActivity.showTextToast(activity, activity.getResources().getString(R.string.login_str_loginpass1_notnull));
				return;
			}

			// Created lazily; LoginMessageHandler dismisses it and nulls the field, so each login
			// attempt after a reply builds a new dialog.
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setMessage(activity.getResources().getString(R.string.login_str_loging));
			}
			activity.progressDialog.show();

			activity.typedUserName = activity.usernameInput.getText().toString();
			activity.typedPassword = activity.passwordInput.getText().toString();

			// These statics must be set before LoginThread starts, because it reads the
			// credentials from AccountUtils and LoginMessageHandler saves them on success.
			AccountUtils.userName = activity.typedUserName;
			AccountUtils.password = activity.typedPassword;

			// 登录
			new LoginThread(activity).start();

			break;
		// QQ登陆
		case R.id.qqlogin:
			// A new SDK instance is created on every tap. The listener is registered through
			// a(...) only when a() returns false, and its callback posts 174 or 175 to
			// loginHandler.
			activity.tencent = Tencent.createInstance(QqSession.appId, activity.getApplicationContext());
			if (!activity.tencent.a()) {
				QqLoginListener qqLoginListener = new QqLoginListener(this, activity);
				activity.tencent.a(activity, "all", qqLoginListener);
			}
			break;
		// 返回
			case R.id.back :
				activity.findPassWebLayout.setVisibility(View.GONE);
				break;
		case R.id.showpointlayout:
			// The flag is set before starting the screen, so repeated taps cannot stack several
			// marker activities.
			if (!BaseApp.isMapOpen) {
				BaseApp.isMapOpen = true;
				intent = new Intent(activity, JVMarkerActivity.class);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
