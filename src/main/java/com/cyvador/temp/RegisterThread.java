/*
 * Calls AccountUtils.register with the stored user name, the encrypted password and the email,
 * then turns the response into one message code.
 */
package com.cyvador.temp;

import android.os.Bundle;
import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;

/**
 * Sends the registration request off the UI thread; the outcome reaches BaseApp.registerHandler as
 * 207, 208 or 209.
 */
final class RegisterThread extends Thread {
	private final WeakReference activityRef;

	public RegisterThread(final JVRegisterActivity registerActivity) {
		super();
		activityRef = new WeakReference(registerActivity);
	}

	@Override
	public final void run() {
		Message alarmMessage;
		final JVRegisterActivity registerActivity = (JVRegisterActivity) activityRef.get();
		// The activity is checked only once, so the request and the message still go ahead if it
		// finishes while the call is running.
		if (registerActivity == null || registerActivity.isFinishing()) {
			return;
		}
		final String registrationResponse = AccountUtils.register(AccountUtils.userName,
				AccountUtils.encryptPassword(AccountUtils.password), AccountUtils.userEmail);
		if (!"".equalsIgnoreCase(registrationResponse)) {
			// A 32-character response counts as success; any other non-empty text is passed along
			// as ErrorMessage with 209, and an empty response gives 208.
			if (32 == registrationResponse.length()) {
				alarmMessage = BaseApp.registerHandler.obtainMessage();
				alarmMessage.what = 207;
				BaseApp.registerHandler.sendMessage(alarmMessage);
			} else {
				alarmMessage = BaseApp.registerHandler.obtainMessage();
				alarmMessage.what = 209;
				final Bundle bundle = new Bundle();
				bundle.putString("ErrorMessage", registrationResponse);
				alarmMessage.setData(bundle);
				BaseApp.registerHandler.sendMessage(alarmMessage);
			}
		} else {
			alarmMessage = BaseApp.registerHandler.obtainMessage();
			alarmMessage.what = 208;
			BaseApp.registerHandler.sendMessage(alarmMessage);
		}
		// The thread was built without a Runnable, so this call does nothing.
		super.run();
	}
}
