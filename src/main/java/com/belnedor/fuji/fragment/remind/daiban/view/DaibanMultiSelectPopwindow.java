/*
 * Screen-wide bar pinned to the bottom with one delete button, used while several rows are
 * selected. The constructor inflates the layout, finds the button, wires its listener, and then
 * sets the content view and window size. The window is non-focusable, so it does not take focus
 * from the window underneath. A delete tap is passed to the registered callback together with this
 * pop-up.
 */
package com.belnedor.fuji.fragment.remind.daiban.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.tool.ToolActivity;

public class DaibanMultiSelectPopwindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private TextView tv_delete_indmsp;
    private DaibanMultiSelectPopwindowCallback mDaibanMultiSelectPopwindowCallback;

    public DaibanMultiSelectPopwindow(Context context) {
        super(context);
        this.context = context;
        initalize();
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public DaibanMultiSelectPopwindow setmDaibanMultiSelectPopwindowCallback(DaibanMultiSelectPopwindowCallback mDaibanMultiSelectPopwindowCallback) {
        this.mDaibanMultiSelectPopwindowCallback = mDaibanMultiSelectPopwindowCallback;
        return this;
    }

    /**
     * Sets the content view before initWindow applies its size and background to the window.
     */
    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_daibanmutiselect, null);
        initView(view);
        initListener();
        initData();
        setContentView(view);
        initWindow();
    }

    private void initView(View view) {
        tv_delete_indmsp = findView(view, R.id.tv_delete_indmsp);
    }

    @SuppressWarnings("unchecked")
    private <E> E findView(View parent, int id) {
        return (E) parent.findViewById(id);
    }

    protected void initListener() {
        tv_delete_indmsp.setOnClickListener(this);
    }

    protected void initData() {
        setFocusable(false);
        update();
    }

    /**
     * Width matches the screen and height wraps the bar's content.
     */
    private void initWindow() {
        setWidth(ToolActivity.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        update();
        // A background drawable is set on the window, here taken from a colour resource.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.touming));
    }

    public void  show(View anchor){
        // Anchors the bar at the bottom centre of the window that holds the anchor view, with no
        // offset.
        showAtLocation(anchor,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_indmsp:
                // Delete taps do nothing until a callback has been registered.
                if (mDaibanMultiSelectPopwindowCallback != null)
                mDaibanMultiSelectPopwindowCallback.delete(DaibanMultiSelectPopwindow.this);
                break;
        }
    }

    public interface DaibanMultiSelectPopwindowCallback {
        void delete(DaibanMultiSelectPopwindow daibanMultiSelectPopwindow);
    }
}
