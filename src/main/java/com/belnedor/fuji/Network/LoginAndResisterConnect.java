/*
 * Sends login and registration requests through NetConnect.request and reports the outcome. Login
 * hands the user or the error to MainFragment_Me.loginCallback and then notifies the optional
 * login finish callback. Resister reports to the register callback, which must be set before it is
 * called. The setters return this so calls can be chained.
 */
package com.belnedor.fuji.Network;

import android.content.Context;

import com.belnedor.fuji.User.user;
import com.belnedor.fuji.fragment.MainFragment_Me;
import com.belnedor.fuji.fragment.me.login.Login_Activity;
import com.belnedor.fuji.tool.ThreadManager;

import java.util.Map;

/**
 * 账号密码登录、注册
 */
public class LoginAndResisterConnect {

    private Context mctx;
    private LoginCallBack mLoginCallBack;
    private ResisterCallBack mResisterCallBack;

    public interface LoginCallBack {
        void finish();
    }

    public interface ResisterCallBack {
        void finish();

        void ResisterSuccess(String uid, String pwd);

        void Error(String e);
    }

    public LoginAndResisterConnect(Context context) {
        this.mctx = context;
    }

    public LoginAndResisterConnect setmLoginCallBack(LoginCallBack mLoginCallBack) {
        this.mLoginCallBack = mLoginCallBack;
        return this;
    }

    public LoginAndResisterConnect setmResisterCallBack(ResisterCallBack mResisterCallBack) {
        this.mResisterCallBack = mResisterCallBack;
        return this;
    }

    /**
     * 登录，结果交给MainFragment_Me.loginCallback
     */
    public void Login(String uid, String pwd) {
        // Map.of rejects null values, so uid and pwd must not be null. The lambda runs on OkHttp's
        // background thread, and OnSuccess and OnError are called there directly, not posted.
        NetConnect.request("login", Map.of("uid", uid, "pwd", pwd), (jo, error) -> {
            if (jo != null) {
                user appuser = new user();
                // Falls back to the uid when the reply has no name.
                appuser.setName(jo.optString("name", uid));
                MainFragment_Me.loginCallback.OnSuccess(appuser);
                ThreadManager.getMainHandler().post(() -> {
                    // 自动登录时没有登录界面
                    if (Login_Activity.mcallback != null) Login_Activity.mcallback.LoginFinish();
                });
            } else {
                MainFragment_Me.loginCallback.OnError(error);
            }
            if (mLoginCallBack != null) ThreadManager.getMainHandler().post(() -> mLoginCallBack.finish());
        });
    }

    /**
     * 注册
     */
    public void Resister(String uid, String pwd) {
        NetConnect.request("register", Map.of("uid", uid, "pwd", pwd), (jo, error) -> {
            if (jo != null) {
                // ResisterSuccess and Error run on the network thread; only finish is posted to
                // the main thread.
                mResisterCallBack.ResisterSuccess(uid, pwd);
            } else {
                mResisterCallBack.Error(error);
            }
            ThreadManager.getMainHandler().post(() -> mResisterCallBack.finish());
        });
    }
}
