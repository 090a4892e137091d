/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.Tencent (the calls as the app names them:
 * a() = is the session valid, a(activity, scope, listener) = sign in, a(request, result, data) =
 * hand on an activity result). There is no QQ app here, so signing in answers at once: the user of
 * this phone gets one open id per app id (32 hex characters, made on the first sign-in and kept),
 * and a session that stays valid. An empty app id fails with an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final HashMap<String, String> openIds = new HashMap<String, String>();

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether this instance holds a signed-in session. */
    public boolean a() {
        return openId != null && accessToken != null;
    }

    /** Signs in for the given scope and answers the listener. */
    public void a(Activity activity, String scope, IUiListener listener) {
        if (appId == null || appId.length() == 0) {
            listener.onError(new UiError(-1, "empty app id"));
            return;
        }
        synchronized (openIds) {
            openId = openIds.get(appId);
            if (openId == null) {
                openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                openIds.put(appId, openId);
            }
        }
        accessToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("openid", openId);
            result.put("access_token", accessToken);
            result.put("scope", scope);
        } catch (JSONException e) {
            listener.onError(new UiError(-2, e.toString()));
            return;
        }
        // The listener is answered here, before the sign-in call returns, with no QQ app or page
        // opened, unlike the SDK, which hands the answer on only after the user signs in and the
        // activity result arrives.
        listener.onComplete(result);
    }

    /** Sign-in answers arrive at once here, so no activity result is waited for. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
