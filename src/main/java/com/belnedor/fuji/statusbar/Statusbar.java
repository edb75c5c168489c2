/*
 * Lets the content draw under a transparent status bar with dark icons; call it after
 * setContentView.
 */
package com.belnedor.fuji.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容画到状态栏下面，由各页面的占位条(setStatusBarHeight)让开
 */
public class Statusbar {

    public static void initAfterSetContentView(Activity activity, View statusbarview) {
        // The status bar color is applied only when the window draws system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
