/*
 * Provides the shared setup for the app's dialogs. Each constructor hides the title bar, sets the
 * window background from the touming color, inflates the subclass layout as the window content,
 * then calls initView, initData and initListener in that order. These hooks run inside the super
 * constructor, so fields that a subclass constructor assigns still hold their defaults when the
 * hooks first run.
 */
package com.belnedor.fuji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnedor.fuji.R;

public abstract class BaseDialog extends Dialog {
    public Context context;
    public LayoutInflater inflater;
    public View view;

    public BaseDialog(Context context) {
        super(context);
        //去掉dialog头部
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.touming);
        this.context = context;
        // Views must be inflated before initView can look them up, and initData and initListener
        // use the views that initView stores.
        init(getLayoutID());
        initView();
        initData();
        initListener();
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        //去掉dialog头部
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.touming);
        this.context = context;
        init(getLayoutID());
        initView();
        initData();
        initListener();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        //去掉dialog头部
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.touming);
        this.context = context;
        init(getLayoutID());
        initView();
        initData();
        initListener();
    }

    @LayoutRes
    protected abstract int getLayoutID();

    private void init(@LayoutRes int layoutID) {
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(layoutID, null);
        getWindow().setContentView(view);
    }

    /**
     * Casts unchecked to whatever type the caller assigns to, so a mismatched view type fails with
     * ClassCastException at the call site.
     */
    protected <E> E findView(int viewId) {
        return (E) view.findViewById(viewId);
    }

    protected <T extends View> T f(int id) {
        return findView(id);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

}
