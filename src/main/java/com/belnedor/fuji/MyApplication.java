/*
 * Holds process-wide state in static fields: the application context set in onCreate, an in-memory
 * login flag that starts false on every process start, and the current user.
 */
package com.belnedor.fuji;

import android.app.Application;
import android.content.Context;

import com.belnedor.fuji.User.user;
import com.blankj.utilcode.util.Utils;

/**
 * 应用入口：保存全局上下文和登录状态
 */
public class MyApplication extends Application {
    private static Context context;
    private static boolean login = false;
    public static user appuser;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 库的manifest不合并，utilcode要手动初始化
        Utils.init(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static boolean isLogin() {
        return login;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }
}
