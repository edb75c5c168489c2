/*
 * Shows a small drop-down popup with two rows, and a tap on either row simply closes it. The popup
 * is 35% of the screen width and 120 dp high. show centres the popup horizontally on the anchor
 * view and places it 10 px below.
 */
package com.belnedor.fuji.fragment.remind;

import android.content.Context;
import android.view.View;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

public class RCPopWindow extends BasePopwindow implements View.OnClickListener {
    private View ll_richeng;
    private View ll_renwu;

    public RCPopWindow(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        ll_richeng=f(R.id.ll_richeng);
        ll_renwu=f(R.id.ll_renwu);
    }

    @Override
    protected void initListener() {
        ll_richeng.setOnClickListener(this);
        ll_renwu.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void show(View view) {
        // Offset is half the width difference taken as a positive value, e.g. a 400 px anchor and
        // a 252 px popup give x = 74.
        int x=Math.abs((view.getWidth()-this.getWidth())/2);
        showAsDropDown(view,x,10);
    }

    @Override
    protected int getDisPlayWidth() {
        return (int) (ToolActivity.getScreenWidth(context)*0.35);
    }

    @Override
    protected int getDisPlayHeight() {
        return ToolActivity.dip2px(context,120);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_richeng:dismiss();break;
            case R.id.ll_renwu:dismiss();break;
            default:break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_two_rc_popwindow;
    }
}
