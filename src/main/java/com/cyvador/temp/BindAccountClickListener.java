/*
 * Handles the two buttons of the account-binding screen. Back sets result code 185 with an intent
 * naming JVMainActivity and closes the screen. Bind checks the entered user name and password in
 * turn and stops at the first failure with a toast. If every check passes, it shows the progress
 * dialog if one exists, copies both values into the static AccountUtils fields and starts a
 * DownloadThread.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.view.View;

import com.cyvador.util.AccountUtils;

final class BindAccountClickListener implements View.OnClickListener {

	final JVBindAccountActivity bindActivity;
	
	BindAccountClickListener(JVBindAccountActivity activity) {
		this.bindActivity= activity;
	}

	public final void onClick(View view) {

		switch (view.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			intent.setClass(bindActivity, JVMainActivity.class);
			bindActivity.setResult(185, intent);
			bindActivity.finish();
			break;
		case R.id.bind:
			// The text is not trimmed here, so a value of only spaces passes this check and is
			// left to isValidUsername.
			if ("".equalsIgnoreCase(bindActivity.usernameEdit.getText().toString())) {
				bindActivity.showTextToast(bindActivity.getResources().getString(R.string.login_str_username_notnull));
				break;
			}
			if ("".equalsIgnoreCase(bindActivity.passwordEdit.getText().toString())) {
				bindActivity.showTextToast(bindActivity.getResources().getString(R.string.login_str_loginpass1_notnull));
				break;
			}
			if (!AccountUtils.isValidUsername(bindActivity.usernameEdit.getText().toString())) {
				bindActivity.showTextToast(bindActivity.getResources().getString(R.string.login_str_username_tips));
				break;
			}
			if (-1 == AccountUtils.checkPasswordStrength(bindActivity.passwordEdit.getText().toString())) {
				bindActivity.showTextToast(bindActivity.getResources().getString(R.string.login_str_password_tips1));
				break;
			}
			if(null != bindActivity.progressDialog)
				bindActivity.progressDialog.show();
			AccountUtils.userName = bindActivity.usernameEdit.getText().toString();
			AccountUtils.password = bindActivity.passwordEdit.getText().toString();
			new DownloadThread().start();
			break;
		default:
			break;
		}
	}
}
