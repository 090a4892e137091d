/*
 * Turns the SDK's login completion into exactly one message for the login screen. A non-null
 * result whose "openid" field can be read stores that value in QqSession.openId and posts 174. A
 * null result, or any exception while reading the field, posts 175.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.QqSession;

import org.json.JSONObject;

final class QqLoginListener extends QqLoginListenerBase {

	final LoginClickListener owner;

	QqLoginListener(final LoginClickListener owner, final JVLoginActivity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	protected final void handleResult(final JSONObject loginResult) {
		final Message message = owner.activity.loginHandler.obtainMessage();
		try {
			if (null != loginResult) {
				// org.json's getString throws when the key is missing, which lands in the catch
				// block and sends 175.
				QqSession.openId = loginResult.getString("openid");
				message.what = 174;// qq_OK
			} else {
				message.what = 175;// qq_FLAID
			}
		} catch (Exception e) {
			message.what = 175;// qq_FLAID
			e.printStackTrace();
		}
		owner.activity.loginHandler.sendMessage(message);
	}

}
