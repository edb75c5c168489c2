/*
 * Bottom popup with two choices for sharing a note image; it does no sharing itself and only
 * reports which item was clicked to a caller-supplied OnItemClickListener. The listener must be
 * set through setItemClickListener before an item is clicked. A click does not dismiss the popup,
 * so any closing is left to the listener.
 */
package com.belnedor.fuji.fragment.note.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

/**
 * 笔记图片分享选择弹窗，分为分享到qq和其他地方
 */
public class slectorShare2_PopWindow extends BasePopwindow implements View.OnClickListener {
    private Context mctx;
    private TextView shareToQq;
    private TextView shareToOther;

    private OnItemClickListener mItemClickListener;

    public slectorShare2_PopWindow(Context ctx){
        super(ctx);
        mctx = ctx;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sharenotepictoother:  //分享到其他应用
                // The other-apps item maps to onItem2Click and the QQ item to onItem1Click, the
                // reverse of the order in which the interface declares them.
                mItemClickListener.onItem2Click(slectorShare2_PopWindow.this);
                break;
            case R.id.sharenotepictoqq:  //分享到QQ
                mItemClickListener.onItem1Click(slectorShare2_PopWindow.this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public slectorShare2_PopWindow setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        return this;
    }

    /**
     * Each callback receives the popup itself, so the handler can dismiss it or act on it.
     */
    public interface OnItemClickListener {
        void onItem2Click(slectorShare2_PopWindow window);
        void onItem1Click(slectorShare2_PopWindow window);
    }

    @Override
    protected void initView() {
        shareToQq = f(R.id.sharenotepictoqq);
        shareToOther = f(R.id.sharenotepictoother);
    }

    @Override
    protected void initListener() {
        shareToQq.setOnClickListener(this);
        shareToOther.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setAnimationStyle(R.style.ActionSheetDialogAnimation_fast);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.popwindow_one_selectshareqqorother;
    }

    @Override
    protected int getDisPlayWidth() {
        return ToolActivity.getScreenWidth(mctx);
    }

    @Override
    protected int getDisPlayHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show(View anchor) {
        // Anchors to the given view's window, at the bottom and centered horizontally, with no
        // offset.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
