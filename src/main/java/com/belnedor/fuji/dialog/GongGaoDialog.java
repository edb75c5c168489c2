/*
 * Shows a notice dialog anchored to the bottom of the screen, with a title, body text and one
 * button that dismisses it. The constructor stores the texts and the cancel flag, then runs
 * initData again so they reach the views, because the base constructor called it before these
 * fields were set. A one-shot pre-draw listener measures the body text, then sets the window width
 * to 80% of the screen and sets its vertical offset.
 */
package com.belnedor.fuji.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;

/**
 * 公告提示
 */
public class GongGaoDialog extends BaseDialog implements View.OnClickListener {

    private String content = "";
    private String title = "";

    private boolean iscancelable;//点击区域外是否可取消Dialog
    private String buttontext = "";

    private TextView tv_title_inggdialog;
    private TextView gg_content;
    private TextView ok;
    private Context mctx;

    public GongGaoDialog(Context context, String title, String content, String buttontext, boolean isCancelable) {
        super(context);
        this.mctx = context;
        this.title = title;
        this.content = content;
        this.buttontext = buttontext;
        this.iscancelable = isCancelable;
        initData();
    }

    @Override
    protected void initView() {
        tv_title_inggdialog = findView(R.id.tv_title_inggdialog);
        gg_content = findView(R.id.tv_ggpop_content);
        ok = findView(R.id.tv_ggpop_ok);
    }

    @Override
    protected void initListener() {
        ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_title_inggdialog.setText(title);
        gg_content.setText(content);
        ok.setText(buttontext);

        // Controls whether the back key can cancel the notice without pressing the button.
        setCancelable(iscancelable);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        gg_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 只算一次：setWindowAttributes 会再次布局，不移除就一直重排
                gg_content.getViewTreeObserver().removeOnPreDrawListener(this);
                // With screen height 1920, a status bar of 60 and a body measured at 400,
                // dialogheight is 500 and y = 1860 / 2 - 250 = 680; under bottom gravity, y lifts
                // the window that far above the bottom edge.
                int dialogheight = 100 + gg_content.getMeasuredHeight();
                lp.y = (int) ((ToolActivity.getScreenHeight(context) - ToolActivity.getStatusBarHeight(context)) / 2 - dialogheight * 0.5);
                lp.width = (int) (0.8 * ToolActivity.getScreenWidth(context));
                setWindowAttributes(lp);
                return true;
            }
        });

    }

    private void setWindowAttributes(WindowManager.LayoutParams lp) {
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the OK button is registered in initListener, so this is its single action.
        if (id == R.id.tv_ggpop_ok) {
            dismiss();
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.dialog_gg;
    }
}
