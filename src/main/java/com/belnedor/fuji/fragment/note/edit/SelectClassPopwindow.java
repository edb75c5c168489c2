/*
 * Shows a full-width drop-down popup that lists every note classification read from
 * MyNoteDbManager as a tappable text chip, and reports the chosen one through SelectClassCallBack.
 * The initView hook looks up the CustomViewGroup container. initData then builds one TextView per
 * classification and hands them all to that container in a single addItems call, so initView must
 * have run first. A tap passes this popup and the tapped classification to the callback, and the
 * popup does not dismiss itself.
 */
package com.belnedor.fuji.fragment.note.edit;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.classification.Classification;
import com.belnedor.fuji.view.BasePopwindow;
import com.belnedor.fuji.view.CustomViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SelectClassPopwindow extends BasePopwindow{

    private CustomViewGroup cvg_selectclass;

    private SelectClassCallBack selectClassCallBack;

    /**
     * Returns this so the setter can be chained onto the constructor. The callback must be set
     * before any chip is tapped, because the click handler calls it without a check.
     */
    public SelectClassPopwindow setSelectClassCallBack(SelectClassCallBack selectClassCallBack) {
        this.selectClassCallBack = selectClassCallBack;
        return this;
    }

    public interface SelectClassCallBack{
        void SelectFinish(PopupWindow popwindow, Classification classification);
    }


    public SelectClassPopwindow(Context context) {
        super(context,false);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.popwindow_selectclass;
    }

    @Override
    protected void initView() {
        cvg_selectclass=f(R.id.cvg_selectclass);
    }

    @Override
    protected void initData() {
        List<Classification> allNoteClasses=MyNoteDbManager.getAllNoteClasses();

        List<View> childTVs=new ArrayList<>();

        // With no classifications the loop adds nothing, and addItems receives an empty list.
        for (final Classification classification :
                allNoteClasses) {
            TextView childTV=new TextView(context);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in dp and converted to pixels, so chips keep the same
            // physical spacing on screens of different density.
            params.setMargins(ConvertUtils.dp2px(10),ConvertUtils.dp2px(5),ConvertUtils.dp2px(10),ConvertUtils.dp2px(5));
            childTV.setLayoutParams(params);
            childTV.setPadding(ConvertUtils.dp2px(15),ConvertUtils.dp2px(8),ConvertUtils.dp2px(15),ConvertUtils.dp2px(8));
            childTV.setBackgroundResource(R.drawable.selectclass_item_bg);
            childTV.setText(classification.getClass_name());
            childTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            childTV.setTextColor(context.getResources().getColor(R.color.grey));
            childTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final loop variable lets each chip's handler report its own
                    // classification rather than the last one in the list.
                    selectClassCallBack.SelectFinish(SelectClassPopwindow.this,classification);
                }
            });
            childTVs.add(childTV);
        }
        cvg_selectclass.addItems(childTVs);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void show(View view) {
        // Anchors the popup directly below the given view with no horizontal or vertical offset.
        showAsDropDown(view,0,0);
    }

    @Override
    protected int getDisPlayHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getDisPlayWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }
}
