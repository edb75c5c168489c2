/*
 * Callback for the settings dialogs: save hands over chosen values, cancel reports dismissal
 * without a value.
 */
package com.belnedor.fuji.fragment.me.setting;

import com.belnedor.fuji.dialog.BaseDialog;

public interface OnItemClickListener {

    //value 是将要保存的值，比如字体的大小、颜色值、宽度；extra 是附加的值（如高度），没有的时候传0
    public void onItem1Click(BaseDialog dialog, int value, int extra);

    public void onItem2Click(BaseDialog dialog);

}
