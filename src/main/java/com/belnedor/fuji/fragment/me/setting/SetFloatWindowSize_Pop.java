/*
 * Lets the user choose the floating window's width and height in dp, either by typing or by
 * tapping one of three presets. initData loads the stored size, works out upper limits from the
 * screen size, and highlights the matching preset. Three paths lead to SaveWidthAndHeight: the
 * save button, the keyboard's done action on the height field, and nothing else. That method
 * parses the text, clamps both numbers, and passes them to the listener. The maxWidth and
 * maxHeight limits are shared between initData and the save path, so saving relies on initData
 * having filled them.
 */
package com.belnedor.fuji.fragment.me.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.MyApplication;
import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.dialog.BaseDialog;

public class SetFloatWindowSize_Pop extends BaseDialog implements View.OnClickListener {

    /**
     * The save and cancel paths call it directly, so it has to be set before any button is used.
     */
    private OnItemClickListener mItemClickListener;

    public SetFloatWindowSize_Pop(Context context, OnItemClickListener itemclick) {
        super(context);
        setItemClickListener(itemclick);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
    protected TextView cancle, save, sizeSmall, sizeMid, sizeBig;
    protected EditText et_width, et_height;

    @Override
    protected void initView() {
        et_width = f(R.id.et_width_insettingxfksize);
        et_height = f(R.id.et_height_insettingxfksize);
        save = f(R.id.tv_save_inxfksizesetting);
        cancle = f(R.id.tv_cancle_inxfksizesetting);
        sizeSmall = f(R.id.tv_small_insettingsize);
        sizeMid = f(R.id.tv_mid_insettingsize);
        sizeBig = f(R.id.tv_big_insettingsize);
    }

    @Override
    protected void initListener() {
        save.setOnClickListener(this);
        cancle.setOnClickListener(this);
        sizeSmall.setOnClickListener(this);
        sizeMid.setOnClickListener(this);
        sizeBig.setOnClickListener(this);

        // The next action on the width field moves focus to height and consumes the event. Other
        // actions fall through to the default handling.
        et_width.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    et_height.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // The done action on the height field saves exactly as the save button does.
        et_height.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SaveWidthAndHeight();
                    return true;
                }
                return false;
            }
        });

        et_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Limits in dp, set in initData. Before that they are 0, and any typed value would then clamp
     * to 60 x 48.
     */
    private int maxWidth, maxHeight;

    @Override
    protected void initData() {
        // The stored values are read back from the same group and keys the settings screen saves
        // into. A 0 from there means nothing has been saved yet.
        Save data = new Save(MyApplication.getContext());
        int width = data.GetIntData("FloatWindow_Setting", "editwidth");
        int height = data.GetIntData("FloatWindow_Setting", "editheight");
        // A stored 0 is shown, and highlighted, as the mid preset, 150 x 120.
        et_width.setText("" + (width == 0 ? 150 : width));
        et_height.setText("" + (height == 0 ? 120 : height));

        // The usable width is the screen width in px minus a 35dp margin, converted back to dp.
        maxWidth = ToolActivity.px2dip(getContext(), ToolActivity.getScreenWidth(getContext())
                - ToolActivity.dip2px(getContext(), 35.0F));
        // The usable height also removes the status bar. For example, at a density of 3, a 1920px
        // screen with a 72px status bar less 90px leaves 1758px, which is about 586dp, so heights
        // cap near 468.
        maxHeight = ToolActivity.px2dip(getContext(), ToolActivity.getScreenHeight(getContext()) -
                ToolActivity.getStatusBarHeight(getContext()) - ToolActivity.dip2px(getContext(), 30.0F));
        // The hint concatenates a double. For example, maxWidth 325 gives "宽度(60-260.0)".
        et_width.setHint("宽度(60-" + maxWidth * 0.8 + ")");
        et_height.setHint("高度(48-" + maxHeight * 0.8 + ")");
        // Passing the defaulted values means a first run highlights the mid preset instead of
        // nothing.
        initDisplay(width == 0 ? 150 : width, height == 0 ? 120 : height);
    }


    private void initDisplay(int width, int height) {
        // Only exact matches with a preset get highlighted. Any other pair, such as 150 x 100,
        // clears all three highlights.
        if (width == 100 && height == 80) {
            ChangeDiaplay(1);
        } else if (width == 150 && height == 120) {
            ChangeDiaplay(2);
        } else if (width == 220 && height == 280) {
            ChangeDiaplay(3);
        } else {
            ChangeDiaplay(0);
        }
    }


    /**
     * 保存宽度与高度的按钮被按下。
     */
    private void SaveWidthAndHeight() {
        // Trimming lets padded input like " 120 " parse.
        String widths = et_width.getText().toString().trim();
        String heights = et_height.getText().toString().trim();
        int width;
        int height;
        try {
            // If either field is empty or not a number, nothing is reported, even when the other
            // field is valid.
            width = Integer.parseInt(widths);
            height = Integer.parseInt(heights);
        } catch (NumberFormatException e) {
            // 输入为空或不是数字时不保存
            return;
        }
        // Width is clamped to [60, maxWidth*0.8] and height to [48, maxHeight*0.8]. The upper
        // bound is truncated, e.g. 0.8*327 = 261.6 becomes 261. The lower bound is checked first,
        // so it wins if 80% of the maximum is below it.
        if (width < 60) {
            width = 60;
        } else if (width > maxWidth * 0.8) {
            width = (int) (maxWidth * 0.8);
        }
        if (height < 48) {
            height = 48;
        } else if (height > maxHeight * 0.8) {
            height = (int) (maxHeight * 0.8);
        }
        // Width goes in value and height in extra. Nothing in this method closes the dialog;
        // that is left to the listener.
        mItemClickListener.onItem1Click(this, width, height);
    }


    //0代表 全部都不选中   1..2. 3分别是小 中  大；
    private void ChangeDiaplay(int id) {
        switch (id) {
            case 0:
                // Case 0 gives all three preset views the R.color.touming background. Each other
                // case gives one view the #FFCF9F highlight and resets the remaining two.
                sizeSmall.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                sizeMid.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                sizeBig.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                break;
            case 1:
                // Each preset case sets all three backgrounds, so exactly one preset stays
                // highlighted no matter which was highlighted before.
                sizeSmall.setBackgroundColor(Color.parseColor("#FFCF9F"));
                sizeMid.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                sizeBig.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                break;
            case 2:
                sizeMid.setBackgroundColor(Color.parseColor("#FFCF9F"));
                sizeSmall.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                sizeBig.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                break;
            case 3:
                sizeBig.setBackgroundColor(Color.parseColor("#FFCF9F"));
                sizeMid.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                sizeSmall.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.touming));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_inxfksizesetting:
                // Tapping a preset below only fills the fields. The size is reported only here or
                // through the done action.
                SaveWidthAndHeight();
                break;
            case R.id.tv_cancle_inxfksizesetting:
                // Cancel reports no size. Whatever is in the fields is dropped.
                mItemClickListener.onItem2Click(this);
                break;
            case R.id.tv_small_insettingsize:
                ChangeDiaplay(1);
                // Preset values still go through the clamp on save. For example, the large
                // preset's 280 height is cut to 0.8 * maxHeight on a screen whose maxHeight is
                // under 350.
                et_width.setText("100");
                et_height.setText("80");
                break;
            case R.id.tv_mid_insettingsize:
                ChangeDiaplay(2);
                et_width.setText("150");
                et_height.setText("120");
                break;
            case R.id.tv_big_insettingsize:
                ChangeDiaplay(3);
                et_width.setText("220");
                et_height.setText("280");
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_setfloatwindow_size;
    }
}
