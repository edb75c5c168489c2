/*
 * Static helpers with no shared state: each call reads what it needs from the given context, the
 * system resources or system services, and setTopApp only logs its failures.
 */
package com.belnedor.fuji.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

/**
 * 常用工具：Toast、日志、尺寸换算、屏幕信息、键盘
 */
public class ToolActivity {

    public static void ShowToast(Context context, String text) {
        // Must run on a thread with a looper, which is why NetConnect posts its toasts to the main
        // thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void log(String msg) {
        Log.d("fuji", msg);
    }

    //dp转px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest integer: 10 dp
        // at density 2.75 is 27.5, which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    //px转dp
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 28 px at density 2.75 is about 10.18, which gives 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    //屏幕宽高取系统的显示参数，不依赖传入的context（弹窗在构造时可能还没有）
    public static int getScreenWidth(Context context) {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    //状态栏高度
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the framework has no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 防遮挡白条：把占位view的高度设为状态栏高度
     */
    public static void setStatusBarHeight(Context context, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, that is, sit in a layout; only its height
        // changes.
        params.height = getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    /**
     * 把本App的任务栈切到前台（悬浮球点击时），失败就算了
     */
    public static void setTopApp(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On current Android this list holds only the caller's own tasks, and at most 100 are
            // returned.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : tasks) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                    // The first task whose top activity belongs to this package is moved; moving
                    // needs the reorder-tasks permission, and any exception is only logged.
                    am.moveTaskToFront(info.id, 0);
                    return;
                }
            }
        } catch (Exception e) {
            log("setTopApp:" + e);
        }
    }

    /**
     * 软键盘
     */
    public static class KeybordS {

        //打开软键盘
        public static void openKeybord(EditText mEditText, Context mContext) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        //关闭软键盘
        public static void closeKeybord(EditText mEditText, Context mContext) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }

        //键盘是否弹出：可见区域底部比根view矮
        public static boolean isSoftInputShow(Activity activity) {
            View decorView = activity.getWindow().getDecorView();
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // Example: a root 2400 px tall with a visible bottom at 1500 leaves 900 px covered, so
            // the keyboard counts as shown.
            return decorView.getRootView().getHeight() - r.bottom > 0;
        }
    }
}
