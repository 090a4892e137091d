/*
 * Adapts the SDK's IUiListener callbacks to a single hook that subclasses can override. onComplete
 * forwards its JSON to handleResult. The cancel and error callbacks are final and empty, so no
 * subclass can post a message in those cases.
 */
package com.cyvador.temp;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ Login listener base class.
 */
class QqLoginListenerBase implements IUiListener {

	final JVLoginActivity activity;

	QqLoginListenerBase(final JVLoginActivity activity) {
		this.activity = activity;
	}

	protected void handleResult(final JSONObject loginResult) {

	}

	@Override
	public final void onCancel() {

	}

	@Override
	public final void onError(final UiError uiError) {

	}

	@Override
	public final void onComplete(final JSONObject loginResult) {
		handleResult(loginResult);
	}

}
