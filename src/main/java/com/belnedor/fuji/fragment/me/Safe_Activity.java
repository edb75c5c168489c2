/*
 * Lays out activity_safe, pads its top spacer to the status bar height once the status bar is set
 * up, and closes when the back icon is tapped.
 */
package com.belnedor.fuji.fragment.me;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.R;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;

/**
 * Security screen; it only sets up the status bar spacer and the back button.
 */
public class Safe_Activity extends BaseActivity implements View.OnClickListener {


    protected LinearLayout statusbarview;
    protected ImageView iv_back;
    private Context mctx;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_safe;
    }


    @Override
    protected void initView() {
        mctx = act;
        statusbarview = f(R.id.ll_statusbar_insafe);
        iv_back = f(R.id.iv_back_insafe);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Status bar setup runs before the spacer is sized, the same order the other screens in
        // this package use.
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks from any other view fall through the switch.
        switch (v.getId()) {
            case R.id.iv_back_insafe:
                finish();
                break;
        }
    }
}
