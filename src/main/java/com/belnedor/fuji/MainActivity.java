/*
 * Main screen: three tab fragments are stacked in one container, and ChangeTab shows one of them
 * while coloring its tab label. initData adds the fragments, sends the user to the
 * overlay-permission settings page if needed, and starts the silent update check and the
 * announcement fetch. onResume adds the floating window once permission exists, so it appears when
 * the user comes back from that settings page; onDestroy removes it.
 */
package com.belnedor.fuji;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnedor.fuji.FloatWindow.MainFloatWindow;
import com.belnedor.fuji.Network.NetConnect;
import com.belnedor.fuji.fragment.MainFragment_Me;
import com.belnedor.fuji.fragment.MainFragment_Note;
import com.belnedor.fuji.fragment.MainFragment_Remind;
import com.belnedor.fuji.statusbar.Statusbar;

/**
 * 启动页：底部三个标签 便签 / 提醒 / 我的，并加上悬浮窗
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_tab_note, tv_tab_remind, tv_tab_me;
    /**
     * Order is note, remind, me; ChangeTab and onClick index into it with 0, 1 and 2, and the tabs
     * array in ChangeTab follows the same order.
     */
    private Fragment[] fragments;
    /**
     * Null until the overlay permission is granted and the window is added; the null check in
     * onResume keeps it from being added twice.
     */
    private MainFloatWindow floatWindow;

    //转屏等重建时不恢复旧的三个标签页：initData 每次都新建它们，恢复的旧页会叠在下面，提醒页的待办也加不进去
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tv_tab_note = f(R.id.tv_tab_note);
        tv_tab_remind = f(R.id.tv_tab_remind);
        tv_tab_me = f(R.id.tv_tab_me);
    }

    @Override
    protected void initListener() {
        tv_tab_note.setOnClickListener(this);
        tv_tab_remind.setOnClickListener(this);
        tv_tab_me.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        fragments = new Fragment[]{new MainFragment_Note(), new MainFragment_Remind(), new MainFragment_Me()};
        for (Fragment fragment : fragments) {
            // commitNow adds each fragment synchronously, all into fl_main, so later fragments lie
            // on top until ChangeTab hides them.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragment).commitNow();
        }
        // 悬浮窗需要悬浮权限，没有就去设置页申请，回来时再加
        if (!Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
        // false: a failure or an up-to-date result stays silent here.
        new NetConnect(this).Checkupdate(false);
        new NetConnect(this).GetGongGao();
    }

    //页面的view在onStart里才建好
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ChangeTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floatWindow == null && Settings.canDrawOverlays(this)) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            // With TOP|START gravity, y is a pixel offset down from the top edge.
            params.y = 300;
            floatWindow = new MainFloatWindow(this, getWindowManager(), params);
            // Adding a TYPE_APPLICATION_OVERLAY window needs the overlay permission checked above.
            getWindowManager().addView(floatWindow, params);
        }
    }

    @Override
    protected void onDestroy() {
        // The window was added to the window manager directly, so it must be removed here or it
        // outlives the activity.
        if (floatWindow != null) getWindowManager().removeView(floatWindow);
        super.onDestroy();
    }

    /**
     * 显示第 num 个标签页，隐藏其它
     */
    private void ChangeTab(int num) {
        TextView[] tabs = {tv_tab_note, tv_tab_remind, tv_tab_me};
        for (int i = 0; i < fragments.length; i++) {
            //其它页INVISIBLE而不是GONE：照样排版，提醒页的ViewPager从一开始就建好它的页（别处发来的待办要加进去）
            fragments[i].getView().setVisibility(i == num ? View.VISIBLE : View.INVISIBLE);
            // The selected tab's text gets the accent green; the others turn gray.
            tabs[i].setTextColor(i == num ? Color.rgb(0, 181, 141) : Color.GRAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_note:
                ChangeTab(0);
                break;
            case R.id.tv_tab_remind:
                ChangeTab(1);
                break;
            case R.id.tv_tab_me:
                ChangeTab(2);
                break;
        }
    }
}
