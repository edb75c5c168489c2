/*
 * Contact screen whose mail row toggles a details block. Each tap switches ll_maildisplay between
 * GONE and VISIBLE and swaps the arrow icon to match: shouqi when the block is open, zhankai when
 * it is closed. It also sizes the status bar spacer and closes on the back icon.
 */
package com.belnedor.fuji.fragment.me;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.R;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;

public class ContactUs_Activity extends BaseActivity implements View.OnClickListener {


    protected LinearLayout statusbarview;
    protected RelativeLayout mail;
    protected LinearLayout mail_display;
    protected ImageView mail_sqorzk;
    protected ImageView iv_back;
    private static Context mctx;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void initView() {
        statusbarview = f(R.id.ll_statusbar_incontactus);
        mail = f(R.id.ll_mail);
        mail_display = f(R.id.ll_maildisplay);
        mail_sqorzk = f(R.id.iv_mail_sqorzk);
        // The back icon uses the id iv_back_inabout, which onClick matches to finish the activity.
        iv_back = f(R.id.iv_back_inabout);
    }

    @Override
    protected void initListener() {
        mail.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mail:
                // Any state other than GONE, including INVISIBLE, counts as open, so a tap
                // collapses it.
                if (mail_display.getVisibility() == View.GONE) {
                    mail_display.setVisibility(View.VISIBLE);
                    mail_sqorzk.setImageResource(R.drawable.shouqi);
                } else {
                    mail_display.setVisibility(View.GONE);
                    mail_sqorzk.setImageResource(R.drawable.zhankai);
                }
                break;
            case R.id.iv_back_inabout:
                finish();
                break;
        }
    }
}
