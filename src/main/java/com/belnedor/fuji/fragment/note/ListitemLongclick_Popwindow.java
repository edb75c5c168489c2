/*
 * Provides the bottom action bar for a note list row, with pin-to-top, move and delete options.
 * Construction runs in a fixed order: inflate the layout, find the three views, wire their clicks,
 * set the content view, then size the window. The owner must call setItemClickListener before any
 * option is tapped, because onClick calls the listener without a null check. Each callback
 * receives this popup so that it can dismiss it.
 */
package com.belnedor.fuji.fragment.note;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;

public class ListitemLongclick_Popwindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private TextView delete;
    private TextView totop;
    private TextView move;
    private OnLongClickSelectListener mItemClickListener;

    public ListitemLongclick_Popwindow(Context mcontext) {
        super(mcontext);
        this.context = mcontext;
        initalize();
    }

    private void initalize() {
        View view= LayoutInflater.from(context).inflate(R.layout.popwindow_one_listitemlongclick,null);
        initView(view);
        initListener();
        initData();
        setContentView(view);
        initWindow();
    }

    private void initView(View view) {
        delete = view.findViewById(R.id.tv_longclick_delete);
        totop = view.findViewById(R.id.tv_longclick_totop);
        move = view.findViewById(R.id.tv_longclick_move);
    }

    private void initListener() {
        delete.setOnClickListener(this);
        totop.setOnClickListener(this);
        move.setOnClickListener(this);
    }

    private void initData() {
    }
    /**
     * The window is screen-wide, as tall as its content and not focusable, so it takes no key
     * input while shown.
     */
    private void initWindow() {
        setWidth(ToolActivity.getScreenWidth(context));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        update();
        setBackgroundDrawable(context.getResources().getDrawable(R.color.touming));
    }
    public void showin(View parentview){
        showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Returns this so the call can be chained with showin; it replaces any earlier listener.
     */
    public ListitemLongclick_Popwindow setItemClickListener(OnLongClickSelectListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public interface OnLongClickSelectListener {
        void totop(ListitemLongclick_Popwindow pop);

        void move(ListitemLongclick_Popwindow pop);

        void delete(ListitemLongclick_Popwindow pop);
    }

    /**
     * Sends a local broadcast with the action "refreshnotelist". Only receivers registered for
     * that action through LocalBroadcastManager in this app's process receive it.
     */
    private void RefreshList() {
        Intent intent=new Intent("refreshnotelist");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Each option maps to one callback, and no branch dismisses the popup itself.
        switch (v.getId()){
            case R.id.tv_longclick_delete:
                mItemClickListener.delete(this);
                break;
            case R.id.tv_longclick_move:
                mItemClickListener.move(this);
                break;
            case R.id.tv_longclick_totop:
                mItemClickListener.totop(this);
                break;
        }
    }
}
