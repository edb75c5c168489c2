/*
 * Registration dialog that checks for a non-empty username and password, sends them through
 * LoginAndResisterConnect, and on success hands the credentials to the RegisterSuccessCallback and
 * closes itself. initData opens the soft keyboard after a short delay. The success and error
 * replies are posted through mainhandler before they touch the UI, while the finish reply
 * dismisses the progress spinner directly.
 */
package com.belnedor.fuji.fragment.me.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnedor.fuji.Network.LoginAndResisterConnect;
import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.dialog.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class Register_Pop extends BaseDialog implements View.OnClickListener {

    private EditText et_username;
    private EditText et_password;
    private Button btn_resister;
    private Context mctx;
    private ImageView iv_eye_inregisterdialog;
    private boolean inpasswordinput = true;
    /**
     * Must be set through setRegisterSuccessCallback before a registration succeeds, because the
     * success path calls it without a null check.
     */
    private RegisterSuccessCallback registerSuccessCallback;

    public interface RegisterSuccessCallback {
        public void success(String username, String password);
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public Register_Pop setRegisterSuccessCallback(RegisterSuccessCallback success) {
        registerSuccessCallback = success;
        return this;
    }

    public Register_Pop(Context context) {
        super(context);
        // Kept as a separate field from the base class's context; both are used for toasts and
        // resources.
        mctx = context;
    }

    @Override
    protected void initView() {
        et_username = f(R.id.et_resisteruid);
        et_password = f(R.id.et_resisterpwd);
        btn_resister = f(R.id.bt_resister);
        iv_eye_inregisterdialog = f(R.id.iv_eye_inregisterdialog);
    }

    @Override
    protected void initListener() {
        btn_resister.setOnClickListener(this);
        iv_eye_inregisterdialog.setOnClickListener(this);
        // Next on the username keyboard moves focus to the password and consumes the action. Other
        // actions fall through to the default handling.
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
    protected void initData() {
        // Created here, so it is bound to the looper of the thread that runs initData. The network
        // callbacks post to it.
        mainhandler = new Handler();
        //操作用户名
        Drawable usernameIcon = context.getResources().getDrawable(R.drawable.user_off);
        usernameIcon.setBounds(0, 0, 40, 40);
        et_username.setCompoundDrawables(usernameIcon, null, null, null);
        //操作密码
        Drawable passwordIcon = context.getResources().getDrawable(R.drawable.tip_password);
        passwordIcon.setBounds(0, 0, 40, 40);
        et_password.setCompoundDrawables(passwordIcon, null, null, null);
        // The password starts masked, which matches the initial true value of inpasswordinput.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //弹出输入法
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();//只用一次，用完结束计时器线程
            }
        }, 500);
    }

    private Handler mainhandler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_resister: {
                final String username = et_username.getText().toString().trim();
                final String password = et_password.getText().toString().trim();
                // The trimmed values are compared to the empty string, with the username checked
                // first. A request is made only when both are present.
                if (!username.equals("")) {
                    if (!password.equals("")) {
                        final ProgressDialog progressDialog = new ProgressDialog(mctx);
                        progressDialog.setMessage("正在注册");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        // The user cannot dismiss the spinner. Only the finish callback closes it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        new LoginAndResisterConnect(mctx).setmResisterCallBack(new LoginAndResisterConnect.ResisterCallBack() {
                            @Override
                            public void finish() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void ResisterSuccess(final String uid, final String pwd) {
                                mainhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToolActivity.ShowToast(mctx, "注册成功");
                                        registerSuccessCallback.success(uid, pwd);
                                        Register_Pop.this.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void Error(final String e) {
                                mainhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToolActivity.ShowToast(mctx, e);
                                    }
                                });
                            }
                        }).Resister(username, password);
                    } else {
                        ToolActivity.ShowToast(context, "请输入密码");
                    }
                } else {
                    ToolActivity.ShowToast(context, "请输入用户名");
                }
                break;
            }
            case R.id.iv_eye_inregisterdialog: {
                // Switches between plain and masked text with matching eye icons, keeping the
                // cursor at the end.
                if (inpasswordinput) {
                    iv_eye_inregisterdialog.setImageResource(R.drawable._ionicons_svg_mdeye);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                } else {
                    iv_eye_inregisterdialog.setImageResource(R.drawable._ionicons_svg_mdeyeoff);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.length());
                }
                inpasswordinput = !inpasswordinput;
                break;
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_register;
    }
}
