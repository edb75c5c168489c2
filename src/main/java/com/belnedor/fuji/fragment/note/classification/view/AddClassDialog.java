/*
 * Dialog with a name field and OK and cancel buttons for entering a new class name. initData keeps
 * the window at 80% of the screen width, focuses the field and asks for the soft keyboard 200 ms
 * later. Both buttons only forward to ClickCallBack, which decides when to close, and dismiss
 * hides the keyboard before the window goes away.
 */
package com.belnedor.fuji.fragment.note.classification.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.dialog.BaseDialog;
import com.belnedor.fuji.tool.ToolActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AddClassDialog extends BaseDialog implements View.OnClickListener{

    private TextView tv_cancle_dac;
    private TextView tv_ok_dac;
    private EditText et_newclassname_dac;

    /**
     * Used without a null check in onClick, so it must be set before a button is tapped.
     */
    private ClickCallBack clickCallBack;

    public AddClassDialog setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        return this;
    }

    public AddClassDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        tv_cancle_dac=f(R.id.tv_cancle_dac);
        tv_ok_dac=f(R.id.tv_ok_dac);
        et_newclassname_dac=f(R.id.et_newclassname_dac);
    }

    @Override
    protected void initListener() {
        tv_cancle_dac.setOnClickListener(this);
        tv_ok_dac.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ViewTreeObserver vto = tv_ok_dac.getViewTreeObserver();
        // lp is the window's own attribute object, so once a width has been applied the next
        // pre-draw finds it equal and skips the update.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The listener is never removed, so this runs before every draw and holds the width at 80%
        // of the screen, e.g. 864 px on a 1080 px screen. The window is updated only when its width
        // differs, as each update brings another draw. Returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //设置Dialog窗口的宽
                int width = (int) (ToolActivity.getScreenWidth(context) * 0.8);
                if (lp.width != width) {
                    lp.width = width;
                    setWindowAttributes(lp);
                }
                return true;
            }
        });
        //获取焦点，弹出软键盘
        et_newclassname_dac.requestFocus();
        // Asks for the keyboard once, 200 ms after focus is requested, from the Timer's own thread
        // rather than at once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) et_newclassname_dac.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_newclassname_dac, 0);
                timer.cancel();//只用一次，用完结束计时器线程
            }

        }, 200);
    }

    private void setWindowAttributes(WindowManager.LayoutParams params) {
        getWindow().setAttributes(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_addclass;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle_dac:
                clickCallBack.OnCancle(this);
                break;
            case R.id.tv_ok_dac:
                // The raw text is passed untrimmed; the callback checks it, and the dialog stays
                // open until the callback dismisses it.
                clickCallBack.OnOk(this,et_newclassname_dac.getText().toString());
                break;
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the field still has its window token, which super.dismiss
        // takes away. HIDE_NOT_ALWAYS still hides it here, because it was shown with flag 0 and
        // not forced.
        InputMethodManager inputMethodManager = (InputMethodManager) et_newclassname_dac.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_newclassname_dac.getWindowToken()
                , InputMethodManager.HIDE_NOT_ALWAYS);
        super.dismiss();
    }

    public interface ClickCallBack{
        void OnCancle(AddClassDialog dialog);
        void OnOk(AddClassDialog dialog,String className);
    }
}
