// Stand-in for the swipe-menu list library, written for this app: one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    int id;
    int width;              //宽度 px
    int icon;
    int icon2;              //第二种图标：id为2的项在置顶的便签上显示它（取消置顶）
    Drawable background;

    public SwipeMenuItem(Context context) {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public void setIcon2(int resId) {
        this.icon2 = resId;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}
