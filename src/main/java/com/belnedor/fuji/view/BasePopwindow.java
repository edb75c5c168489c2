/*
 * Base for popup windows. The constructor inflates the subclass layout and sizes the window from
 * the subclass. It makes the window dismiss on outside touches, then calls initView, initListener
 * and initData in that order, so views looked up with f exist before listeners and data use them.
 * Subclasses supply show.
 */
package com.belnedor.fuji.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类：加载布局、设置宽高后依次 initView、initListener、initData
 */
public abstract class BasePopwindow extends PopupWindow {
    protected Context context;
    private View view;

    public BasePopwindow(Context context) {
        this(context, true);
    }

    /**
     * @param focusable 栏下的全宽下拉框传false：不抢焦点，点外面的触摸照常传到下面
     */
    public BasePopwindow(Context context, boolean focusable) {
        super(context);
        this.context = context;
        // The layout is inflated with no parent, so the root's own layout_width and layout_height
        // are ignored; setWidth and setHeight below give the window its size instead.
        view = LayoutInflater.from(context).inflate(getLayoutID(), null);
        setContentView(view);
        //宽高由子类决定，show之前就能getWidth()
        setWidth(getDisPlayWidth());
        setHeight(getDisPlayHeight());
        setFocusable(focusable);
        //点外面消失
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These run inside the superclass constructor, before the subclass's field initializers. A
        // subclass field with an initializer would overwrite what initView stored in it, and
        // getDisPlayWidth cannot depend on subclass constructor arguments.
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayoutID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract int getDisPlayWidth();

    protected abstract int getDisPlayHeight();

    public abstract void show(View view);

    protected <T extends View> T f(int id) {
        return (T) view.findViewById(id);
    }
}
