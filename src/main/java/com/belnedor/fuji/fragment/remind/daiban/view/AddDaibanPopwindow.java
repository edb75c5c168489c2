/*
 * Bottom pop-up for typing a to-do item, optionally prefilled with content and carrying a remind
 * time. The constructor stores both values, then initData fills the text field, puts the cursor at
 * the end and opens the keyboard. Tapping done sends the pop-up, the text and the stored time to
 * the CallBack, and leaves closing the window to it. dismiss closes the keyboard before the window
 * goes away.
 */
package com.belnedor.fuji.fragment.remind.daiban.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

import java.util.Date;

public class AddDaibanPopwindow extends BasePopwindow implements View.OnClickListener {
    private TextView tv_done_inadddaibanpop;
    private LinearLayout ll_setremind_inadddaibanpop;
    private EditText et_remindcontent_adddbpop;
    private CallBack mCallBack;
    private String remindContent;
    private Date remindTime;

    public interface CallBack {
        void finish(AddDaibanPopwindow addDaibanPopwindow, String remindContent, Date remindTime);
    }
    public AddDaibanPopwindow(Context context) {
        // Starts with empty text and a null remind time, which is passed unchanged to
        // CallBack.finish.
        this(context, "", null);
    }
    public AddDaibanPopwindow(Context context,String remindContent,Date remindTime) {
        super(context);
        this.remindContent = remindContent;
        this.remindTime = remindTime;
        initData();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.popwindow_adddaiban;
    }

    @Override
    protected void initView() {
        tv_done_inadddaibanpop = f(R.id.tv_done_inadddaibanpop);
        ll_setremind_inadddaibanpop = f(R.id.ll_setremind_inadddaibanpop);
        et_remindcontent_adddbpop = f(R.id.et_remindcontent_adddbpop);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AddDaibanPopwindow setmCallBack(CallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    @Override
    protected void initListener() {
        tv_done_inadddaibanpop.setOnClickListener(this);
        ll_setremind_inadddaibanpop.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setAnimationStyle(R.style.ActionSheet_AddDaibanPop_Animation);
        et_remindcontent_adddbpop.setText(remindContent);//设置为提醒内容
        // Putting the cursor after the prefilled text lets typing continue at the end.
        et_remindcontent_adddbpop.setSelection(et_remindcontent_adddbpop.length());
        ToolActivity.KeybordS.openKeybord(et_remindcontent_adddbpop, context);
    }

    @Override
    protected int getDisPlayWidth() {
        return ToolActivity.getScreenWidth(context);
    }

    @Override
    protected int getDisPlayHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void dismiss() {
        // The keyboard is closed while the text field is still attached, before the window is
        // dismissed.
        ToolActivity.KeybordS.closeKeybord(et_remindcontent_adddbpop,context);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setremind_inadddaibanpop:
                break;
            case R.id.tv_done_inadddaibanpop:
                String content = et_remindcontent_adddbpop.getText().toString();
                // Only a completely empty field is rejected; text of spaces alone passes through.
                if (content.equals("")) {
                    ToolActivity.ShowToast(context, "请输入待办事项");
                    break;
                }
                // Needs setmCallBack to have been called first. The pop-up stays open here, so the
                // callback decides whether to dismiss it.
                mCallBack.finish(AddDaibanPopwindow.this, content,remindTime);
                break;
        }
    }
}
