/*
 * Login screen with two routes: an account and password sent through LoginAndResisterConnect, or
 * QQ login through the Tencent SDK. Account credentials are saved under the "congif" store when a
 * login is attempted or a registration succeeds, and initData reads them back to prefill the
 * fields. The QQ route starts in qqlogin, receives the SDK result in onActivityResult, and stores
 * the token through initOpenidAndToken. It then requests the profile and hands it to
 * MainFragment_Me.loginCallback. The SDK instance and several callbacks live in static fields, so
 * they are shared across instances of this screen.
 */
package com.belnedor.fuji.fragment.me.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.Network.LoginAndResisterConnect;
import com.belnedor.fuji.R;
import com.belnedor.fuji.User.user;
import com.belnedor.fuji.fragment.MainFragment_Me;
import com.belnedor.fuji.qq.BaseUiListener;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class Login_Activity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout statusbarview;
    /**
     * Static so that the static initOpenidAndToken can reach it. It stays null until initData has
     * run.
     */
    private static Tencent mTencent;
    private EditText et_username;
    private EditText et_password;
    private ImageView btn_back;
    private Button btn_login;
    private Button btn_qqlogin;
    private TextView btn_register;
    private TextView frogetPw;
    private ImageView iv_eye_inloginactivity;
    /**
     * True while the password is masked. The eye icon flips it.
     */
    private boolean inpasswordinput = true;

    /**
     * Set in initData to a callback that finishes this screen. Because it is static, any code
     * holding it can close the current login screen.
     */
    public static Login_Callback mcallback;
    public static String mAppid;
    private UserInfo mInfo;
    /**
     * qqlogin checks this when a session is already valid, to choose between a fresh login and a
     * plain logout.
     */
    private static boolean isServerSideLogin = false;
    private Context mctx;

    @Override
    protected void initListener() {
        btn_login.setOnClickListener(this);
        btn_qqlogin.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        frogetPw.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        iv_eye_inloginactivity.setOnClickListener(this);
        // The IME Next action on the username moves focus to the password and consumes the event.
        // Other actions return false, so the default handling still runs.
        et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    et_password.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        mctx = Login_Activity.this.act;
        statusbarview = this.f(R.id.statusbar_login);
        iv_eye_inloginactivity = (ImageView) this.f(R.id.iv_eye_inloginactivity);
        btn_back = (ImageView) this.f(R.id.login_back);
        btn_login = (Button) this.f(R.id.btn_login);
        btn_qqlogin = (Button) this.f(R.id.btn_qqlogin);
        btn_register = (TextView) this.f(R.id.tv_register);
        et_username = (EditText) this.f(R.id.et_username);
        et_password = (EditText) this.f(R.id.et_password);
        frogetPw = (TextView) this.f(R.id.froget_pw);
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        mcallback = new Login_Callback() {
            @Override
            public void LoginFinish() {
                Login_Activity.this.finish();
            }
        };
        mAppid = "YOUR_QQ_APP_ID";
        // Creates the SDK instance on each initData call, replacing the static one that
        // initOpenidAndToken uses.
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
        //操作用户名
        Drawable usernameIcon = getResources().getDrawable(R.drawable.user_off);
        // setCompoundDrawables uses the drawable's own bounds, so each icon gets an explicit size
        // here: 40 by 40 pixels, and 50 by 50 for the QQ button.
        usernameIcon.setBounds(0, 0, 40, 40);
        et_username.setCompoundDrawables(usernameIcon, null, null, null);
        //操作密码
        Drawable passwordIcon = getResources().getDrawable(R.drawable.tip_password);
        passwordIcon.setBounds(0, 0, 40, 40);
        et_password.setCompoundDrawables(passwordIcon, null, null, null);
        // The password starts masked, which matches the initial true value of inpasswordinput.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //qq登录按钮
        Drawable qqIcon = getResources().getDrawable(R.drawable.qq);
        qqIcon.setBounds(0, 0, 50, 50);
        btn_qqlogin.setCompoundDrawables(qqIcon, null, null, null);
        //适配沉浸式
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);
        //启动完毕，看看有无登录信息
        et_username.setText(new Save(mctx).GetStringData("congif", "uid"));
        // Prefills the fields from the values saved at the last login attempt or registration.
        et_password.setText(new Save(mctx).GetStringData("congif", "pwd"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers its login result through this activity's result, so only its two
        // request codes are forwarded. Without this forwarding, loginListener would not receive
        // the login outcome.
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * QQ登录回调
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
            Login_Activity.this.finish();
        }
    };

    /**
     * QQ用于获取用户信息的listener
     */
    private IUiListener getQQinfoListener = new IUiListener() {
        @Override
        public void onError(UiError e) {
            MainFragment_Me.loginCallback.OnError(e.toString());
        }

        @Override
        public void onComplete(Object response) {
            try {
                // Reads the nickname and the figureurl_qq_2 avatar URL. If either key is missing
                // the read throws, the exception is caught below, and no success is reported.
                JSONObject qqinfo = (JSONObject) response;
                user qq = new user();
                qq.setName(qqinfo.getString("nickname"));
                qq.setTx_url(qqinfo.getString("figureurl_qq_2"));
                MainFragment_Me.loginCallback.OnSuccess(qq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {


        }
    };

    /**
     * 获取qq用户信息
     */
    private void updateUserInfo() {
        // Does nothing unless the SDK instance exists and holds a valid session, which
        // initOpenidAndToken sets up.
        if (mTencent != null && mTencent.isSessionValid()) {
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(getQQinfoListener);
        }
    }

    /**
     * 处理token
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        // Requires a non-null mTencent. If any of the three keys is missing the read throws, and
        // the empty catch leaves the session unchanged. A key that is present but empty also
        // changes nothing, because all three values must be non-empty.
        try {
            String token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN);
            String expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(Constants.PARAM_OPEN_ID);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * QQ登录
     */
    public void qqlogin() {
        // With no valid session it starts a login, using the three-argument form when the QQ app
        // is installed and the four-argument form with true otherwise. With a valid server-side
        // session it logs out and logs in again. Any other valid session is only logged out, so
        // tapping the button while logged in logs the user out.
        if (!mTencent.isSessionValid()) {
            if (mTencent.isQQInstalled(mctx)) {
                mTencent.login(this, "all", loginListener);
            } else {
                mTencent.login(this, "all", loginListener, true);
            }
            isServerSideLogin = false;
        } else {
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(this);
                mTencent.login(this, "all", loginListener);
                isServerSideLogin = false;
                return;
            }
            mTencent.logout(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录
            case R.id.btn_login: {
                // Both values are trimmed, so whitespace-only input counts as empty. The username
                // is checked before the password.
                String username = et_username.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    if (!TextUtils.isEmpty(password)) {
                        // Credentials are saved before the request, so the next visit restores
                        // them whether or not the login succeeds.
                        new Save(mctx).SaveStringData("congif", "uid", username);
                        new Save(mctx).SaveStringData("congif", "pwd", password);
                        final ProgressDialog progressDialog = new ProgressDialog(mctx);
                        progressDialog.setMessage("正在登录");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        // The user cannot cancel the spinner. It closes only when
                        // LoginCallBack.finish is called.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        new LoginAndResisterConnect(mctx).setmLoginCallBack(new LoginAndResisterConnect.LoginCallBack() {
                            @Override
                            public void finish() {
                                progressDialog.dismiss();
                            }
                        }).Login(username, password);
                    } else {
                        ToolActivity.ShowToast(mctx, "请输入密码");
                        return;
                    }
                } else {
                    ToolActivity.ShowToast(mctx, "请输入账号");
                    return;
                }
                break;
            }
            //qq登录
            case R.id.btn_qqlogin: {
                qqlogin();
                break;
            }
            //忘记密码
            case R.id.froget_pw: {
                ToolActivity.ShowToast(act, "忘记密码");
                break;
            }
            //查看密码
            case R.id.iv_eye_inloginactivity: {
                // The first tap reveals the text and shows the open-eye icon, and the next tap
                // masks it again. Each time, the cursor is moved to the end.
                if (inpasswordinput) {
                    iv_eye_inloginactivity.setImageResource(R.drawable._ionicons_svg_mdeye);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                } else {
                    iv_eye_inloginactivity.setImageResource(R.drawable._ionicons_svg_mdeyeoff);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }
                inpasswordinput = !inpasswordinput;
                break;
            }
            //后退
            case R.id.login_back: {
                this.finish();
                break;
            }
            //开始注册
            case R.id.tv_register: {
                // On success, the credentials from the registration dialog fill the fields and are
                // saved the same way as a login attempt, so the user can log in directly.
                Register_Pop pop = new Register_Pop(mctx);
                pop.setRegisterSuccessCallback(new Register_Pop.RegisterSuccessCallback() {
                    @Override
                    public void success(String uid, String pwd) {
                        et_username.setText(uid);
                        et_password.setText(pwd);
                        new Save(mctx).SaveStringData("congif", "uid", uid);
                        new Save(mctx).SaveStringData("congif", "pwd", pwd);
                    }
                });
                pop.show();
                break;
            }
            //默认
            default: {
                break;
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    public interface Login_Callback {
        public void LoginFinish();
    }
}
