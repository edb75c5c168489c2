/*
 * Help screen with a back icon, a feedback row that opens FeedBack_Activity, and two rows that
 * share one action: opening a fixed web address through an ACTION_VIEW intent. mctx is copied from
 * act in initView and used to start both the feedback activity and the view intent.
 */
package com.belnedor.fuji.fragment.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.me.help.FeedBack_Activity;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;

public class Help_Activity extends BaseActivity implements View.OnClickListener {


    protected LinearLayout statusbarview;
    private RelativeLayout rl_feedback, rl_contectkf, rl_help;
    private Context mctx;
    protected ImageView iv_back;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        mctx = act;
        statusbarview = f(R.id.ll_statusbar_inhelp);
        iv_back = f(R.id.iv_back_inhelp);
        rl_feedback = f(R.id.rl_feedback_inhelp);
        rl_contectkf = f(R.id.rl_contectkf_inhelp);
        rl_help = f(R.id.rl_help_inhelp);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_contectkf.setOnClickListener(this);
        rl_help.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_inhelp:
                finish();
                break;
            case R.id.rl_feedback_inhelp:
                startActivity(new Intent(mctx, FeedBack_Activity.class));
                break;
            case R.id.rl_contectkf_inhelp:
            // Both rows fall through to the same intent, so tapping either one behaves
            // identically.
            case R.id.rl_help_inhelp:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // 添加页面的url
                String qqurl = "http://wpa.qq.com/msgrd?v=3&uin=100000000&site=qq&menu=yes";
                // The address is parsed into a Uri and handed to whichever app handles ACTION_VIEW
                // for it.
                intent.setData(Uri.parse(qqurl));
                mctx.startActivity(intent);
                break;
        }
    }
}
