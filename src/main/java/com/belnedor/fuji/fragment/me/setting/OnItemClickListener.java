package com.belnedor.fuji.fragment.me.setting;

import com.belnedor.fuji.dialog.BaseDialog;

public interface OnItemClickListener {

    //id1 是将要保存的值，比如字体的大小、颜色值、宽度；paramstype 是附加的值（如高度），没有的时候传0
    public void onItem1Click(BaseDialog dialog, int id1, int paramstype);

    /**
     * Each dialog here calls this from its cancel button.
     */
    public void onItem2Click(BaseDialog dialog);

}
