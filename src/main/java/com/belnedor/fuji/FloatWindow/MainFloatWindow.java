/*
 * A draggable floating ball that lives in a window added through the WindowManager passed in, and
 * expands into a small note editor with list and save buttons. Tapping the ball flips IsShow and
 * the panel's visibility. Dragging feeds raw touch coordinates through MyHandler into
 * updateWindowPos, which moves the window by rewriting mParams; holding still for 700 ms makes
 * later moves call ToolActivity.setTopApp instead. Editor color, size and text size come from the
 * Save preferences at construction and are changed later by local broadcasts with action
 * ChangeFloatEditSetting, registered in the constructor and unregistered on detach. Saving writes
 * the text through MyNoteDbManager and broadcasts refreshnotelist, while mParams.flags is switched
 * so the window can take focus and the keyboard only while the editor is in use.
 */
package com.belnedor.fuji.FloatWindow;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.FileUtils;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class MainFloatWindow extends LinearLayout implements View.OnClickListener {

    private CircleImageView xf_icon;//悬浮窗Icon
    private CircleImageView ivDefaultWindow;//另一个悬浮球 备用代码 暂时没用到
    private ImageView iv_note;//悬浮窗便签列表按钮
    private ImageView iv_save;//悬浮窗保存按钮
    private RelativeLayout rl_xf_z2;//悬浮窗装悬浮球和便签列表按钮的列表
    private LinearLayout ll_zixf;//包含在rl_xf_z2的装悬浮球的按钮
    private EditText et_xf_edit;//悬浮窗便签编辑框


    /**
     * Pending long-press timer from the last ACTION_DOWN; it is set back to null once cancelled,
     * so later null checks skip it.
     */
    Timer timer = null;
    /**
     * 用于悬浮球按钮显示和隐藏[默认不显示 显示便签列表按钮、保存按钮和便签编辑框]
     */
    boolean IsShow = false;
    int[] location = new int[2];

    private float xInView;// 球孔内的x坐标
    private float yInView;// 球孔内的y坐标
    private float xDown;// 按下时的屏幕坐标x
    private float yDown;// 按下时的屏幕坐标y

    private Context mCtx;//上下文
    private WindowManager mWindowManager;//悬浮窗管理器
    private WindowManager.LayoutParams mParams;//悬浮窗属性

    private static boolean hasmoved = false;//悬浮球是否移动
    /**
     * The only message type MyHandler handles; it carries the new window x in arg1 and the new
     * window y in arg2.
     */
    private static final int MSG_UPDATE_POS = 1;
    /**
     * 悬浮球是否长按 长按为移动 [避免单击移动和拖动冲突]
     */
    private static boolean isLongClickModule = false;
    /**
     *是否需要贴边
     */
    private static boolean IsNeedMove;
    /**
     * 贴边动画更新速度间隔
     */
    private static final int SPEED = 100;

    /**
     *是否贴在左边
     */
    private boolean isOnLeft;


    /**
     * Created in initData before InitFloatWindowStatus reads the FloatWindow_Setting values
     * through it.
     */
    private Save savemanager;
    /**
     * 用于被mHandler调用 移动球
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * 用于广播接收
     */
    private LocalBroadcastManager broadcastManager;
    private boolean isHide = false;

    /**
     * 广播接收者 负责悬浮窗设置有关信息的更新
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0, which the switch below treats as leave unchanged for
            // width, height and size.
            final int what = intent.getIntExtra("what",0);
            final int width = intent.getIntExtra("width", 0);
            final int height = intent.getIntExtra("height", 0);
            final int color = intent.getIntExtra("color", 0);
            final int size = intent.getIntExtra("size", 0);

            // The Handler is created on the thread running onReceive, so the update runs on that
            // thread's looper after this callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // what picks one setting: 1 text color, 2 editor width and height, 3 text size
                    // in sp, 4 reload the ball icon from its file; any other value does nothing.
                    switch (what){
                        case 1:
                            ChangeEditTextColor(color);
                            break;
                        case 2:
                            if(width != 0 && height != 0){
                                ChangeEditWidthAndHeight(width, height);
                            }
                            break;
                        case 3:
                            if(size != 0){
                                et_xf_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                            }
                            break;
                        case 4:
                            updateXf_Icon();
                            break;
                    }
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public MainFloatWindow(Context context,WindowManager windowManager,WindowManager.LayoutParams params) {
        super(context);
        mWindowManager = windowManager;
        mParams = params;
        this.mCtx = context;
        //此处固定写法

        View  view = LayoutInflater.from(mCtx).inflate(R.layout.floatwindow,null);

        // initView must run first, because the listener and data setup below use the fields it
        // fills.
        initView(view);
        initListener();
        initData();
        addView(view);
    }

    /**
     * 初始化悬浮控件
     */
    private void initView(View view){
        xf_icon =  view.findViewById(R.id.xf_icon);
        ll_zixf =  view.findViewById(R.id.ll_zixf);
        iv_note =  view.findViewById(R.id.iv_note);
        iv_save =  view.findViewById(R.id.iv_save);
        rl_xf_z2 = view.findViewById(R.id.rl_xf_z2);
        et_xf_edit =  view.findViewById(R.id.et_xf_edit);
    }

    /**
     * 初始化监听
     */
    private void initListener(){
        xf_icon.setOnClickListener(this);
        xf_icon.setOnTouchListener(mytouchlistener);
        iv_note.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        et_xf_edit.setOnClickListener(this);
    }

    /**
     * 初始化控件状态和数据
     */
    private void initData(){
        // Starts collapsed, which matches IsShow being false.
        ChangeVisibility(false);
        registerReceiver();
        savemanager = new Save(mCtx);

        InitFloatWindowStatus();
    }

    /**
     *获取SharedPreferences 初始化Edit相关信息
     */
    private void InitFloatWindowStatus(){
        int color = savemanager.GetIntData("FloatWindow_Setting","textcolor");
        int width = savemanager.GetIntData("FloatWindow_Setting","editwidth");
        int height = savemanager.GetIntData("FloatWindow_Setting","editheight");
        int size = savemanager.GetIntData("FloatWindow_Setting","textsize");
        // A stored 0 is taken as no setting, so the text falls back to black.
        color = color == 0? Color.BLACK : color;
        ChangeEditTextColor(color);
        if(width != 0 && height != 0){
            ChangeEditWidthAndHeight(width, height);
        }else{
            savemanager.SaveIntData("FloatWindow_Setting","editwidth",150);
            savemanager.SaveIntData("FloatWindow_Setting","editheight",120);
        }
        if(size != 0){
            et_xf_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            et_xf_edit.refreshDrawableState();
        }else{
            savemanager.SaveIntData("FloatWindow_Setting","textsize",18);
        }

        // The ball image is an optional file at FuJi/icon under external storage; without it the
        // layout's own image stays.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FuJi/icon";
        if(FileUtils.fileIsExists(path)){
            File file = new File(path);
            if(file.exists()){
                Uri imageUri = Uri.fromFile(file);
                xf_icon.setImageURI(imageUri);
                xf_icon.refreshDrawableState();
            }
        }
    }



    /**
     *悬浮窗编辑框 更改颜色
     */
    private void ChangeEditTextColor(int color){
        et_xf_edit.setTextColor(color);
        et_xf_edit.setHintTextColor(color);
        et_xf_edit.refreshDrawableState();
    }

    /**
     * 悬浮窗编辑框 更改Height和Width
     */
    private void ChangeEditWidthAndHeight(int width, int height){
        // width and height go through ToolActivity.dip2px before being set, so callers pass the
        // same unconverted values stored under editwidth and editheight.
        ViewGroup.LayoutParams layoutParams = et_xf_edit.getLayoutParams();
        layoutParams.width = ToolActivity.dip2px(mCtx,width);
        layoutParams.height = ToolActivity.dip2px(mCtx,height);
        et_xf_edit.setLayoutParams(layoutParams);
        et_xf_edit.refreshDrawableState();
    }

    /**
     * 注册广播
     */
    private void registerReceiver(){
        broadcastManager = LocalBroadcastManager.getInstance(mCtx);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ChangeFloatEditSetting");
        // Paired with the unregister in onDetachedFromWindow; both use the same receiver instance.
        broadcastManager.registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcastManager.unregisterReceiver(mRefreshReceiver);//悬浮窗移除后不再接收设置广播
    }


    /**
     * 清掉已缓存的图片并通过反射重新加载悬浮球图标
     */
    private void updateXf_Icon(){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FuJi/icon";
        File file = new File(path);
        try {
            // Only a present, non-empty file is loaded; an empty one leaves the current image.
            if(FileUtils.fileIsExists(path) && FileUtils.getFileSize(file) != 0){
                // 启动时还没有图标文件的话，先把它设给悬浮球
                xf_icon.setImageURI(Uri.fromFile(file));
                // ImageView skips setImageURI when the URI equals the current one, so a replaced
                // file at the same path would not be decoded again; clearing the private mDrawable
                // and calling the private resolveUri forces a fresh decode.
                Field field = ImageView.class.getDeclaredField("mDrawable");
                field.setAccessible(true);
                field.set(xf_icon, null);
                Method method = ImageView.class.getDeclaredMethod("resolveUri");
                method.setAccessible(true);
                method.invoke(xf_icon);
                xf_icon.invalidate();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 悬浮球滑动实现方法
     */
    private View.OnTouchListener mytouchlistener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // 手指移动的时候更新小悬浮窗的位置
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 手指按下
                    // getX/getY give the touch offset inside the ball and getRawX/getRawY the
                    // screen position; the offset is subtracted on each move so the ball keeps the
                    // same spot under the finger.
                    xInView = event.getX();
                    yInView = event.getY();
                    xDown = event.getRawX();
                    yDown = event.getRawY();
                    // The task runs on the Timer's own thread and only sets isLongClickModule;
                    // ACTION_UP or a move past 15 px cancels it first.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isLongClickModule = true;
                        }
                    }, 700);  //延迟700ms   判断用户长按
                    break;
                case MotionEvent.ACTION_MOVE:// 手指移动
                    break;
                case MotionEvent.ACTION_UP:// 手指放开
                    // Every release clears the long-press flag, so the next press starts in drag
                    // mode.
                    isLongClickModule = false;
                    if(timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    // A tap is a release at exactly the press coordinates; a move of even one
                    // pixel is not treated as a tap.
                    if(xDown == event.getRawX() && yDown == event.getRawY()){
                        ChangeDisplayOrHide();
                    }
                    break;
                // Outside touches arrive only while FLAG_WATCH_OUTSIDE_TOUCH is set by
                // SetEditFocusable(true); the window then gives up its focus.
                case MotionEvent.ACTION_OUTSIDE://点击边缘
                    ToolActivity.ShowToast(mCtx,"outside");
                    if(IsShow){SetEditFocusable(false);}
                    break;
            }

            if (MotionEvent.ACTION_MOVE == event.getAction()) {
                // A move of more than 15 px along either axis is a drag and cancels the long-press
                // timer, so a purely horizontal or vertical drag keeps the ball under the finger.
                if(Math.abs(xDown - event.getRawX()) > 15 || Math.abs(yDown - event.getRawY()) > 15){
                    if(timer != null){
                        timer.cancel();
                        timer = null;
                    }
                }
                // Once the long-press flag is set (a press held within 15 px for 700 ms), moves stop
                // repositioning the window and call setTopApp instead.
                if(isLongClickModule){
                    ToolActivity.setTopApp(mCtx);
                    if(timer != null) timer.cancel();//已触发过，结束它的线程
                    timer = null;
                    return true;
                }
                // The status bar height is taken off raw y before the offset; e.g. raw (500, 800),
                // in-view offset (40, 30) and a 60 px status bar give arg1 460 and arg2 710.
                Message msg = new Message();
                msg.what = MSG_UPDATE_POS;
                msg.arg1 = (int) (event.getRawX() - xInView);
                msg.arg2 = (int) (event.getRawY() - ToolActivity.getStatusBarHeight(mCtx) - yInView);
                mHandler.sendMessage(msg);

            }
            return true;
        }
    };

    /**
     * Built at field initialization with the no-argument Handler constructor, so messages are
     * handled on the looper of the thread that constructs the view.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_POS:
                    updateWindowPos(msg.arg1, msg.arg2);
                    break;
            }
        };
    };

    /**
     * 悬浮窗 更新位置
     */
    private void updateWindowPos(float x, float y) {
        // Negative targets are clamped to 0, so dragging past the left or top edge pins the window
        // there; e.g. arg1 of -20 gives x 0. No upper bound is applied here.
        x = (x < 0) ? 0 : x;
        y = (y < 0) ? 0 : y;
        mParams.x = (int) x;
        mParams.y = (int) y;
        mWindowManager.updateViewLayout(MainFloatWindow.this, mParams);
    }
    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xf_icon://点击悬浮球
                ChangeDisplayOrHide();
                break;
            case R.id.iv_note:
                ToolActivity.ShowToast(mCtx, "\u60ac\u6d6e\u4fbf\u7b7e\u5217\u8868\u6682\u672a\u5f00\u53d1\u597d");
                break;
            case R.id.iv_save:

                String content = et_xf_edit.getText().toString();
                // Only the exact empty string is rejected; whitespace-only text is saved.
                if(content.equals("")){
                    ToolActivity.ShowToast(mCtx, "\u4fbf\u7b7e\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6");
                }else{
                    MyNoteDbManager.addNote(content, false, 0);
                    ToolActivity.ShowToast(mCtx, "\u4fbf\u7b7e\u5185\u5bb9\u5df2\u4fdd\u5b58");
                    // After saving, the editor is cleared, the keyboard closed, and
                    // refreshnotelist is broadcast locally for any registered listener.
                    et_xf_edit.setText("");
                    ToolActivity.KeybordS.closeKeybord(et_xf_edit, mCtx);
                    Intent intent = new Intent("refreshnotelist");
                    LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
                }

                break;
            case R.id.et_xf_edit:
                // The window has to become focusable before the EditText can hold focus and
                // receive the keyboard.
                SetEditFocusable(true);
                et_xf_edit .setFocusable(true);
                et_xf_edit .setFocusableInTouchMode(true);
                et_xf_edit .requestFocus();

                // The keyboard request runs 100 ms later on a one-shot Timer thread, which cancels
                // itself after its single run.
                Timer keyboardTimer = new Timer();
                keyboardTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) et_xf_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(et_xf_edit, 0);
                        keyboardTimer.cancel();//只用一次，用完结束计时器线程
                    }
                }, 100);
                break;
            default:
                break;
        }
    }

    private void SetEditFocusable(boolean focusable){
        // Assigning replaces every flag in mParams rather than adding to them. Focusable mode lets
        // touches outside this window reach windows behind it and reports them here as
        // ACTION_OUTSIDE; FLAG_NOT_FOCUSABLE keeps key input and the keyboard away from this
        // window.
        mParams.flags = focusable? WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL :
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
        mWindowManager.updateViewLayout(MainFloatWindow.this, mParams);
    }

    /**
     * 更改控件可见性
     */
    private void ChangeVisibility(Boolean visible){
        // All five panel views change together; xf_icon is not among them.
        int visibility = visible ? View.VISIBLE : View.GONE;
        ll_zixf.setVisibility(visibility);
        iv_note.setVisibility(visibility);
        iv_save.setVisibility(visibility);
        rl_xf_z2.setVisibility(visibility);
        et_xf_edit.setVisibility(visibility);
    }

    /**
        点击悬浮球更换组件可见性
     */
    private void ChangeDisplayOrHide(){
        // IsShow is flipped first and every other step follows its new value.
        IsShow = !IsShow;
        if(IsShow){
            ChangeVisibility(true);
            // When opening, the editor stays unfocusable until it is tapped, which goes through
            // the et_xf_edit case in onClick.
            et_xf_edit.setFocusable(false);
        }else{
            ChangeVisibility(false);
            // mCtx must be an Activity here, since it is cast for the keyboard check.
            if(ToolActivity.KeybordS.isSoftInputShow((Activity)mCtx)){
                ToolActivity.KeybordS.closeKeybord(et_xf_edit, mCtx);
            }
            SetEditFocusable(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focus is dropped before the back key is sent again, so the second back press goes to the
        // window below instead of this one. Only the key-up acts, so one press sends one back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && IsShow)
        {
             mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
             mWindowManager.updateViewLayout(MainFloatWindow.this, mParams);

            // Instrumentation key injection may not be called from the main thread, so it runs on
            // a new thread.
            new Thread(){
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    }
                    catch (Exception e) {
                        Log.e("Exception when onBack", e.toString());
                    }
                }
            }.start();
        }
        // The original event is still passed on after the flags change.
        return super.dispatchKeyEvent(event);
    }


}
