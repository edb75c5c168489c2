/*
 * Lets the user pick a text size from 5sp to 44sp on a NumberPicker and shows a live preview in a
 * text view. The picker works on indices 0 to 39, with index i standing for i + 5 sp. That offset
 * is applied when the preview changes, when a size is preset through SetDisplayTextSize, and when
 * save reports the value. Cancel and save both only call the listener, so closing the dialog is
 * left to it.
 */
package com.belnedor.fuji.fragment.me.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.dialog.BaseDialog;

import java.lang.reflect.Field;

public class SetFloatWindowTextSize_Pop extends BaseDialog implements View.OnClickListener {

    /**
     * Used by onClick without a null check, so it must be set before the buttons are used.
     */
    private OnItemClickListener mItemClickListener;

    public SetFloatWindowTextSize_Pop(Context context, OnItemClickListener itemclick) {
        super(context);
        setmItemClickListener(itemclick);
    }

    public void setmItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    protected TextView cancle, save, tv_yulan;
    protected NumberPicker pv_textsize;

    @Override
    protected void initView() {
        pv_textsize = f(R.id.pv_textsize_insetfw);
        tv_yulan = f(R.id.tv_textsizeyulan_insetfw);
        save = f(R.id.tv_save_insetfwtextsize);
        cancle = f(R.id.tv_cancle_insetfwtextsize);
    }

    /**
     * @param size 要设置成何字体大小
     *             改变预览字体的大小。
     */
    private void ChangeYuLanTextSize(int size) {
        // getTextSize returns pixels, while size is in sp. The loop below steps start toward size
        // by 0.02 each pass, and every pass sets the preview to size sp. The condition holds on
        // the first pass in every case, so the preview always ends at size sp.
        float start = tv_yulan.getTextSize();
        int direction = 1;
        if (!(start < size)) {
            direction = -1;
        }
        while (direction * (start - size) <= 0) {
            start = (float) (start + direction * 0.02);
            tv_yulan.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    protected void initListener() {
        cancle.setOnClickListener(this);
        save.setOnClickListener(this);
        pv_textsize.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Converts the picker index to sp. For example, index 0 previews 5sp and index 39
                // previews 44sp.
                ChangeYuLanTextSize(newVal + 5);
            }
        });
    }

    private String[] displaytextaray;

    @Override
    protected void initData() {
        // The 40 labels run from "5sp" to "44sp", matching the index range set just below.
        displaytextaray = new String[40];
        for (int i = 0; i < displaytextaray.length; i++) {
            displaytextaray[i] = (i + 5) + "sp";
        }
        pv_textsize.setMinValue(0);
        pv_textsize.setMaxValue(displaytextaray.length - 1);
        // With wrapping off, scrolling stops at 5sp and 44sp instead of cycling around.
        pv_textsize.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the picker's inner edit field from taking focus and
        // opening the keyboard.
        pv_textsize.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(pv_textsize, getContext().getResources().getColor(R.color.touming));
        pv_textsize.setDisplayedValues(displaytextaray);
        // Index 13 is the 18sp default shown until SetDisplayTextSize is called.
        pv_textsize.setValue(13);
    }

    public SetFloatWindowTextSize_Pop SetDisplayTextSize(int size) {
        // size is in sp, so size-5 is the index. For example, 20 gives index 15. The preview is
        // set directly because setValue called from code does not trigger the change listener.
        pv_textsize.setValue(size-5);
        ChangeYuLanTextSize(size);
        return this;
    }

    /**
     * NumberPicker是没有提供设置分割线的颜色的
     * 通过反射
     *
     * @param picker 指定的NumberPicker
     * @param color  颜色
     */
    public static void setNumberPickerDividerColor(NumberPicker picker, int color) {
        // NumberPicker keeps its divider in a private field, so the field is found by name and
        // overwritten with a ColorDrawable. If no field has that name, the picker is left
        // unchanged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first match, since only one field can carry this name.
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_insetfwtextsize:
                // Reports the size in sp, e.g. index 13 becomes 18, with extra 0.
                mItemClickListener.onItem1Click(this, 5 + pv_textsize.getValue(), 0);
                break;
            case R.id.tv_cancle_insetfwtextsize:
                mItemClickListener.onItem2Click(this);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_setfw_textsize;
    }
}
