/*
 * Confirmation dialog with a message and yes and no buttons, built on BaseDialog's layout hooks.
 * The setters return the dialog so a caller can chain setContent, the listener and Show. Clicks
 * are forwarded to the listener.
 */
package com.belnedor.fuji.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.dialog.BaseDialog;

/**
 * 确认对话框：内容 + 确定/取消，点击交给 YesOrNoDialogInterface
 */
public class YesOrNoDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_content;
    private TextView tv_yes;
    private TextView tv_no;
    private YesOrNoDialogInterface mYesOrNoDialogInterface;

    public YesOrNoDialog(Context context) {
        super(context);
    }

    /**
     * Must be set before either button is clicked, because onClick calls it without a check.
     */
    public YesOrNoDialog setmYesOrNoDialogInterface(YesOrNoDialogInterface yesOrNoDialogInterface) {
        this.mYesOrNoDialogInterface = yesOrNoDialogInterface;
        return this;
    }

    /**
     * Writes the text straight into the view, so it can be called before or after Show.
     */
    public YesOrNoDialog setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    public void Show() {
        show();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_yesorno;
    }

    @Override
    protected void initView() {
        tv_content = f(R.id.tv_content_yesorno);
        tv_yes = f(R.id.tv_yes_yesorno);
        tv_no = f(R.id.tv_no_yesorno);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //关闭由调用方决定
        if (v.getId() == R.id.tv_yes_yesorno) {
            // Any other clicked view goes to noOnClick; only the two buttons are given this
            // listener.
            mYesOrNoDialogInterface.yesOnClick(this);
        } else {
            mYesOrNoDialogInterface.noOnClick(this);
        }
    }
}
