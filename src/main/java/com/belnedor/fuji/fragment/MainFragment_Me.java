/*
 * Drives the account page: it shows whether the user is logged in, loads their avatar and name,
 * and opens the safety, trash, settings, help, about and share screens. At startup, initData first
 * tries to restore a cached QQ session through the Tencent SDK and fetch that user's profile. If
 * that fails, it logs in with the saved uid and pwd instead. Results come back through the
 * LoginCallback methods, which update the global state in MyApplication and post UI changes
 * through mainhandler. The login flag in MyApplication and the appuser field are the state shared
 * between these steps.
 */
package com.belnedor.fuji.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.MyApplication;
import com.belnedor.fuji.Network.LoginAndResisterConnect;
import com.belnedor.fuji.Network.NetTool;
import com.belnedor.fuji.R;
import com.belnedor.fuji.User.user;
import com.belnedor.fuji.fragment.me.About_Activity;
import com.belnedor.fuji.fragment.me.Help_Activity;
import com.belnedor.fuji.fragment.me.Safe_Activity;
import com.belnedor.fuji.fragment.me.Setting_Activity;
import com.belnedor.fuji.fragment.me.Share_Pop;
import com.belnedor.fuji.fragment.me.login.LoginCallback;
import com.belnedor.fuji.fragment.me.login.Login_Activity;
import com.belnedor.fuji.fragment.me.trash.Trash_Activity;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.CircleImageView;
import com.belnedor.fuji.view.YesOrNoDialog;
import com.belnedor.fuji.view.YesOrNoDialogInterface;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class MainFragment_Me extends BaseFragment implements View.OnClickListener, LoginCallback {
    private CircleImageView touxiang;
    private TextView dwlogin;
    private RelativeLayout safe;
    private RelativeLayout Trash;
    private RelativeLayout setting;
    private RelativeLayout help;
    private RelativeLayout about;
    private RelativeLayout share;
    /**
     * Holds the last downloaded avatar; a worker thread writes it and a runnable posted to the
     * handler then reads it.
     */
    private Bitmap bm = null;

    private TextView exitlogin;
    private LocalBroadcastManager broadcastManager;
    private Handler mainhandler;
    /**
     * Static so the SDK listener can reach the fragment; it must be set before any profile request
     * is made.
     */
    public static LoginCallback loginCallback;
    private user appuser;

    //qq登录回调事件
    private IUiListener getQQinfoListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            // Forwards the SDK error text, which OnError then shows as a toast on the handler
            // thread.
            loginCallback.OnError(error.toString());
        }

        @Override
        public void onComplete(Object response) {
            // If "nickname" or "figureurl_qq_2" is missing, the exception is caught below and
            // reported through the error callback instead of the success one.
            try {
                JSONObject jo = (JSONObject) response;
                user qquser = new user();
                qquser.setName(jo.getString("nickname"));
                qquser.setTx_url(jo.getString("figureurl_qq_2"));
                loginCallback.OnSuccess(qquser);
            } catch (Exception e) {
                e.printStackTrace();
                loginCallback.OnError(e.toString());
            }
        }

        // Cancelling does nothing: no toast, and the login state is left as it was.
        @Override
        public void onCancel() {
        }
    };
    private UserInfo mInfo;
    /**
     * Created only in autoLoginUseCache, so it stays null until initData has run.
     */
    Tencent mTencent;

    @Override
    protected void initView() {
        touxiang= f(R.id.touxiang);
        dwlogin = f(R.id.tv_dwlogin);
        safe = f(R.id.rl_safe);
        Trash = f(R.id.rl_trash);
        setting = f(R.id.rl_setting);
        help = f(R.id.rl_help);
        about = f(R.id.rl_about);
        share = f(R.id.rl_share);
        exitlogin = f(R.id.tv_three_exitlogin);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_three;
    }

    @Override
    protected void initListener() {
        touxiang.setOnClickListener(this);
        dwlogin.setOnClickListener(this);
        safe.setOnClickListener(this);
        Trash.setOnClickListener(this);
        setting.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        share.setOnClickListener(this);
        exitlogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Bound to the looper of the thread running initData; OnSuccess and OnError post UI work
        // here, so a callback arriving before this line would hit a null handler.
        mainhandler = new Handler();
        appuser = new user();
        //用户未登录，隐藏退出登录按钮
        exitlogin.setVisibility(View.GONE);
        // Must come before autoLoginUseCache, because that call can start a profile request whose
        // listener calls loginCallback.
        loginCallback = this;
        // 启动时自动登录：先恢复qq登录，没有就用保存的账号
        if (!autoLoginUseCache())
            zzlogin(new Save(mctx).GetStringData("congif", "uid"), new Save(mctx).GetStringData("congif", "pwd"));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.touxiang:
                // While logged in, tapping the avatar only shows a toast; otherwise it opens the
                // login screen.
                if (MyApplication.isLogin()) {
                    ToolActivity.ShowToast(mctx, "点击了头像");
                } else {
                    startActivity(new Intent(getActivity(), Login_Activity.class));
                }
                break;

            case R.id.tv_dwlogin:
                if (MyApplication.isLogin()) {

                    // The confirm dialog greets the user by the name stored in appuser. Choosing
                    // yes clears the flag, so updataLoginState redraws the logged-out view before
                    // the login screen opens.
                    new YesOrNoDialog(mctx)
                            .setmYesOrNoDialogInterface(new YesOrNoDialogInterface() {
                                @Override
                                public void yesOnClick(YesOrNoDialog dialog) {
                                    MyApplication.setLogin(false);
                                     updataLoginState();
                                    startActivity(new Intent(getActivity(), Login_Activity.class));
                                    dialog.dismiss();
                                }

                                @Override
                                public void noOnClick(YesOrNoDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setContent("\n亲爱的" + appuser.getName() + ",您已登录，是否退出登录？\n").Show();
                } else {
                    startActivity(new Intent(getActivity(), Login_Activity.class));
                }
                break;

            case R.id.rl_safe:
                startActivity(new Intent(getActivity(), Safe_Activity.class));
                break;

            case R.id.rl_trash:
                startActivity(new Intent(getActivity(), Trash_Activity.class));
                break;

            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), Setting_Activity.class));
                break;

            case R.id.rl_help:
                startActivity(new Intent(getActivity(), Help_Activity.class));
                break;

            case R.id.rl_about:
                startActivity(new Intent(getActivity(), About_Activity.class));
                break;
            case R.id.rl_share:
                new Share_Pop(mctx).show();
                break;
            // Ends the SDK session if one exists, clears the flag and resets the view. appuser
            // itself is left as it was.
            case R.id.tv_three_exitlogin:
                // mTencent is only created in autoLoginUseCache, so it can still be null here.
                if (mTencent != null)
                     mTencent.logout(mctx);
                MyApplication.setLogin(false);
                ShowNoLogin();
                break;
        }
    }

    private void zzlogin(String username, String pwd) {
        // TextUtils.isEmpty also treats null as empty, so a missing saved value skips the network
        // login entirely.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            LoginAndResisterConnect loginAndResisterConnect = new LoginAndResisterConnect(mctx);
            loginAndResisterConnect.Login(username, pwd);
        }
    }

    private boolean autoLoginUseCache() {

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        // With no valid cached session the flag is cleared and false is returned, which makes
        // initData try the saved credentials instead.
        if (!mTencent.checkSessionValid("YOUR_QQ_APP_ID")) {
            MyApplication.setLogin(false);
            return false;
        } else {
            JSONObject json = mTencent.loadSession("YOUR_QQ_APP_ID");
            // Restores the saved token into the SDK so that isSessionValid passes in
            // updateUserInfo and getQQToken has a token to use.
            mTencent.initSessionCache(json);
            //用户登陆成功
            MyApplication.setLogin(true);
            // Only starts an asynchronous request; the name and avatar appear later, when the
            // listener calls OnSuccess.
            updateUserInfo();
            return true;
        }
    }
    // 获取qq用户信息
    private void updateUserInfo() {
        // Does nothing when no SDK instance exists yet or its session has lapsed.
        if (mTencent != null && mTencent.isSessionValid()) {
            mInfo = new UserInfo(getActivity(), mTencent.getQQToken());
            mInfo.getUserInfo(getQQinfoListener);
        }
    }
    private void updataLoginState() {
        if (MyApplication.isLogin()) {
            // Draws the view from the appuser field, so it shows whatever user was last stored
            // there.
            ShowHaveLogined();
        } else {
            ShowNoLogin();
        }
    }
    private void ShowNoLogin() {
        //用户未登录
        dwlogin.setBackground(getResources().getDrawable(R.drawable.shape_loginbtn_bg));
        // Restores the login prompt, the default avatar and hides the exit button, the reverse of
        // ShowHaveLogined.
        dwlogin.setText("点击登录");
        touxiang.setImageDrawable(getResources().getDrawable(R.drawable.iv_default_touxiang));
        exitlogin.setVisibility(View.GONE);

    }

    private void ShowHaveLogined(String name, String tx_url) {
        // The avatar is fetched over the network on a new thread; the handler created here on the
        // calling thread puts the bitmap back on that thread. With an empty or null URL the avatar
        // is left unchanged.
        if (tx_url != null && !(tx_url.equals(""))) {
            final Handler handler = new Handler();
            new Thread() {
                @Override
                public void run() {
                    bm = NetTool.getURLimage(tx_url);

                    handler.post(new Runnable() {
                        public void run() {
                            touxiang.setImageBitmap(bm);
                        }
                    });

                }
            }.start();
        }
        // Name and exit button update right away; the avatar may arrive afterwards.
        dwlogin.setText(name);
        dwlogin.setBackground(null);
        exitlogin.setVisibility(View.VISIBLE);

    }

    private void ShowHaveLogined() {
        // Same flow as the two-argument version, but the URL and name are read from the appuser
        // field.
        if (appuser.getTx_url() != null && !(appuser.getTx_url().equals(""))) {
            final Handler handler = new Handler();
            new Thread() {

                @Override
                public void run() {
                    bm = NetTool.getURLimage(appuser.getTx_url());
                    handler.post(new Runnable() {
                        public void run() {
                            touxiang.setImageBitmap(bm);
                        }
                    });

                }
            }.start();
        }
        dwlogin.setText(appuser.getName());
        dwlogin.setBackground(null);
        exitlogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnError(final String msg) {
        // The SDK or network code may call this off the UI thread, so the toast is posted through
        // mainhandler.
        mainhandler.post(new Runnable() {
            @Override
            public void run() {
                ToolActivity.ShowToast(mctx, msg);
            }
        });
    }

    @Override
    public void OnSuccess(user appuser) {
        // Stores the user both here and in MyApplication, so other screens see the same logged-in
        // user.
        this.appuser = appuser;
        MyApplication.appuser = appuser;
        MyApplication.setLogin(true);//更新登录状态
        mainhandler.post(new Runnable() {
            @Override
            public void run() {
                ShowHaveLogined();
                // Reads the field rather than the parameter; the field holds the same object that
                // was just assigned.
                ToolActivity.ShowToast(getActivity(), "欢迎你，" + MainFragment_Me.this.appuser.getName());
            }
        });

    }
}
