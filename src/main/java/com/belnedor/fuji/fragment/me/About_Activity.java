/*
 * Shows the about screen: the current version name prefixed with V., an update tip read from the
 * saved config, and rows that check for updates, show a placeholder toast, or open the contact and
 * privacy screens. mctx is set from act in initView, so initData and onClick rely on initView
 * having run first.
 */
package com.belnedor.fuji.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.Network.NetConnect;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.me.about.Activity_Yinsixieyi;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.Appinfo;
import com.belnedor.fuji.tool.ToolActivity;

public class About_Activity extends BaseActivity implements View.OnClickListener {


    protected LinearLayout statusbarview;
    protected TextView tv_nowversion, tv_updatetip_inabout;
    protected RelativeLayout update, gnjieshao, contactUs;
    protected ImageView iv_back;
    /**
     * Set from act in initView; it is null until then.
     */
    private Context mctx;
    protected TextView tv_yinsixieyi;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_about;
    }


    @Override
    protected void initView() {
        mctx = act;
        statusbarview = f(R.id.ll_statusbar_inabout);
        tv_nowversion = f(R.id.tv_nowversion);
        update = f(R.id.rl_update);
        tv_updatetip_inabout = f(R.id.tv_updatetip_inabout);
        gnjieshao = f(R.id.rl_gongnengjieshao);
        contactUs = f(R.id.rl_contactus);
        iv_back = f(R.id.iv_back_inabout);
        tv_yinsixieyi = f(R.id.tv_yinsixieyi);
    }

    @Override
    protected void initListener() {
        update.setOnClickListener(this);
        gnjieshao.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_yinsixieyi.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);
        // For example, a version name of 1.2 is shown as V.1.2.
        tv_nowversion.setText("V." + Appinfo.getVersionName(mctx));
        // Shows whatever Save returns for the newversiontip key in the config store.
        tv_updatetip_inabout.setText(new Save(mctx).GetStringData("config",
                "newversiontip"));//更新提示
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                // Starts NetConnect's update check with this activity as its context, passing
                // true.
                new NetConnect(this).Checkupdate(true);
                break;
            case R.id.rl_gongnengjieshao:
                // Only shows a toast with the row's title; no screen is opened.
                ToolActivity.ShowToast(mctx, "功能介绍");
                break;
            case R.id.rl_contactus:
                startActivity(new Intent(mctx, ContactUs_Activity.class));
                break;
            case R.id.iv_back_inabout:
                finish();
                break;
            case R.id.tv_yinsixieyi:
                startActivity(new Intent(mctx, Activity_Yinsixieyi.class));
                break;
        }

    }
}
