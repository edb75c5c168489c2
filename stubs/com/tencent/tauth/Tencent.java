// Stand-in for the QQ SDK (a sign-in service not available here): no session is ever stored, QQ is
// never installed, and a login or share reports through its listener that QQ is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean checkSessionValid(String appId) {
        return false;
    }

    public JSONObject loadSession(String appId) {
        return null;
    }

    public void initSessionCache(JSONObject session) {
    }

    public boolean isSessionValid() {
        return false;
    }

    /** 没有会话，也就没有token */
    public QQToken getQQToken() {
        return null;
    }

    public void setAccessToken(String token, String expires) {
    }

    public void setOpenId(String openId) {
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        unavailable(listener);
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        unavailable(listener);
    }

    public void logout(Context context) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    /** 报告QQ不可用 */
    private static void unavailable(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ不可用", "QQ is not available here"));
    }
}
