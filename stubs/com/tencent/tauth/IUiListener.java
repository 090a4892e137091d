/*
 * Stand-in for the QQ sign-in SDK's com.tencent.tauth.IUiListener: the callback of a sign-in.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject result);

    void onError(UiError error);

    void onCancel();
}
