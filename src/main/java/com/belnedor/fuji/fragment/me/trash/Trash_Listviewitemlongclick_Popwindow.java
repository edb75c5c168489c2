/*
 * Provides the bottom action bar for the trash screen, with restore and delete options. The
 * constructor inflates the layout, finds both text views, wires their clicks to this object,
 * installs the view and sizes the window. The owner then sets an OnLongClickSelectListener and
 * calls showin. A tap on either option passes this popup to the listener, which is left to dismiss
 * it.
 */
package com.belnedor.fuji.fragment.me.trash;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;

public class Trash_Listviewitemlongclick_Popwindow extends PopupWindow implements View.OnClickListener {
    private TextView tv_recovery;
    private TextView tv_delete;
    private OnLongClickSelectListener mItemClickListener;
    private Context context;

    public Trash_Listviewitemlongclick_Popwindow(Context mcontext) {
        super(mcontext);
        this.context = mcontext;
        initalize();
    }

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_trash_listviewitemlongclick, null);
        initView(view);
        initListener();
        initData();
        setContentView(view);
        initWindow();
    }

    private void initData() {
    }

    private void initView(View view) {
        tv_recovery = (TextView) view.findViewById(R.id.tv_recovery_intrash_listviewitemlongclick_pop);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete_intrash_listviewitemlongclick_pop);
    }

    private void initListener() {
        tv_recovery.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    /**
     * The window is full screen width and as tall as its content. Because it is not focusable, it
     * takes no key input and touches outside it still reach the screen behind, so list rows stay
     * tappable while it is shown.
     */
    private void initWindow() {
        setWidth(ToolActivity.getScreenWidth(context));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        update();
        setBackgroundDrawable(context.getResources().getDrawable(R.color.touming));
    }

    /**
     * Returns this so a caller can chain showin, as the trash screen does; a later call replaces
     * the earlier listener.
     */
    public Trash_Listviewitemlongclick_Popwindow setItemClickListener(OnLongClickSelectListener l) {
        mItemClickListener = l;
        return this;
    }

    public interface OnLongClickSelectListener {
        void delete(Trash_Listviewitemlongclick_Popwindow pop);

        void recovery(Trash_Listviewitemlongclick_Popwindow pop);
    }

    public void showin(View parentview){
        // Anchors the popup to the window of the given view, centred on its bottom edge with no
        // offset.
        showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recovery_intrash_listviewitemlongclick_pop:
                // With no listener set, taps are ignored and the popup stays open.
                if (mItemClickListener != null) {
                    mItemClickListener.recovery(this);
                }
                break;
            case R.id.tv_delete_intrash_listviewitemlongclick_pop:
                if (mItemClickListener != null) {
                    mItemClickListener.delete(this);
                }
                break;
        }
    }
}
