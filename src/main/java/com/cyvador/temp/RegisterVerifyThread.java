/*
 * Performs the follow-up login that RegisterHandler starts on 207, using the credentials left in
 * AccountUtils; on success it saves them through BaseApp.saveLoginUser before reporting.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.LoginUser;

import java.lang.ref.WeakReference;

/**
 * Logs in right after registration and reports to BaseApp.registerHandler with 210 on success, 211
 * when errorCode is 11, and 212 otherwise.
 */
final class RegisterVerifyThread extends Thread {
	/**
	 * Comes from RegisterHandler's 32-character test; true means the stored password is sent as it
	 * is.
	 */
	boolean rawPassword;

	/**
	 * Raw login response; a 32-character value counts as success.
	 */
	String result;

	private final WeakReference activityRef;

	public RegisterVerifyThread(final JVRegisterActivity registerActivity,
			final boolean rawPassword) {
		super();
		this.rawPassword = false;
		result = "";
		activityRef = new WeakReference(registerActivity);
		// This overwrites the earlier false, so the constructor argument decides.
		this.rawPassword = rawPassword;
	}

	@Override
	public final void run() {
		final JVRegisterActivity registerActivity = (JVRegisterActivity) activityRef.get();
		if (registerActivity == null || registerActivity.isFinishing()) {
			return;
		}
		if (rawPassword) {
			// passEncrypted is set only on this path and is not cleared on the other.
			AccountUtils.passEncrypted = true;
			result = AccountUtils.login(AccountUtils.userName, AccountUtils.password);
		} else {
			result = AccountUtils.login(AccountUtils.userName,
					AccountUtils.encryptPassword(AccountUtils.password));
		}
		Message alarmMessage;
		if ("" != result && 32 == result.length()) {
			final LoginUser loginUser = new LoginUser();
			// The saved user holds the current time in milliseconds and the password as stored in
			// AccountUtils, not the encrypted form.
			loginUser.setLoginTime(System.currentTimeMillis());
			loginUser.setUserName(AccountUtils.userName);
			loginUser.setPassword(AccountUtils.password);
			BaseApp.saveLoginUser(loginUser);
			alarmMessage = BaseApp.registerHandler.obtainMessage();
			alarmMessage.what = 210;
			BaseApp.registerHandler.sendMessage(alarmMessage);
		} else if (AccountUtils.loginErrorCode == 11) {
			alarmMessage = BaseApp.registerHandler.obtainMessage();
			alarmMessage.what = 211;
			BaseApp.registerHandler.sendMessage(alarmMessage);
		} else {
			alarmMessage = BaseApp.registerHandler.obtainMessage();
			alarmMessage.what = 212;
			BaseApp.registerHandler.sendMessage(alarmMessage);
		}
		super.run();
	}
}
