/*
 * Shows a color picker dialog and hands the chosen color back through an OnItemClickListener. The
 * listener is given at construction, and the caller may preset the color with setColor. Both
 * buttons only call the listener, and nothing here dismisses the dialog, so closing it is up to
 * the listener.
 */
package com.belnedor.fuji.fragment.me.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.belnedor.fuji.R;
import com.belnedor.fuji.dialog.BaseDialog;

/**
 * Color dialog. Save reports the picker's color as value with 0 as extra, and cancel calls
 * onItem2Click.
 */
public class SelectColor_Pop extends BaseDialog implements View.OnClickListener{
    /**
     * Must be set before a button is clicked, because onClick calls it without a null check.
     */
    private OnItemClickListener mItemClickListener;

    public SelectColor_Pop(Context context, OnItemClickListener itemclick) {
        super(context);
        setItemClickListener(itemclick);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    protected TextView save,cancle;
    protected ColorPicker picker;
    protected SVBar svBar;
    protected OpacityBar opacityBar;
    protected SaturationBar saturationBar;
    protected ValueBar valueBar;
    @Override
    protected void initView() {
        save = f(R.id.tv_save_inxfksetting);
        cancle = f(R.id.tv_cancle_inxfksetting);
        picker = f(R.id.picker);
        svBar = f(R.id.svbar);
        opacityBar = f(R.id.opacitybar);
        saturationBar = f(R.id.saturationbar);
        valueBar = f(R.id.valuebar);
    }

    @Override
    protected void initListener() {
        save.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Attaching the four bars links them to the picker, so dragging any bar changes the color
        // that getColor later returns.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        // With the old color hidden, the center of the wheel shows only the current selection.
        picker.setShowOldCenterColor(false);


    }

    /**
     * The picker field is assigned only in initView, so calling this before that has run fails on
     * a null picker. It returns this so it can be chained after construction.
     */
    public SelectColor_Pop setColor(int color) {
        picker.setColor(color);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_inxfksetting:
                // An opacity bar is attached, so the reported int carries alpha as well as the RGB
                // channels.
                mItemClickListener.onItem1Click(this,picker.getColor(), 0);
                break;
            case R.id.tv_cancle_inxfksetting:
                mItemClickListener.onItem2Click(this);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_select_color;
    }

}
